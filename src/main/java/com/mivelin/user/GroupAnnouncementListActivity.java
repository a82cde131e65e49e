/*
 * Shows a group's announcements in a pull-to-refresh list and lets the group's owner or managers
 * open a screen to write a new one. onCreate reads the intent extras first, since the title bar
 * and the server request depend on them. It then builds the views, asks the server for the
 * announcements and registers a broadcast receiver. The server callback replaces mInfos with the
 * parsed list, while the receiver puts each announcement it is told about at the front. Both paths
 * push mInfos into the same adapter.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.AnnouncementItemAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupAnnouncementListActivity extends Activity {

	private Context mContext = this;
	private View root;
	private String groupid;
	private String groupname;
	private UserInformation userInfo;
	
	/**
	 * Both flags come from intent extras and are false when an extra is absent; together they
	 * decide whether the new-announcement button shows.
	 */
	private Boolean iAmOwner = false;
	private Boolean iAmManager = false;
	private ListView mGAList;
	private PtrClassicFrameLayout mGAListLayout;	
	private AnnouncementItemAdapter mAnnouncementAdapter;	
	private FHInfoReceiver mUserActionReceiver;	
	/**
	 * One backing list is shared by the server callback and the broadcast receiver, and the
	 * adapter is refreshed from it after each change.
	 */
	private ArrayList<GroupAnnouncementInfo> mInfos = new ArrayList<GroupAnnouncementInfo>(); 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtraData();
		setContentView(R.layout.activity_groupannouncements_list);
		root = findViewById(android.R.id.content).getRootView();
		userInfo = UserInformation.fetchMe(this);
		
		initTitleBar();
		initView();
		loadGroupAnnouncements();
		initUserActionReceiver();
	}
	
    @Override
    public void onDestroy(){
        super.onDestroy();
        // This pairs with the registration in initUserActionReceiver; without it the receiver
        // would stay registered after the activity is gone.
        unregisterReceiver(mUserActionReceiver);
    }
    
	private void initUserActionReceiver() {
        mUserActionReceiver = new FHInfoReceiver();
        mUserActionReceiver.setOnAddGroupAnnouncementDoneListener(new FHInfoReceiver.OnAddGroupAnnouncementDoneListener() {
            @Override
            public void onAddGroupAnnouncementDone(GroupAnnouncementInfo announcement) {
                // The new announcement goes first, as the server lists them newest first.
                mInfos.add(0, announcement);
                mAnnouncementAdapter.update(mInfos);
            }
        });
        // Only broadcasts carrying this action string reach the receiver.
        IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        mContext.registerReceiver(mUserActionReceiver, filter);
    }

	private void loadGroupAnnouncements(){
		ServerAccessManager serverMgr = new ServerAccessManager();
		serverMgr.setOnGetGroupAnnouncementsDoneListener(new ServerAccessManager.OnGetGroupAnnouncementsDoneListener() {
			
			@Override
			public void onGetGroupAnnouncementsDone(int errorcode, String retmsg,
					JSONArray responseArray) {
				// On any failure the list stays as it was and only the server message is logged.
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == errorcode) {
					LogUtils.info(LogUtils.USER_TAG, responseArray.toString());					
					Gson gson = new Gson();
					ArrayList<GroupAnnouncementInfo> infos = new ArrayList<GroupAnnouncementInfo>();
					for (int i=0; i < responseArray.length(); i++) {
						try {
							// Each element is turned back into a JSON string and parsed by Gson.
							// An element whose read throws JSONException is skipped and the others
							// are kept, so five elements with one bad one give four rows.
							GroupAnnouncementInfo info = gson.fromJson(responseArray.getJSONObject(i).toString(), GroupAnnouncementInfo.class);
							infos.add(info);
							info.echoMySelf();							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The list is replaced rather than merged, so announcements added earlier by
					// the receiver are dropped unless the server returns them too.
					mInfos = infos;
					// update UI
					root.post(new Runnable() {
						
						@Override
                        public void run() {
                            mAnnouncementAdapter.update(mInfos);
                        }
					});
				}else {
					LogUtils.info(LogUtils.USER_TAG, retmsg);
				}
			}
		});
		// The listener is attached before the request is sent, so the result is handled by the
		// callback above.
		GroupRequest.getAnnouncements(mContext, groupid, serverMgr);
	}
	
	private void initExtraData() {
		Intent intent = getIntent();
		// The group id and name arrive under user-style keys, and the forward button passes the id
		// on under the same key.
		groupid = intent.getStringExtra("pass_uid");
		groupname = intent.getStringExtra("pass_username");
		iAmOwner = intent.getBooleanExtra("am_i_owner", false);
		iAmManager = intent.getBooleanExtra("am_i_manager", false);
	}

	private void initView() {
		mGAList = (ListView) findViewById(R.id.galist_list);
		// The adapter starts with no data; rows appear once update is called with mInfos.
		mAnnouncementAdapter = new AnnouncementItemAdapter(mContext, null);
		mGAList.setAdapter(mAnnouncementAdapter);
		mGAListLayout = (PtrClassicFrameLayout) findViewById(R.id.galist_layout);
		mGAListLayout.setLastUpdateTimeRelateObject(this);
		mGAListLayout.setPtrHandler(ptrHandler);
		mGAList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// do nothing
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// A pull can start only when the list shows its top: it needs at least one child, the
			// first item must be visible, and that item must not be scrolled partly off. With the
			// first row at top 0 this is true, and at top -20 it is false. An empty list returns
			// false, so no pull can begin before rows load.
			return mGAList != null && mGAList.getChildCount() > 0
					&& mGAList.getFirstVisiblePosition() == 0
					&& mGAList.getChildAt(0).getTop() >= 0;
		}
	};

	private void initTitleBar() {		
		((TextView) findViewById(R.id.title_text)).setText(R.string.group_annoucement);
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		ImageButton forwardBtn = (ImageButton) findViewById(R.id.title_forward_btn);
		// Only owners or managers see the button; INVISIBLE keeps its space in the title bar.
		if (!iAmOwner && !iAmManager)	{
			forwardBtn.setVisibility(View.INVISIBLE);
		} else {
			forwardBtn.setVisibility(View.VISIBLE);
		}
		forwardBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GroupNewAnnouncementActivity.class);
				// Only the group id and the owner flag go to the new-announcement screen; the
				// manager flag is not passed.
				intent.putExtra("pass_uid", groupid);
				intent.putExtra("am_i_owner", iAmOwner);
				mContext.startActivity(intent);
			}
		});
	}

}
