/*
 * Returns the push device token and falls back to the telephony device id when no token is set.
 */
package com.mivelin.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mivelin.app.MainApp;
import com.mivelin.push.PushMsgActor;

/**
 * @Description: 获取设备id
 */
public class DeviceInfoUtils {

  /**
   * @return
   * @Method: getDeviceId
   * @Description: 获取设备ID
   */
  public static String getDeviceId() {
    String did = PushMsgActor.getDeviceToken(MainApp.getInstance());
    if (did == null) {
      TelephonyManager tm = (TelephonyManager) MainApp.getGlobalContext()
          .getSystemService(Context.TELEPHONY_SERVICE);
      // This call needs the phone-state permission, and its value may itself be null, so callers
      // must allow a null id.
      did = tm.getDeviceId();
    }

    return did;
  }
}
