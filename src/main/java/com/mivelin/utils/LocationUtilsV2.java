/*
 * Does the same work as LocationUtils per instance, reporting through two optional callbacks
 * instead of handler messages: OnCoordUpdatedListener for fixes, OnLocationAddressGotListener for
 * addresses. The client and the cached fix curLocation stay static, so all instances share them,
 * apart from LocationUtils' own copies. requestDeviceLocation checks network or GPS and may seed
 * curLocation from the SDK's last known location. It reports any cached fix at once and then still
 * starts a fresh one-shot request. Each request registers a new inner FHLocationListener, which
 * caches usable fixes, calls the coordinate callback and broadcasts. It then unregisters itself
 * and stops the shared client.
 */
package com.mivelin.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.app.MainApp;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.net.NetworkStatusCheck;

public class LocationUtilsV2 {
	
	public static int LOCATION_RET_FAIL = -1;
	public static int LOCATION_RET_SUCCESS = 0;

	/**
	 * Static, so all instances share one client; stopLocationUtil and getLastLocation act on it
	 * whichever instance calls them.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Static last usable fix shared by all instances; written by the listener and by the
	 * last-known-location seed in requestDeviceLocation.
	 */
	public static BDLocation curLocation = null;
	
	// 与定位请求相关的返回码
	public final static int LOCATION_REQUEST_SENT = 0;		// 发出定位请求成功
	public final static int LOCATION_REQUEST_NOSERVICE = 1;	// 定位服务不可用，需要将设备的地理信息服务打开
	public final static int LOCATION_REQUEST_NOLISTENER = 2;	// 定位监听器未注册
	public final static int LOCATION_REQUEST_TOOFREQUENCY = 6;	// 定位请求过于频繁
	
	// 定位请求获得的基站和网络信息的查找结果
	public final static int LOCATION_RESULT_DONE = 61;		// 完全定位成功
	public final static int LOCATION_RESULT_INVALID = 62;	// 定位失败，基站和网络信息不全，无法定位
	public final static int LOCATION_RESULT_NETWORKERROR = 63;	// 运营商的网络连接失败，无法定位
	public final static int LOCATION_RESULT_NETWORK = 161;	// 网络定位成功，没有卫星数据信息
	public final static int LOCATION_RESULT_CACHE = 65;		// 使用了上一次的定位结果
	public final static int LOCATION_RESULT_OFFLINE = 66;	// 离线定位结果
	public final static int LOCATION_RESULT_OFFLINEFAIL = 67;	// 离线定位失败
	
	// 服务端定位失败
	public final static int LOCATION_RESULT_SERVERFAIL_162 = 162;
	public final static int LOCATION_RESULT_SERVERFAIL_163 = 163;
	public final static int LOCATION_RESULT_SERVERFAIL_164 = 164;
	public final static int LOCATION_RESULT_SERVERFAIL_165 = 165;
	public final static int LOCATION_RESULT_SERVERFAIL_166 = 166;
	public final static int LOCATION_RESULT_SERVERFAIL_167 = 167;
	
	// key 鉴权失败
	public final static int LOCATION_RESULT_KERERROR = 502;		// AK检验失败，无效的key
	public final static int LOCATION_RESULT_ILLEGALKEY = 505;	// 非法key
	public final static int LOCATION_RESULT_DEVDISABLEKEY = 601;	// 暂时禁用key
	public final static int LOCATION_RESULT_MISMATCHKEYMODE = 602;	// 未绑定MCODE
	
	public final static int LOCATION_RESULT_LOCALOFFLINECACHE = 68;	// 本地离线缓存结果

	/**
	 * Optional; when it is not set, reverse geocode results are dropped.
	 */
	private OnLocationAddressGotListener onLocationAddressGotListener;
	/**
	 * Optional; receives cached fixes, fresh usable fixes, and null when the SDK delivers a null
	 * location.
	 */
	private OnCoordUpdatedListener onCoordUpdatedListener;
	
	public interface OnLocationAddressGotListener {
		void onLocationAddressGot(ReverseGeoCodeResult result);
	}
	public void setOnLocationAddressGotListener(OnLocationAddressGotListener listener) {
		this.onLocationAddressGotListener = listener;
	}
	
	public interface OnCoordUpdatedListener {
		void onCoordUpdated(BDLocation newLocation);
	}

	public void setOnCoordUpdatedListener(OnCoordUpdatedListener listener) {
		this.onCoordUpdatedListener = listener;
	}
	
	
	/**
	 * Same asynchronous reverse geocode as in LocationUtils, but the result goes to
	 * onLocationAddressGotListener as read at callback time. A listener set after this call but
	 * before the answer therefore still receives it.
	 */
	public Boolean getLocationAddress(Context context, Handler handler, Double latitude, Double longitude) {
				
		ReverseGeoCodeOption reverseGeoCoordOption = new ReverseGeoCodeOption();
		LatLng center = new LatLng(latitude, longitude);
		GeoCoder coderEngine = GeoCoder.newInstance();
		coderEngine.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if(onLocationAddressGotListener != null) {
					onLocationAddressGotListener.onLocationAddressGot(result);
				}
			}			
		});

		reverseGeoCoordOption.location(center);
		return coderEngine.reverseGeoCode(reverseGeoCoordOption);
	}

	/**
	 * Static because it sets the shared client; calling it again replaces the client, and
	 * listeners registered on the old one stay there.
	 */
	public static void locationUtilsInit(Context context) {
		mLocationClient = new LocationClient(context);

		SDKInitializer.initialize(context);      
	}
	
	public String getCountryAreaCode(Context context) {
		String areaCode="86";
		
		TelephonyManager curTeleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryISO = curTeleManager.getSimCountryIso().toUpperCase();
		String simOperatorISO = curTeleManager.getSimOperator();
		
		// The SIM values are not used yet; the area code is always the Chinese one.
		
		return areaCode;
	}
	
	
	/**
	 * Network connected is enough; only when offline does it check whether the GPS provider is
	 * enabled.
	 */
	public Boolean isLocationServiceAvailable(Context context) {
		
		if (NetworkStatusCheck.isNetworkConnected()) {
			return true;
		} else {
			LocationManager curLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			if (curLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * On false it also shows a centered YesNoDialog over detectView offering network or GPS
	 * settings, built with the caller's handler and the two MainEvent codes.
	 */
	public Boolean checkLocationServiceWithPopup(Context context, Handler handler, View detectView) {
		
		if (!isLocationServiceAvailable(context)) {
			new YesNoDialog(context, handler, 
					R.string.location_manager_notset, R.string.set_network, R.string.set_gps, 
					MainEvent.MSG_YESNO_P_SETNET, MainEvent.MSG_YESNO_P_SETGPS).showAtLocation(detectView, Gravity.CENTER, 0, 0);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Unlike LocationUtils, a cached fix does not end the call, so onCoordUpdated can fire twice:
	 * once now with the cached fix, and again when the new request returns. Returns
	 * LOCATION_RET_FAIL only when no service is available.
	 */
	public int requestDeviceLocation(Context context, Handler handler, View detectView) {
		if (checkLocationServiceWithPopup(context, handler, detectView) != true) {
			return LOCATION_RET_FAIL;
		} 
		
		// First try to use the cached value.
		if ((curLocation == null) && (mLocationClient != null)) { 
			// The SDK's last-known fix is only consulted if the client already exists. It is
			// stored as curLocation only when its type is a usable fix.
			BDLocation lastLocation = mLocationClient.getLastKnownLocation();
			if ((lastLocation != null) && isUsableFix(lastLocation)) {
				curLocation = lastLocation;
			}
		}
		
		// Reported through the broadcast and onCoordUpdated; the handler receives nothing on this
		// path.
		if (curLocation != null) {
			
			Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
			intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_LOCATIONGOT);
			intent.putExtra("fhinfo_location_got", curLocation);
			// setPackage limits delivery to receivers inside this app's own package.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);

			if(onCoordUpdatedListener != null) {
				onCoordUpdatedListener.onCoordUpdated(curLocation);
			}
		}
		
		// Creates the client with the application context when none exists; the body runs once and
		// pauses 500 ms before the client is used.
		while (mLocationClient == null) {
			locationUtilsInit(MainApp.getInstance());

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// A new listener per call; repeated calls before a fix arrives leave several listeners
		// registered, and each one removes only itself.
		mLocationClient.registerLocationListener(new FHLocationListener(context, handler));
		
		mLocationClient.start();
		
		// Asynchronous: 0 only means the request was sent, and the fix arrives later through
		// onReceiveLocation.
		int requestLocationRet = mLocationClient.requestLocation();
		
		switch(requestLocationRet) {
		// LOCATION_REQUEST_SENT is handled by default
		case LOCATION_REQUEST_NOSERVICE:
			LogUtils.err(LogUtils.LOCATION_TAG, "No service");
			break;
		case LOCATION_REQUEST_NOLISTENER:
			LogUtils.err(LogUtils.LOCATION_TAG, "No listener");
			break;
		case LOCATION_REQUEST_TOOFREQUENCY:
			LogUtils.err(LogUtils.LOCATION_TAG, "Too frequently");
			break;
		default:	// LOCATION_REQUEST_SENT
			break;
		}
		
		return LOCATION_RET_SUCCESS;
	}
	
	/**
	 * Returns null until a client has been created.
	 */
	public LocationClient getLocationClient() {
		return mLocationClient;
	}
	
	/**
	 * Returns false when the city name contains any of the four municipality names, e.g. "上海市"
	 * gives false and "杭州市" gives true.
	 */
	public static Boolean isProvinceNeeded(String cityName) {
		String[] specialProvinceList = new String[] {"北京", "上海", "天津", "重庆"};
		
		for (String provinceName : specialProvinceList) {
			if (cityName.contains(provinceName)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Requires a client to exist, through locationUtilsInit or requestDeviceLocation; otherwise
	 * mLocationClient is null and this throws NullPointerException.
	 */
	public void stopLocationUtil() {
		mLocationClient.stop();
	}
	
	/**
	 * Asks the SDK directly, without the usable-type filter that requestDeviceLocation applies and
	 * without touching curLocation; returns null when no client exists yet.
	 */
	public BDLocation getLastLocation() {
		return mLocationClient == null ? null : mLocationClient.getLastKnownLocation();
	}
	
	/**
	 * Accepts the same four fix types the listener checks for; every other type returns false.
	 */
	private static boolean isUsableFix(BDLocation location) {
		int type = location.getLocType();
		return (BDLocation.TypeGpsLocation == type)
				|| (BDLocation.TypeNetWorkLocation == type)
				|| (BDLocation.TypeOffLineLocation == type)
				|| (BDLocation.TypeCacheLocation == type);
	}
	
    /**
     * Inner, non-static class so it can reach the callbacks of the instance whose
     * requestDeviceLocation created it.
     */
    public class FHLocationListener implements BDLocationListener {

    	public Handler mHandler = null;
    	public Context mContext = null;
    	
    	public FHLocationListener(Context context, Handler handler) {
    		mContext = context;
    		mHandler = handler;
    	}
    	
        @Override
        public void onReceiveLocation(BDLocation location){
            //Receive Location 
            if (location == null) {
            	// A null location is passed on as onCoordUpdated(null), so the callback must
            	// accept null; the early return leaves this listener registered and the client
            	// running.
            	if(onCoordUpdatedListener != null) {
					onCoordUpdatedListener.onCoordUpdated(location);
				}
            	return;
            }
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());
            sb.append("\nradius : ");// 半径
            sb.append(location.getRadius());
            if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
                sb.append("\nspeed : ");// 速度
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");// 卫星数目
                sb.append(location.getSatelliteNumber());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
            	sb.append("\naddr : ");
                sb.append(location.getAddrStr());
            }
            
            if ((BDLocation.TypeGpsLocation == location.getLocType()) 
            		|| (BDLocation.TypeNetWorkLocation == location.getLocType())
            		|| (BDLocation.TypeOffLineLocation == location.getLocType())
            		|| (BDLocation.TypeCacheLocation == location.getLocType())) {
	            // Set before the callback runs, so the callback can already read curLocation.
	            curLocation = location;

	            if(onCoordUpdatedListener != null) {
					onCoordUpdatedListener.onCoordUpdated(location);
				}
	            
            	Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
        		intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_LOCATIONGOT);
        		intent.putExtra("fhinfo_location_got", curLocation);
        		
        		// Send broadcast message so that other page may handle the data
        		intent.setPackage(mContext.getPackageName());
        		mContext.sendBroadcast(intent);
            }

            // The location is not needed anymore, so unregister the listener
            mLocationClient.unRegisterLocationListener(this);
            // Stopping after every non-null result makes each request one-shot; the next request
            // starts the client again.
            mLocationClient.stop();
        }

    }
}
