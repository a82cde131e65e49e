/*
 * Shows a grid of hot destination cities loaded from the server, and opens DatingListActivity for
 * a tapped city or for typed search text. initView attaches an adapter with no data, then hands
 * mHotDestFetcher to the thread pool. The fetcher's listener parses the reply and posts the list
 * to root, so the adapter is updated on the main thread. Both the grid tap and the search button
 * send the destination with DATING_TYPE_DEST.
 */
package com.mivelin.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.serverapi.AreaListRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.DatingListActivity;
import com.mivelin.utils.CityUtils;
import com.mivelin.view.ProvGroupedCityHotListView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotDestActivity extends Activity implements View.OnClickListener {

	private Context  mContext = this ;
	private HotDestActivity mInstance ;
	private View root ;
	private ProvGroupedCityHotListView.CitiesGridAdapter hotDestAdapter ;

	protected void onCreate(Bundle savedInstanceState){		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_dest);	
		root = ((ViewGroup)findViewById(android.R.id.content)).getRootView() ;
		mInstance = this ;
		initExtraData() ;
		initTitleBar() ;
		initView() ;
	}
	
	private void initExtraData() {
		
	}
	
	private void initTitleBar() {
		((TextView)findViewById(R.id.title_text)).setText(R.string.dating_search);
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
		final GridView hotDestGrid = (GridView)findViewById(R.id.hotdests) ;
		// Starts with no list; it is filled later through update once the server replies.
		hotDestAdapter = new ProvGroupedCityHotListView.CitiesGridAdapter(this, null) ;
		hotDestGrid.setAdapter(hotDestAdapter);
		hotDestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the city name is sent as the destination; the province is not used.
				CityUtils.CityModelInfo cityInfo = (CityUtils.CityModelInfo)hotDestAdapter.getItem(position) ;
				Intent datingActivity = new Intent(mContext, DatingListActivity.class) ;
				datingActivity.putExtra("destination", cityInfo.name) ;
				datingActivity.putExtra("dating_type", DatingRequest.DATING_TYPE_DEST) ;
				startActivity(datingActivity) ;
			}
		});
		// The fetch starts after the adapter is attached, so the posted update always has an
		// adapter to fill.
		TThreadPool.executeDirectly(mHotDestFetcher) ;
		Button btn = (Button)findViewById(R.id.hotdest_search) ;
		btn.setOnClickListener(this) ;
	}

	/**
	 * Handed to TThreadPool as a Runnable. It registers the listener first and then sends the
	 * request.
	 */
	private Thread mHotDestFetcher = new Thread() {
		public void run() {
			final ServerAccessManager manager = new ServerAccessManager() ;
			manager.setOnGetHotCitiesDoneListener(new ServerAccessManager.OnGetHotCitiesDoneListener() {
				@Override
				public void onGetHotCitiesDone(final int status, String msg, final JSONArray array) {
					if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS==status) {
						final Gson  gson = new Gson();
						final ArrayList<CityUtils.CityModelInfo> hotCities = new ArrayList<CityUtils.CityModelInfo>() ;
						for(int idx=0; idx < array.length(); idx++) {
							JSONObject jsonObj = null ;
							try {
								jsonObj = array.getJSONObject(idx) ;
								CityUtils.CityModelInfo cityModelInfo = gson.fromJson(jsonObj.toString(), CityUtils.CityModelInfo.class) ;
								// Every entry's province is replaced with the hot_city label,
								// whatever the server sent.
								cityModelInfo.province = mContext.getResources().getString(R.string.hot_city) ;
								hotCities.add(cityModelInfo) ;
							} catch (JSONException e) {
								// An element that fails to parse is skipped, and the remaining
								// cities are still added.
								e.printStackTrace();
							}
						}
						// Posting to root moves the adapter change onto the main thread. A failure
						// status posts nothing, so the grid stays as it was.
						root.post(new Runnable() {
							@Override
							public void run() {
								hotDestAdapter.update(hotCities) ;
							}
						}) ;
					}
				}
			}) ;
			AreaListRequest.requestHotCitiesList(mContext, manager) ;
		}
	} ;

	@Override
	public void onClick(View v) {
		EditText searchText = (EditText)findViewById(R.id.hotdest_searchtext) ;
		String searchTxt = searchText.getEditableText().toString() ;
		// Empty search text is ignored, and no activity is started.
		if(!TextUtils.isEmpty(searchTxt)) {
			Intent datingActivity = new Intent(mContext, DatingListActivity.class) ;
			datingActivity.putExtra("destination", searchTxt) ;
			datingActivity.putExtra("dating_type", DatingRequest.DATING_TYPE_DEST) ;
			startActivity(datingActivity) ;
		}
	}
}
