/*
 * Lets the user pick a reason for reporting an item and then sends that report. Building the popup
 * starts a background fetch of the reason list. The server callback parses each entry into a
 * BadReason and appends it to the list the grid adapter shares. It then posts message 40, so the
 * handler refreshes the grid and only then shows the popup over the caller's view. Tapping a
 * reason dismisses the popup, runs a BadReporter that submits the item id, type and reason id, and
 * shows a progress popup that the report callback closes.
 */
package com.mivelin.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.netaccessparams.BadReportParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FeedbackRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadReportReasonsDialog extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private Handler mHandler;
	private View root;
	/**
	 * Created only when a reason is tapped, and dismissed by onReportBadContentDone whatever the
	 * result code.
	 */
	private FHProgressDialog oprtProgressDlg;
	/**
	 * Identify the reported item; they are sent unchanged, together with the chosen reason id, in
	 * BadReportParams.
	 */
	private String id, type;
	/**
	 * The caller's view: anchor for both this popup and the progress popup, and the view whose
	 * window token is checked before showing.
	 */
	private View superRoot;	
	private static final String REASON_OTHER = "其他";
	/**
	 * Filled by Gson from each JSON object in the reason list, matched by the field names id and
	 * name; id is what the report sends and name is what the grid shows.
	 */
	class BadReason {
		public String id;
		public String name;
	}
	@SuppressLint("HandlerLeak")
	class BadReasonAdapter extends BaseAdapter {
		
		private Context mContext;
		private ArrayList<BadReason> reasons;

		public BadReasonAdapter(Context context, ArrayList<BadReason> reasons) {
			this.mContext = context;
			this.reasons = reasons;
		}

		@Override
		public int getCount() {
			return reasons == null ? 0 : reasons.size();
		}

		@Override
		public Object getItem(int i) {
			return reasons.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0; the click handler looks rows up by position through getItem
			// instead.
			return 0;  
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
            // Reuses a recycled row when one is given; the cast below needs the root view of
            // popupmenu_item to be a TextView.
            if (view == null) {  
            	view = LayoutInflater.from(mContext).inflate(R.layout.popupmenu_item, null);  
            }  
          
            BadReason r = reasons.get(i);
        	TextView v = (TextView)view; 
            v.setText(r.name);
            // The tag carries the whole BadReason on the row view itself.
            v.setTag(r);
            return view;  
		}
	}

	private BadReasonAdapter badReasonAdapter;
	/**
	 * The same list object is handed to the adapter, so entries appended by the fetch callback
	 * appear in the grid once notifyDataSetChanged runs.
	 */
	private ArrayList<BadReason> reasons = new ArrayList<BadReason>();
	/**
	 * Runs the reason request off the calling thread; its result comes back through
	 * serverAccessListener.
	 */
	private Thread mBadReasonFetcher = new Thread(){
		public void run() {
			FeedbackRequest.getBadReasons(mContext, serverAccessListener);
		};
	};
	
	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * the dialog, and message 40 brings the refresh and show back onto that thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 40:
					badReasonAdapter.notifyDataSetChanged();
					// Anchored on the caller's screen; the popup's own root has no window yet. A
					// screen closed before the reasons came has no window left to show it on.
					if (superRoot.getWindowToken() != null)
						showAtLocation(superRoot, Gravity.CENTER, 0,0);
					break;
			}
		}
	};
	
	/**
	 * Only the bad-reason and report callbacks act; every other method of the interface is left
	 * empty.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {

		@Override
		public void onUserRegisterDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onUserLoginDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadUserInfoDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onAddFavoriteDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onAddCommentDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onDeleteFriendDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onModifyMineDataDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onAuthenticateIDDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onDeleteNotificationDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onModifyPasswordDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onSubmitFeedbackDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onReportBadContentDone(int retCode, String retMsg, JSONObject responseObject) {
			// A failure code shows no hint, but the progress popup is still dismissed below.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, retMsg);
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.finish_submit));
			}
			oprtProgressDlg.dismiss();
		}

		@Override
		public void onDeleteShareMeDone(int retCode, String retMsg, JSONObject responseObject) {
		}
		
		@Override
		public void onDeletePhotosDone(int retCode, String retMsg, JSONObject responseObject) {
		}
		
		@Override
		public void onUpdateFriendMarkDone(int retCode, String retMsg, JSONObject responseObject) {	
		}

		@Override
		public void onGetVersionInfoDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onFindbackPwdDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadShareMeListDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onAddNewShareMeDone(int retCode, String retMsg, JSONObject responseObject) {
		}
		
		@Override
		public void onAddFriendDone(int retCode, String retMsg,	JSONObject responseObject) {
		}
		
		@Override
		public void onLoadFriendLstDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadUserAlbumListDone(int retCode, String retMsg,	JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadProvinceListDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadCitiesListDone(int retCode, String retMsg, JSONArray jsonArray) {
		}

		@Override
		public void onLoadHotCityDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
		
		@Override
		public void onLoadNotificationsDone(int retCode, String retMsg,
				JSONArray jsonArray, int size) {
		}
		
		@Override
		public void onGetNotificationCountDone(int retCode, String retMsg,
				JSONArray jsonArray) {
		}
		
		@Override
		public void onGetBadReasonsDone(int retCode, String retMsg, JSONArray jsonArray) {
			// Any other code leaves the list empty and posts nothing, so the popup does not
			// appear.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				Gson gson = new Gson();
		    	// An entry that is not a JSON object is logged and skipped while the rest are
		    	// kept; for example, three entries with a bad second one give two reasons.
		    	for (int i = 0; i < jsonArray.length(); i++) {
		    		try {
		    			JSONObject jsonObj = jsonArray.getJSONObject(i);
		    			BadReason r = gson.fromJson(jsonObj.toString(), BadReason.class);
		    			reasons.add(r);
		    		} catch (JSONException e) {
		    			e.printStackTrace();
		    		}
		    	}
				// Sent even when the array is empty, so the popup can appear with no rows.
				myHandler.sendMessage(myHandler.obtainMessage(40));
			}
		}

		@Override
		public void onGetGenderTagsDone(int retCode, String retMsg,	JSONArray jsonArray) {
		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String retMsg, JSONArray jsonArray) {
		}

		@Override
		public void onGetLoveTagsDone(int retCode, String retMsg, JSONArray jsonArray) {
		}
	};
	
	
	/**
	 * Construction alone starts the fetch; id and type are kept for the report that a later tap
	 * sends.
	 */
	public BadReportReasonsDialog(Context context, Handler handler, String id, String type, View superRoot) {
		this.mContext = context;
		this.mHandler = handler;		
		this.id = id;
		this.type = type;
		this.superRoot = superRoot;
		
		initView();
	}
	
	@SuppressLint("Recycle")
	private void initView() {
		Resources res = mContext.getResources();
		
		// PopupWindow needs a background drawable for outside taps and Back to dismiss it; the
		// empty ColorDrawable is transparent.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE); 
	    // Screen width minus a margin on each side; the cast binds before the multiply, so a
	    // 40.5px margin on a 1080px screen gives 1080 - 40*2 = 1000.
	    int width = wm.getDefaultDisplay().getWidth() - (int)res.getDimension(R.dimen.yesno_dialog_marginh) * 2;
	    
	    setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    setWidth(width);

	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
	    root = inflater.inflate(R.layout.badreport_reasons, null);
	    
	    setAnimationStyle(R.style.PopupMenu);	    
	    GridView gv = (GridView)root.findViewById(R.id.badreport_reasons);
	    
	    badReasonAdapter = new BadReasonAdapter(mContext, reasons);
		gv.setAdapter(badReasonAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,
					View view, int i, long l) {
				// Looked up by position, since getItemId is 0 for every row.
				BadReason r = (BadReason)badReasonAdapter.getItem(i);
				BadReporter br = new BadReporter(r);
				// The report is handed to the thread pool; its callback dismisses the progress
				// popup created just below.
				TThreadPool.executeDirectly(br);
				dismiss();
				oprtProgressDlg = new FHProgressDialog(mContext,
						mContext.getResources().getString(R.string.submitting));
				// Anchored on superRoot because this popup has just been dismissed.
				oprtProgressDlg.showAtLocation(superRoot, Gravity.CENTER, 0,0);
			}
		});		
		
	    setContentView(root);	 	   
	    // Started after the grid and adapter exist, so the message from the callback finds
	    // badReasonAdapter set.
	    TThreadPool.executeDirectly(mBadReasonFetcher);
		
		setTouchable(true);
		setOutsideTouchable(true);
		this.update();
	}

	@Override
	public void onClick(View v) {
	}
	
	class BadReporter extends Thread {
		private BadReason reason;
		public BadReporter(BadReason reason) {
			this.reason = reason;
		}
		public void run() {
			// Reads id and type from the enclosing dialog and only reason.id from the tapped
			// entry.
			BadReportParams p = new BadReportParams(id, type, reason.id);
			FeedbackRequest.reportBadContent(mContext, p, serverAccessListener);
		}
	}
}
