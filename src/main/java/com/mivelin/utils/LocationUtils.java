/*
 * Gets the device position through the Baidu location SDK and turns coordinates into an address
 * through its reverse geocoder, reporting results as Handler messages and an in-app broadcast.
 * requestDeviceLocation first checks that a network or GPS is available, and shows a dialog when
 * neither is. It then either replays the cached fix in curLocation or lazily creates the shared
 * static LocationClient and starts a one-shot request. FHLocationListener receives that fix and
 * caches usable ones in curLocation. It then notifies the handler and the broadcast, unregisters
 * itself and stops the client.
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

public class LocationUtils {
	
	public static int LOCATION_RET_FAIL = -1;
	public static int LOCATION_RET_SUCCESS = 0;

	/**
	 * Single static client shared by every caller; locationUtilsInit creates it, and each request
	 * starts it while the listener stops it again.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Last usable fix, written by FHLocationListener; while it is non-null, requestDeviceLocation
	 * answers from it and does not start a new request.
	 */
	public static BDLocation curLocation = null;
	
	// 与定位请求相关的返回码
	public final static int LOCATION_REQUEST_SENT = 0;		// 发出定位请求成功
	/**
	 * requestDeviceLocation logs codes 1, 2 and 6 returned by requestLocation(); code 0 and any
	 * other value pass through the default branch without a log line.
	 */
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
	 * Starts an asynchronous reverse geocode of the coordinates with a new GeoCoder per call. The
	 * returned Boolean only says whether the SDK accepted the request; the address arrives later
	 * as message 14 carrying the ReverseGeoCodeResult. A null latitude or longitude throws
	 * NullPointerException when it is unboxed for LatLng.
	 */
	public static Boolean getLocationAddress(Context context, Handler handler, Double latitude, Double longitude) {
				
		final Handler positionHandler = handler;
		ReverseGeoCodeOption reverseGeoCoordOption = new ReverseGeoCodeOption();
		LatLng center = new LatLng(latitude, longitude);
		GeoCoder coderEngine = GeoCoder.newInstance();
		coderEngine.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			
			// Only reverse lookups are issued here, so the forward-geocode callback has nothing to
			// do.
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// The result is posted without inspection, so the handler must do any validity
				// check itself.
				positionHandler.sendMessage(positionHandler.obtainMessage(14, result));
			}			
		});

		reverseGeoCoordOption.location(center);
		return coderEngine.reverseGeoCode(reverseGeoCoordOption);
	}

	/**
	 * Creates a fresh shared LocationClient and initializes the map SDK; calling it again replaces
	 * the client, and listeners registered on the old one stay there.
	 */
	public static void locationUtilsInit(Context context) {
		mLocationClient = new LocationClient(context);

		SDKInitializer.initialize(context);      
	}
	
	public static String getCountryAreaCode(Context context) {
		String areaCode="86";
		
		TelephonyManager curTeleManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountryISO = curTeleManager.getSimCountryIso().toUpperCase();
		String simOperatorISO = curTeleManager.getSimOperator();
		
		// The SIM values are not used yet; the area code is always the Chinese one.
		
		return areaCode;
	}
	
	
	/**
	 * Counts the service as available when any network is connected; only when offline does it
	 * fall back to whether the GPS provider is enabled. For example, network up and GPS off gives
	 * true, while no network and GPS off gives false.
	 */
	public static Boolean isLocationServiceAvailable(Context context) {
		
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
	 * settings, built with the caller's handler and the codes MainEvent.MSG_YESNO_P_SETNET and
	 * MSG_YESNO_P_SETGPS.
	 */
	public static Boolean checkLocationServiceWithPopup(Context context, Handler handler, View detectView) {
		
		if (!isLocationServiceAvailable(context)) {
			new YesNoDialog(context, handler, 
					R.string.location_manager_notset, R.string.set_network, R.string.set_gps, 
					MainEvent.MSG_YESNO_P_SETNET, MainEvent.MSG_YESNO_P_SETGPS).showAtLocation(detectView, Gravity.CENTER, 0, 0);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns LOCATION_RET_FAIL only when neither network nor GPS is available. Every other path
	 * returns LOCATION_RET_SUCCESS, even when requestLocation() reports an error, so the real
	 * outcome reaches the caller only through locationListener and message 9.
	 */
	public static int requestDeviceLocation(Context context, Handler handler, View detectView, FHLocationListener locationListener) {
		if (checkLocationServiceWithPopup(context, handler, detectView) != true) {
			return LOCATION_RET_FAIL;
		} 
		
		// First try to use the cached value.
		if (curLocation != null) {
			
			// A cached fix is announced the same two ways as a fresh one: an in-app broadcast of
			// type FHINFO_TYPE_LOCATIONGOT, and message 9 to the handler. On this path the client
			// is not touched and locationListener is not registered.
			Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
			intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_LOCATIONGOT);
			intent.putExtra("fhinfo_location_got", curLocation);
			// setPackage limits delivery to receivers inside this app's own package.
			intent.setPackage(context.getPackageName());
			context.sendBroadcast(intent);

			handler.sendMessage(handler.obtainMessage(9, curLocation));
			
			return LOCATION_RET_SUCCESS;
		}
		
		// Creates the client with the application context when none exists; since the constructor
		// always yields a client, the body runs once and then pauses 500 ms before the client is
		// used.
		while (mLocationClient == null) {
			locationUtilsInit(MainApp.getInstance());

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Registered before start() so the listener is in place when the fix arrives; the listener
		// removes itself after its first non-null result.
		mLocationClient.registerLocationListener(locationListener);
		
		mLocationClient.start();
		
		// requestLocation() is asynchronous: 0 only means the request was sent, and the fix comes
		// later through onReceiveLocation.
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
	 * Returns null until locationUtilsInit or requestDeviceLocation has run.
	 */
	public static LocationClient getLocationClient() {
		return mLocationClient;
	}
	
	/**
	 * Returns false when the city name contains any of the four municipality names, e.g. "北京市"
	 * gives false and "杭州市" gives true; a null cityName throws NullPointerException.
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
     * One-shot receiver for a single request; being static, it works on the outer class's shared
     * mLocationClient and curLocation.
     */
    public static class FHLocationListener implements BDLocationListener {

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
            	// A null location reaches the handler as message 9 with a null payload; the early
            	// return leaves this listener registered and the client running.
            	mHandler.sendMessage(mHandler.obtainMessage(9, null));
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
            
            // Only GPS, network, offline and cache fix types count as success; for any other type
            // no message or broadcast is sent, so the handler hears nothing.
            if ((BDLocation.TypeGpsLocation == location.getLocType()) 
            		|| (BDLocation.TypeNetWorkLocation == location.getLocType())
            		|| (BDLocation.TypeOffLineLocation == location.getLocType())
            		|| (BDLocation.TypeCacheLocation == location.getLocType())) {
	            LogUtils.info(LogUtils.LOCATION_TAG, "Got location");
	            mHandler.sendMessage(mHandler.obtainMessage(9, location));

	            // Cached so the next requestDeviceLocation call replays this fix instead of
	            // querying again.
	            curLocation = location;
            	Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
        		intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_LOCATIONGOT);
        		intent.putExtra("fhinfo_location_got", curLocation);
        		
        		// Send broadcast message so that other page may handle the data
        		intent.setPackage(mContext.getPackageName());
        		mContext.sendBroadcast(intent);
            }

            // The location is not needed anymore, so unregister the listener
            mLocationClient.unRegisterLocationListener(this);
            // Stopping after every non-null result, usable or not, makes each request one-shot; a
            // later request must start the client again.
            mLocationClient.stop();
        }

    }
}
