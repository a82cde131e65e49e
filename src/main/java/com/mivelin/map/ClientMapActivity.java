/*
 * Shows a map centred on the device's position, or on a point where the user drops the location
 * marker, and places other users' avatars around it as tappable markers. All work is chained
 * through mHandler. A location fix (message 9) places the label and the draggable marker, then
 * runs mMapLocator, which feeds the location layer and asks for a reverse geocode (23). The
 * address result (14) starts RoamedUsersFetcher, whose server reply becomes a user list (22);
 * AvatarFiller redraws the avatar markers from it and then recentres the camera (21). The shared
 * isMyLocation flag picks a coordinate-based nearby query after a fix, or a city-based query after
 * a drag.
 */
package com.mivelin.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.CityRoamUserParams;
import com.mivelin.netaccessparams.NearbyUserParams;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for marker taps, marker drags and the map buttons. The fields below are
 * shared by the handler and the worker threads.
 */
public class ClientMapActivity extends Activity implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMarkerDragListener, View.OnClickListener{
	private Context mContext;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private ArrayList<NearbyUserInfo> nearbyUserInfos;
	/**
	 * Listing mode sent with the coordinate-based query; NEARBY_SHOW_ALL unless the intent
	 * supplies "user_request_type".
	 */
	private int requestType = NearbyUserInfo.NEARBY_SHOW_ALL;
	private UserInformation mySelf;
	private LocationUtils.FHLocationListener locationListener;
	/**
	 * Last device fix from message 9; mMapLocator reads its radius, direction and coordinates.
	 */
	private BDLocation curLocation;
	private Text mMyLocationStr;
	private OverlayOptions curLocationIndicator;
	private TextOptions curLocationName;
	private Marker mMyLocationMarker;
	/**
	 * Whether the next address result triggers a coordinate-based nearby query (true) or a
	 * city-based query (false). Each fix sets it true; a drag sets it false, and so does message
	 * 14 right after handing its value to a fetcher.
	 */
	private Boolean isMyLocation = true;
	private BDLocation myLocation;
	/**
	 * The point the map is focused on: the device fix after message 9, or the drop point after a
	 * drag. It is used for reverse geocoding, for the nearby query and for recentring.
	 */
	private LatLng targetLatLng;
	/**
	 * Links each avatar marker to its user so onMarkerClick can open that user's details;
	 * AvatarFiller empties and refills it for each new list.
	 */
	private HashMap<Marker, NearbyUserInfo> infoMap;
	
	private View root;
	/**
	 * Created in a field initializer, so it is bound to the activity's creating thread, and its
	 * cases can touch overlays. Codes: dialog answers, 31 re-runs the locator after a drag, 9 is a
	 * new fix, 23 geocodes the target, 14 means the address is ready, 22 means the user list is
	 * ready, and 21 means the markers are done.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MainEvent.MSG_YESNO_YES:		//Dialog yes click
			{
				// Dialog messages carry YesNoParams; only the matching yes or no parameter is
				// passed on.
				YesNoDialog.YesNoParams p = (YesNoDialog.YesNoParams) msg.obj;
				int yesParams = p.yesParam;
				processYesClick(yesParams);
				break;
			}
			
			case MainEvent.MSG_YESNO_NO:		//Dialog no click
			{
				YesNoDialog.YesNoParams p = (YesNoDialog.YesNoParams) msg.obj;
				int noParams = p.noParam;
				processNoClick(noParams);
				break;
			}
			case 31:
			{
				// A drag has already set targetLatLng and cleared isMyLocation, so this run leads
				// to a city-based query for the drop point.
				TThreadPool.executeDirectly(mMapLocator);
				break;
			}
			case 9:
				curLocation = (BDLocation) msg.obj;
				myLocation = curLocation;
				targetLatLng = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
				LogUtils.info(LogUtils.USER_TAG, "Got location " + curLocation.toString());
				// The label and the draggable marker are created on the first fix only. Later
				// fixes reuse them, and message 21 moves them to targetLatLng.
				if (null == curLocationName) {
					BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.location);
					// "Occupier" stays as the label text until message 14 replaces it with the
					// address.
					curLocationName = new TextOptions().position(targetLatLng).text("Occupier").zIndex(10).fontSize(40).bgColor(R.color.green);
					mMyLocationStr = (Text) mBaiduMap.addOverlay(curLocationName);
					curLocationIndicator = new MarkerOptions().position(targetLatLng).icon(bd).zIndex(9).draggable(true);
					mMyLocationMarker = (Marker) mBaiduMap.addOverlay(curLocationIndicator);
				}
				// A fresh fix always switches back to the coordinate-based nearby query.
				isMyLocation = true;
				TThreadPool.executeDirectly(mMapLocator);
				break;
			case 14:		//Points to city info
				ReverseGeoCodeResult l = (ReverseGeoCodeResult) msg.obj;
				String addr = l.getAddress();
				mMyLocationStr.setText(addr);
				// The fetcher copies the flag's current value, so clearing it on the next line
				// does not affect this query.
				RoamedUsersFetcher ruf = new RoamedUsersFetcher(l, isMyLocation);
				TThreadPool.executeDirectly(ruf);
				isMyLocation = false;
				break;
			case 21:		//Map refresh done
				// Runs after the avatars are redrawn. The own label and marker move to the target
				// and are raised above avatars that share z-index 9, and then the camera pans
				// there.
				mMyLocationStr.setPosition(targetLatLng);
				mMyLocationMarker.setPosition(targetLatLng);
				mMyLocationMarker.setToTop();
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(targetLatLng);
				mBaiduMap.animateMapStatus(u);
				break;
			case 22:
			{
				// A null list comes from a failed request; AvatarFiller then keeps the old markers
				// but still sends 21.
				ArrayList<NearbyUserInfo> infos = (ArrayList<NearbyUserInfo>) msg.obj;
				AvatarFiller t = new AvatarFiller(infos);
				TThreadPool.execute(t);
				break;
			}
			case 23:
				// mHandler is passed so the result can come back here; case 14 handles a
				// ReverseGeoCodeResult.
				LocationUtils.getLocationAddress(mContext, mHandler, targetLatLng.latitude, targetLatLng.longitude);
				break;
			}
		}
	};
	
	/**
	 * A single Thread object handed to TThreadPool each time. It pushes the last fix into the
	 * map's location layer, turns on the normal location display with direction, then asks the
	 * handler to geocode the target.
	 */
	private Thread mMapLocator = new Thread(){
		public void run() {
			MyLocationData locData = null;
			if(targetLatLng != null)
			{
				//设置定RL数据   
				locData = new MyLocationData.Builder()  
				.accuracy(curLocation.getRadius())  
				//此处设置开发者获取到的方向信息 顺时针0-360   
				.direction(curLocation.getDirection())   
				.latitude(curLocation.getLatitude())  
				.longitude(curLocation.getLongitude()).build();  
			}
			else
			{
				//设置定RL数据   
				locData = new MyLocationData.Builder()  
				.latitude(targetLatLng.latitude)  
				.longitude(targetLatLng.longitude).build(); 
			}

			//设置BaiduMap定位据   
			mBaiduMap.setMyLocationData(locData);
			//配置定位图层显示方式   
			MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
			mBaiduMap.setMyLocationConfigeration(config);

			// Geocoding is requested through the handler instead of from this worker.
			mHandler.sendMessage(mHandler.obtainMessage(23));
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Intent extras are read first, so requestType is set before any query can run.
		initExtraData();
		setContentView(R.layout.activity_clientmap);
		mContext = this;
		// The root view is handed to the location request in initMapView and in onClick.
		root = findViewById(android.R.id.content).getRootView();
		infoMap = new HashMap<Marker, NearbyUserInfo>();
		// May be null; onResume retries loading it.
		mySelf = UserInformation.fetchMe(mContext);

		initTitleBar();
		initView();
		// The map is set up last because it starts the first location request, which begins the
		// message chain.
		initMapView();
	}

	private void initMapView() {
		mMapView = (MapView)findViewById(R.id.map_mapview);  
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMarkerDragListener(this);
		// Turns on the location layer that mMapLocator feeds; onDestroy turns it off again.
		mBaiduMap.setMyLocationEnabled(true); 
		// The same listener is reused when the home button asks for a new fix.
		locationListener = new LocationUtils.FHLocationListener(this, mHandler);
		// mHandler receives the outcome; case 9 handles a BDLocation.
		LocationUtils.requestDeviceLocation(this, mHandler, root, locationListener);
	}

	/**
	 * @see 	Process No click for dialog
	 * @param Flagof No Click
	 */
	private void processNoClick(int noParams) {
		// Only MSG_YESNO_P_SETGPS is acted on: answering no opens the system location-source
		// settings, and other parameters are ignored.
		switch(noParams)
		{
		case MainEvent.MSG_YESNO_P_SETGPS:
			mContext.startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS )) ;
			break;
		}
	}

	/**
	 * @see 	Process Yes click for dialog
	 * @param Flag of Yes click
	 */
	private void processYesClick(int yesParams) {
		// Only MSG_YESNO_P_SETNET is acted on: answering yes opens the general system settings.
		switch(yesParams)
		{
		case MainEvent.MSG_YESNO_P_SETNET:
			mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		}
	}
	
	private void initView() {
		ImageButton btn = (ImageButton) findViewById(R.id.map_gohome);
		btn.setOnClickListener(this);
		
		ImageButton btn1 = (ImageButton) findViewById(R.id.map_list);
		btn1.setOnClickListener(this);
	}

	private void initTitleBar() {
		
	}

	private void initExtraData() {
		Intent intent = getIntent();
		nearbyUserInfos = intent.getParcelableArrayListExtra("nearby_user_list");
		// Sets the listing mode sent with coordinate-based queries.
		requestType = intent.getIntExtra("user_request_type", NearbyUserInfo.NEARBY_SHOW_ALL);
	}

	@Override
	protected void onDestroy() {
		//退出时销毁定位   
		mBaiduMap.setMyLocationEnabled(false);
		// The location layer is switched off before the activity and the MapView are torn down.
		super.onDestroy();
		// MapView needs the activity lifecycle forwarded to it, here and in onPause and onResume.
		mMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Retries a profile load that failed in onCreate, so later queries can carry the real uid.
		if (null == mySelf) {
			mySelf = UserInformation.fetchMe(mContext);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false leaves a tap on the own marker to the map's default handling; only
		// avatar markers open a details screen.
		if (mMyLocationMarker == marker) {
			return false;
		}
		NearbyUserInfo info = infoMap.get(marker);
		Intent intent = new Intent(mContext, UserDetailsActivity.class);
		info.echoMyself();
		intent.putExtra("selected_nearby_user", info);
		// The friend flag is worked out from username and uid at tap time and passed along.
		intent.putExtra("is_friend", ContactMainPageView.isMyFriend(info.username, info.uid));
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		// The drop point becomes the new target, and the next address result triggers a city-based
		// query. Message 31 restarts the chain on the handler's thread.
		targetLatLng = marker.getPosition();
		isMyLocation = false;
		mHandler.sendMessage(mHandler.obtainMessage(31));
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		case R.id.map_gohome:
			// Asks for the device fix again; when it arrives as message 9, everything recentres
			// and the nearby query is used again.
			LocationUtils.requestDeviceLocation(this, mHandler, root, locationListener);
			break;
		}
	}
	
	private void parseUserInformation(JSONArray array)
	{
		// An empty array posts an empty list, so AvatarFiller still clears the old avatars and
		// message 21 is still sent for this query.
		if(array.length() != 0)		//have data
		{
			ArrayList<NearbyUserInfo> infos = new ArrayList<NearbyUserInfo>();
			Gson gson = new Gson();
			// Elements that fail to read are logged and skipped, so the posted list can be shorter
			// than the array.
			for(int i = 0; i < array.length();i++){
				try {
					JSONObject object = array.getJSONObject(i);
					// Gson maps each element's fields onto NearbyUserInfo by name.
					NearbyUserInfo info = gson.fromJson(object.toString(), NearbyUserInfo.class);
					info.echoMyself();
					infos.add(info);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(22, infos));
		}
		else
		{
			mHandler.sendMessage(mHandler.obtainMessage(22, new ArrayList<NearbyUserInfo>()));
		}
	}
	
	/**
	 * A one-shot query for users around the current address. It is coordinate-based if
	 * isMyLocation was true when the fetcher was made, and otherwise uses province and city from
	 * the geocode result. Results return through serverAccessListener.
	 */
	class RoamedUsersFetcher extends Thread
	{
		/**
		 * Only page 1 is requested; nothing here changes it.
		 */
		private int curPage = 1;
		private ReverseGeoCodeResult location;
		private Boolean isMyLocation = false;

		public RoamedUsersFetcher(ReverseGeoCodeResult location, Boolean isMyLocation) {
			this.location = location;
			this.isMyLocation = isMyLocation;
		}

		@Override
		public void run() {
			if(isMyLocation)
			{
				// The uid "0" is sent when no own profile is loaded, in both branches.
				NearbyUserParams p = new NearbyUserParams(curPage, requestType, (mySelf == null ? "0" : mySelf.getUid()), targetLatLng.latitude, targetLatLng.longitude);
				UserInfoRequest.requestNearbyUser(mContext, p, serverAccessListener);
			}
			else
			{
				String province = location.getAddressDetail().province;
				String city = location.getAddressDetail().city;
				// When the province is not needed, each level shifts up one. With province P, city
				// C and district D, the request gets province C and city D instead of province P
				// and city C.
				if(!LocationUtils.isProvinceNeeded(province))
				{
					province = location.getAddressDetail().city;
					city = location.getAddressDetail().district;
				}

				CityRoamUserParams p = new CityRoamUserParams(city, province, (mySelf == null ? "0" : mySelf.getUid()));
				UserInfoRequest.requestRoammedCityUsers(mContext, p, serverAccessListener);
			}
		}
	}
	
	/**
	 * Replaces every avatar marker with ones built from the given list, downloading each avatar on
	 * this worker. It then sends 21 to recentre the map.
	 */
	class AvatarFiller extends Thread
	{
		private ArrayList<NearbyUserInfo> infos;
		
		public AvatarFiller(ArrayList<NearbyUserInfo> infos) {
			this.infos = infos;
		}

		public void run() {
			if(infos != null)
			{
				Bitmap bmp;
				LatLng ll;
				BitmapDescriptor bd;
				OverlayOptions option;
				// Old markers are removed from the map before infoMap is cleared, so no avatar
				// stays on screen without an entry.
				Iterator iter = infoMap.entrySet().iterator();
				while (iter.hasNext()) {
				    Map.Entry m = (Map.Entry) iter.next();
				    Marker mk = (Marker) m.getKey();
					mk.remove();
				}
				
				infoMap.clear();
				for(int i = 0;i < infos.size();i++)
				{
					NearbyUserInfo info = infos.get(i);
					// Users who lack coordinates or an avatar URL get no marker.
					if(info.longitude == null || info.latitude == null 
							|| "".equals(info.longitude) || "".equals(info.latitude)
							|| info.avatarBig == null || "".equals(info.avatarBig))
					{
						continue;
					}
					
					// Downloads the avatar and scales it to a square of map_olavatar_size pixels;
					// null means it could not be loaded.
					bmp = PictureUtils.urlToBitmap(info.avatarBig, mContext.getResources().getDimensionPixelSize(R.dimen.map_olavatar_size), mContext.getResources().getDimensionPixelSize(R.dimen.map_olavatar_size));
					// Coordinates arrive as decimal strings, and LatLng takes latitude first.
					ll = new LatLng(Double.parseDouble(info.latitude), Double.parseDouble(info.longitude));
					if(bmp == null)
					{
						LogUtils.err(LogUtils.USER_TAG, "Can't load " + info.avatarBig);
						continue;
					}
					bd = BitmapDescriptorFactory.fromBitmap(bmp);
					// Avatars cannot be dragged. Their z-index of 9 matches the own marker, which
					// message 21 raises with setToTop.
					option = new MarkerOptions().position(ll).icon(bd).zIndex(9).draggable(false);
					Marker m = (Marker) mBaiduMap.addOverlay(option);
					m.setTitle(info.username);
					// Only markers that were actually drawn enter infoMap, so every key is a
					// marker on the map.
					infoMap.put(m, info);
				}
			}
			
			// Sent even for a null list, so the map recentres after a failed request too.
			mHandler.sendMessage(mHandler.obtainMessage(21));
		}
	}
	
	/**
	 * Only the nearby-user and roamed-city callbacks act: each turns success into a parsed user
	 * list and failure into a null list through message 22.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		
		@Override
		public void onUserRegisterDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onUserLoginDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadUserInfoDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadPhotoDetailDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onAddFavoriteDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onAddCommentDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadShareMeDetailDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onUploadAlbumPhotosDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadEMUserInfoDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadNearbyUserDone(int responseCode, String msg, JSONArray responseArray) {
			// On success the array is parsed and posted as message 22; otherwise the server
			// message is logged and a null list is posted.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == responseCode) {
				LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
				parseUserInformation(responseArray);
			} else {
				LogUtils.info(LogUtils.USER_TAG, msg);
				mHandler.sendMessage(mHandler.obtainMessage(22, null));
			}
		}
		
		@Override
		public void onLoadShareMeListDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}
		
		@Override
		public void onAddNewShareMeDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onAddFriendDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}
		
		@Override
		public void onLoadFriendLstDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}
		
		@Override
		public void onLoadUserAlbumListDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}
		
		@Override
		public void onLoadRoammedCityUsersDone(int responseCode, String msg, JSONArray responseArray) {
			// Same handling as the nearby query, so both query kinds feed the same marker redraw.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == responseCode) {
				LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
				parseUserInformation(responseArray);
			} else {
				LogUtils.info(LogUtils.USER_TAG, msg);
				mHandler.sendMessage(mHandler.obtainMessage(22, null));
			}
		}
		
		@Override
		public void onLoadProvinceListDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}
		
		@Override
		public void onLoadCitiesListDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}
		
		@Override
		public void onLoadHotCityDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onLoadNotificationsDone(int responseCode, String msg,
				JSONArray responseArray, int notificationType) {
			
		}

		@Override
		public void onGetNotificationCountDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onGetBadReasonsDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onGetGenderTagsDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onGetRecommendedUserDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onGetLoveTagsDone(int responseCode, String msg,
				JSONArray responseArray) {
			
		}

		@Override
		public void onDeleteFriendDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}

		@Override
		public void onModifyMineDataDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onAuthenticateIDDone(int responseCode, String msg,
				JSONObject responseObject) {
			
		}

		@Override
		public void onDeleteNotificationDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onDeleteNotificationsDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onModifyPasswordDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onSubmitFeedbackDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onReportBadContentDone(int responseCode, String msg,
				JSONObject responseObject) {
		}

		@Override
		public void onDeleteShareMeDone(int status, String msg, JSONObject object) {
		}

		@Override
		public void onDeletePhotosDone(int status, String msg, JSONObject object) {
		}

		@Override
		public void onUpdateFriendMarkDone(int status, String msg,
				JSONObject object) {
		}

		@Override
		public void onGetVersionInfoDone(int status, String msg,
				JSONObject object) {
		}

		@Override
		public void onFindbackPwdDone(int status, String msg, JSONObject object) {
		}
	};
}
