/*
 * Reports whether the device's API level is at least apiNo.
 */
package com.mivelin.zrclistview;

import android.os.Build;

public class APIUtil {
    /**
     * 是否支持apiNo及以上api版本
     * @param apiNo
     * @return
     */
    public static boolean isSupport(int apiNo){
        return Build.VERSION.SDK_INT >= apiNo;
    }
}
