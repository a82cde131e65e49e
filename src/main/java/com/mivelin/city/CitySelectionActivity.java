/*
 * Lets the user pick a city from a province-grouped list, then either hands the pick back to the
 * calling activity or looks up users roaming in that city. The list widget is built with mHandler,
 * and the handler reacts to message 25 carrying the chosen CityModelInfo. In the lookup path the
 * handler starts a background request, and its reply arrives at serverAccessListener. The listener
 * dismisses the progress dialog, parses the JSON array into cityUserInfos and opens
 * UserListActivity for the city stored in curCityInfo. The "only_select_city" extra, read before
 * the view is built, decides which path a pick takes.
 */
package com.mivelin.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.CityRoamUserParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.view.ProvGroupedCityHotListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitySelectionActivity extends Activity implements View.OnKeyListener{
         
	/**
	 * Set to the most recently created instance in onCreate and returned by getInstance; it is
	 * null until the first onCreate.
	 */
	private static CitySelectionActivity mInstance ;
	private Context                      mContext = this ;
	private ProvGroupedCityHotListView   sortedHotList;
	/**
	 * Copied from the "only_select_city" intent extra; when true, a pick is returned to the caller
	 * instead of starting a user lookup.
	 */
	private Boolean selectCityOnly = false ;
	private FHProgressDialog     progressDlg ;
	private UserInformation      mySelf ;
	/**
	 * Set in onDestroy and checked by the server callback, so a reply that arrives late does
	 * nothing.
	 */
	private Boolean              isDestroyed = false ;
	private ArrayList<String>    provincesList ;  		 
	private View                 root ;
	/**
	 * Holds the users from the latest successful reply; it is emptied before each refill.
	 */
	private ArrayList<NearbyUserInfo>           cityUserInfos ;
	/**
	 * The last city picked, kept so the server callback can put its name and province into the
	 * UserListActivity extras.
	 */
	private CityUtils.CityModelInfo   curCityInfo ;
		  
	@Override		
    protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);				
		setContentView(R.layout.activity_city_roam);
		// The window's root view, used as the anchor for the progress dialog and passed to the
		// list widget.
		root = ((ViewGroup)findViewById(android.R.id.content)).getRootView() ;
		cityUserInfos = new ArrayList<NearbyUserInfo>() ;
		// May be null, in which case the request is sent with uid "0".
		mySelf = UserInformation.fetchMe(mContext) ;
		mInstance = this ;
		// Must run before initView, because selectCityOnly is passed to the list widget's
		// constructor.
		initExtraData() ;
		initTitleBar() ;
		initView() ;			
	}
	
	private void initExtraData() {
		selectCityOnly = getIntent().getBooleanExtra("only_select_city", false) ;
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.city);
		((TextView)findViewById(R.id.title_forward_btn)).setVisibility(View.INVISIBLE) ;
		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn) ;		
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
	}
	
	private void initView() {		
		ListView indicatorList = (ListView)findViewById(R.id.sortlist_indicator) ;
		ListView contentList   = (ListView)findViewById(R.id.sortlist_content) ;
		SearchView search = (SearchView)findViewById(R.id.sortlist_search) ;
		// The widget gets the search box, the indicator and content lists, and mHandler, through
		// which picks come back to this activity.
		sortedHotList = new ProvGroupedCityHotListView(CitySelectionActivity.this, mHandler, search, indicatorList, contentList, root, selectCityOnly) ;			
				
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * its messages run there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(final Message msg) {
			switch(msg.what) {
			// a city was picked in the list
			case 25:
				final CityUtils.CityModelInfo cityInfo = (CityUtils.CityModelInfo)msg.obj ;
				// The request carries the city name, the province and the user's uid, or "0" when
				// no user is known.
				final CityRoamUserParams params = new CityRoamUserParams(cityInfo.name, cityInfo.province, mySelf==null?"0":mySelf.getUid()) ;
				// Saved before the request starts so the callback can name the city when the reply
				// comes.
				curCityInfo = cityInfo ;
				if(selectCityOnly) {
					Intent intent = new Intent() ;
					intent.putExtra("province_name", cityInfo.province) ;
					intent.putExtra("city_name",     cityInfo.name) ;
					// The caller receives RESULT_OK with "province_name" and "city_name" extras.
					setResult(Activity.RESULT_OK, intent) ;
					finish() ;					
				} else {
					Runnable requestRoammedCityUsers = new Runnable() {
						
						@Override
						public void run() {
							UserInfoRequest.requestRoammedCityUsers(mContext, params, serverAccessListener) ;							
						}
					} ;				
					// The request runs on a pool thread, off the main thread; the progress dialog
					// shown next is dismissed in onLoadRoammedCityUsersDone.
					TThreadPool.executeDirectly(requestRoammedCityUsers);
					progressDlg = new FHProgressDialog(mContext, mContext.getResources().getString(R.string.loading)) ;
					progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0) ;
				}
				break ;
			}
			
		};
	};
	
	/**
	 * Implements every callback of the listener interface, but only onLoadRoammedCityUsersDone has
	 * a body; the others are empty.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		public void onUserRegisterDone(int    status,
				          	                   String msg, 
				        	                   JSONObject object) {
			
		}
		
		public void onUserLoginDone(int    status,
				                            String msg, 
		        	                        JSONObject object) {
			
		}

		public void onLoadNearbyUserDone(int status, 
				                         String msg, 
				                         JSONArray array) {
			
		}

		public void onLoadUserInfoDone(int status, 
				                       String msg, 
				                       JSONObject object) {
			
		}

		@Override
		public void onLoadPhotoDetailDone(int status,
				                          String msg, 
				                          JSONObject object) {
			
		}

		@Override
		public void onAddFavoriteDone(int status,
				                      String msg, 
				                      JSONObject object) {
			
		}

		@Override
		public void onAddCommentDone(int status,
				                     String msg, 
				                     JSONObject object) {
			
		}

		public void onLoadShareMeDetailDone(int status,
                                 String msg,
                                 JSONObject object) {

        }

		@Override
		public void onUploadAlbumPhotosDone(int status,
				                            String msg, 
				                            JSONObject object) {
			
		}

		public void onLoadShareMeListDone(int status,
      			                          String msg,
      			                          JSONArray array) {
			
		}

		@Override
		public void onLoadEMUserInfoDone(int status,
				                         String msg, 
				                         JSONObject object) {
			
		}

		@Override
		public void onAddNewShareMeDone(int status,
				          		        String msg, 
				          		        JSONObject object) {
			
		}

		@Override
		public void onAddFriendDone(int status,
				                    String msg, 
				                    JSONObject object) {
			
		}

		@Override
		public void onLoadFriendLstDone(int status, 
				                        String msg, 
				                        JSONArray array) {
			
		}

		@Override
		public void onLoadUserAlbumListDone(int status, 
                                            String msg, 
                                            JSONArray array) {
			
		}

		// Handles the roaming-users reply: it hides the dialog, rebuilds cityUserInfos, and either
		// opens the user list or shows a hint.
		@Override
		public void onLoadRoammedCityUsersDone(final int status,
				                               final String msg, 
				                               final JSONArray array) {
			// Once the activity is destroyed or finishing, the reply is dropped, so no dialog is
			// touched and no activity is started.
			if(isDestroyed || isFinishing()) {
				return ;
			}
			if(progressDlg !=null) {
				progressDlg.dismiss() ;
				// Nulling the field means a second reply will not dismiss the same dialog again.
				progressDlg = null ;
			}
			if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS==status) {
				LogUtils.info(LogUtils.USER_TAG, array.toString()) ;
				final Gson  gson = new Gson(); 
				// Removing the list from itself empties it, so users from an earlier city do not
				// carry over.
				cityUserInfos.removeAll(cityUserInfos) ;
				for(int idx=0; idx < array.length(); idx++) {
					JSONObject jsonObj = null ;
					try {
						// An element that is not an object throws JSONException; it is logged and
						// skipped, and the loop goes on. For example, with three elements where
						// the second is bad, two users are kept.
						jsonObj = array.getJSONObject(idx) ;
						NearbyUserInfo nearbyUserInfo = gson.fromJson(jsonObj.toString(), NearbyUserInfo.class) ;
						nearbyUserInfo.echoMyself() ;
					    cityUserInfos.add(nearbyUserInfo) ;
					} catch (JSONException e) {						
						e.printStackTrace();
					}
				}
				// The user list opens only if at least one user was parsed. A successful but empty
				// reply shows nothing. Only the city and province are passed on, not the parsed
				// users.
				if(cityUserInfos.size() > 0) {
				     Intent userListActivity = new Intent(mContext, UserListActivity.class) ;
					 userListActivity.putExtra("roam_city", curCityInfo.name) ;
					 userListActivity.putExtra("roam_province", curCityInfo.province) ;
					 startActivity(userListActivity) ;
				}
		    } else {
		    	// On a failure status the server message is logged and the no_roammed_friend hint
		    	// is shown.
		    	LogUtils.err(LogUtils.USER_TAG, msg);
		    	MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_roammed_friend)) ;
		    }
		}

		@Override
		public void onModifyMineDataDone(int status, String msg, JSONObject object) {
			
		}

		@Override
		public void onAuthenticateIDDone(int status, 
				                         String msg, 
				                         JSONObject object) {
			
		}

		@Override
		public void onLoadNotificationsDone(int status, 
				                            String msg, 
				                            JSONArray array, 
				                            int notiType) {
			
		}

		@Override
		public void onModifyPasswordDone(int status, 
				                         String msg, 
				                         JSONObject object) {
			
		}

		@Override
		public void onSubmitFeedbackDone(int status, 
				                         String msg, 
				                         JSONObject object) {
			
		}

		@Override
		public void onReportBadContentDone(int status,
				                           String msg, 
				                           JSONObject object) {
			
		}

		@Override
		public void onLoadProvinceListDone(int status, 
				                           String msg, 
				                           JSONArray array) {
			
		}

		@Override
		public void onLoadCitiesListDone(int status, 
				                         String msg, 
				                         JSONArray array) {
			
		}

		@Override
		public void onLoadHotCityDone(int status, 
				                      String msg, 
				                      JSONArray array) {
			
			
		}

		@Override
		public void onDeletePhotosDone(int status, 
				                       String msg, 
				                       JSONObject object) {
			
		}

		@Override
		public void onDeleteNotificationsDone(int status, 
				                              String msg, 
				                              JSONObject object) {
			
		}

		@Override
		public void onDeleteNotificationDone(int status, 
				                             String msg, 
				                             JSONObject object) {
			
		}

		@Override
		public void onDeleteFriendDone(int status, 
				                       String msg, 
				                       JSONObject object) {
			
		}

		@Override
		public void onUpdateFriendMarkDone(int status, 
				                           String msg, 
				                           JSONObject object) {
			
		}

		@Override
		public void onDeleteShareMeDone(int status, 
				                        String msg, 
				                        JSONObject object) {
			
		}

		@Override
		public void onGetVersionInfoDone(int status, 
				                         String msg, 
				                         JSONObject object) {
			
		}

		@Override
		public void onGetNotificationCountDone(int status, 
				                               String msg, 
				                               JSONArray array) {
			
		}

		@Override
		public void onGetBadReasonsDone(int status, 
				                        String msg, 
				                        JSONArray array) {
			
		}

		@Override
		public void onGetGenderTagsDone(int status, 
				                        String msg, 
				                        JSONArray array) {
			
		}

		@Override
		public void onGetRecommendedUserDone(int status, 
				                             String msg, 
				                             JSONArray array) {
			
		}

		@Override
		public void onFindbackPwdDone(int status,
				                      String msg, 
				                      JSONObject object) {
			
		}

		@Override
		public void onGetLoveTagsDone(int status, 
				                      String msg, 
				                      JSONArray array) {
			
		}

	};


	@Override
	public void onDestroy() {
		super.onDestroy() ;
		// Read by the server callback to ignore replies that come after destruction.
		isDestroyed = true ;
	}
	
	/**
	 * Finishes the activity on a back-key press and reports it as handled; every other key returns
	 * false.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false ;
		if(event.getAction()==KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK==event.getKeyCode()) {
			finish() ;
			handled = true ;
		}
		return handled ;
	}
	
	/**
	 * Returns the most recently created instance, or null before any onCreate has run.
	 */
	public static CitySelectionActivity getInstance() {
		return mInstance ;
	}
	 
}
