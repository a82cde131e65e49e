/*
 * Runs the same SMSSDK verification flow as SMSActor, but reports each result through one of two
 * optional listeners as a true/false flag. The SDK is initialised once for the class through the
 * static isInitied flag. Each instance registers its own smsHandler in the constructor, so each
 * instance should call finish() to unregister it. Set the listeners before requesting; an event
 * that arrives while its listener is null is only logged.
 */
package com.mivelin.sms;

import android.content.Context;
import android.os.Handler;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;

public class SMSActorV2 {
	
	/**
	 * Static, so all instances share it: the first constructor runs init(), and later ones skip
	 * SDK initialisation.
	 */
	private static Boolean isInitied = false;
    private static String appKey = "YOUR_SMS_APP_KEY";
    private static String appSecuret = "YOUR_SMS_APP_SECRET";
	public static int phoneNOLen = 11;
	public static int maxRequestGap = 60;
	
	public interface OnGetSMSCodeDoneListener{
		public void onGetSMSCodeDone(Boolean isOK);
	}
	
	public interface OnVerifySMSCodeDoneListener{
		public void onVerifySMSCodeDone(Boolean isOK);
	}
	
	private Context mContext;
	private Handler mHandler;
	private OnGetSMSCodeDoneListener onGetSMSCodeDoneListener;
	private OnVerifySMSCodeDoneListener onVerifySMSCodeDoneListener;
	public void setOnGetSMSCodeDoneListener(OnGetSMSCodeDoneListener listener){
		onGetSMSCodeDoneListener= listener;
	}
	
	public void setOnVerifySMSCodeDoneListener(OnVerifySMSCodeDoneListener listener){
		onVerifySMSCodeDoneListener= listener;
	}
	
	/**
	 * Registration follows the one-time initSDK call, so the handler is never registered on an
	 * uninitialised SDK by this constructor.
	 */
	public SMSActorV2(Context ctx, Handler mainhandler){
		mContext = ctx;
		mHandler = mainhandler;
		if (!isInitied){
			init();
			isInitied = true;
		}
		SMSSDK.registerEventHandler(smsHandler);
	}
	
	public void init(){
		SMSSDK.initSDK(mContext, appKey, appSecuret);
	}
	
	public void finish(){
	    SMSSDK.unregisterEventHandler(smsHandler);
	}
	
	public void getVerificationCode(String phoneNo){
		String countryAreaCode = LocationUtils.getCountryAreaCode(mContext);
		// Whitespace anywhere in the number is removed before sending, e.g. " 123 4567" becomes
		// "1234567".
		SMSSDK.getVerificationCode(countryAreaCode, phoneNo.trim().replaceAll("\\s*", ""));
	}
	
	public void submitVerificationCode(String phoneNo, String code){
		String countryAreaCode = LocationUtils.getCountryAreaCode(mContext);
		SMSSDK.submitVerificationCode(countryAreaCode, phoneNo.trim().replaceAll("\\s*", ""), code);
	}
	
	private EventHandler smsHandler = new EventHandler() {

        @Override
        public void afterEvent(int event, int result, Object data) {
        	LogUtils.info(LogUtils.REG_TAG, "Event return "+result);
        	
            // On success the listener for the matching event gets true. On failure data is cast to
            // Throwable and printed, and the matching listener gets false. Other event types are
            // ignored in both branches.
            if (result == SMSSDK.RESULT_COMPLETE) {
            	if( event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
            		LogUtils.info(LogUtils.REG_TAG, "Submit verify code " + data.toString());
            		if (onVerifySMSCodeDoneListener != null)
            			onVerifySMSCodeDoneListener.onVerifySMSCodeDone(true);
            	} else if( event == SMSSDK.EVENT_GET_VERIFICATION_CODE ){
            		if (onGetSMSCodeDoneListener != null)
            			onGetSMSCodeDoneListener.onGetSMSCodeDone(true);
            	}
            }else{
                ((Throwable) data).printStackTrace();
                if( event == SMSSDK.EVENT_GET_VERIFICATION_CODE){
                	if (onGetSMSCodeDoneListener != null)
            			onGetSMSCodeDoneListener.onGetSMSCodeDone(false);
                } else if( event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE){
                	if (onVerifySMSCodeDoneListener != null)
            			onVerifySMSCodeDoneListener.onVerifySMSCodeDone(false);
                }
            }
        }
    };
	
}
