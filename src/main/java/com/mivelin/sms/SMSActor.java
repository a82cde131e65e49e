/*
 * Wraps the SMSSDK verification-code flow for one context. init() starts the SDK with the class
 * keys and registers smsHandler. The two request methods send the number with the device's area
 * code, and smsHandler reports results to the caller's Handler as bare messages identified by
 * their what codes. Call init() before any request and finish() when done.
 */
package com.mivelin.sms;

import android.content.Context;
import android.os.Handler;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;

public class SMSActor {
    private static String appKey = "YOUR_SMS_APP_KEY";
    private static String appSecuret = "YOUR_SMS_APP_SECRET";

	public static int phoneNOLen = 11;
	public static int maxRequestGap = 60;
	
	private Context mContext;
	private Handler mHandler;
	
	/**
	 * Stores the context for area-code lookups and the Handler for result messages; the SDK is not
	 * touched until init().
	 */
	public SMSActor(Context ctx, Handler mainhandler){
		mContext = ctx;
		mHandler = mainhandler;
	}
	
	public void init(){
		SMSSDK.initSDK(mContext, appKey, appSecuret);
        SMSSDK.registerEventHandler(smsHandler);
	}
	
	public void finish(){
	    SMSSDK.unregisterEventHandler(smsHandler);
	}
	
	public void getVerificationCode(String phoneNo){
		String countryAreaCode = LocationUtils.getCountryAreaCode(mContext);
		// trim() then replaceAll("\\s*", "") strips every whitespace character, so " 123 4567 " is
		// sent as "1234567".
		SMSSDK.getVerificationCode(countryAreaCode, phoneNo.trim().replaceAll("\\s*", ""));
	}
	
	public void submitVerificationCode(String phoneNo, String code){
		String countryAreaCode = LocationUtils.getCountryAreaCode(mContext);
		SMSSDK.submitVerificationCode(countryAreaCode, phoneNo.trim().replaceAll("\\s*", ""), code);
	}
	
	private EventHandler smsHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
        	LogUtils.info(LogUtils.REG_TAG, "Event return");
        	
            // Any result other than complete carries a Throwable in data, which the else branch
            // casts. A successful code request only logs, so the Handler hears about a code
            // request only when it fails (what 61).
            if (result == SMSSDK.RESULT_COMPLETE) {
            	if( event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
            		LogUtils.info(LogUtils.REG_TAG, "Submit verify code " + data.toString());
            		// code accepted
            		mHandler.sendMessage(mHandler.obtainMessage(52));
            	} else if( event == SMSSDK.EVENT_GET_VERIFICATION_CODE ){
            		LogUtils.info(LogUtils.REG_TAG, "Get verify code done");
            	}
            }else{
                ((Throwable) data).printStackTrace();
                if( event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                	// requesting the code failed
                	mHandler.sendMessage(mHandler.obtainMessage(61));
                } else if( event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                	// code rejected
                	mHandler.sendMessage(mHandler.obtainMessage(53));
                }
            }
        }
    };
	
}
