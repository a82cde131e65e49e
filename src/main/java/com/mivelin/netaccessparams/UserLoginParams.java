/*
 * Packs login credentials, the current position and a nowUID, plus a device identifier, into a
 * query string, a string map or form items under the same key names. The device id is read from
 * DeviceInfoUtils once, at construction, so every encoding of one instance sends the same token.
 */
package com.mivelin.netaccessparams;

import com.mivelin.utils.DeviceInfoUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UserLoginParams extends NetAccessParams {
    private String username;
    private String password;
    private String deviceToken;
    /**
     * The coordinates are primitive doubles, so they always render as numbers such as "116.4" and
     * never as "null".
     */
    private double longitude;
    private double latitude;
    private String nowUID;

    public static String LOGIN_PARAM_USERNAME = "login_username";
    public static String LOGIN_PARAM_PASSWORD = "login_password";
    public static String LOGIN_PARAM_FORCESYNC_INFO = "login_forcesync_info";

    public UserLoginParams(String username, String password, double longitude, double latitude, String nowUID) {
        this.username = username;
        this.password = password;
        this.longitude = longitude;
        this.latitude = latitude;
        this.nowUID = nowUID;

        // This runs during construction, so DeviceInfoUtils must be able to return an id whenever
        // login params are created.
        this.deviceToken = DeviceInfoUtils.getDeviceId();
    }

    public String toHttpPostString() {
        return "username=" + username
                + "&password=" + password
                + "&longitude=" + longitude
                + "&latitude=" + latitude
                + "&nowUID=" + nowUID
                + "&deviceToken=" + deviceToken;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("longitude", String.valueOf(longitude));
        map.put("latitude", String.valueOf(latitude));
        map.put("nowUID", nowUID);
        map.put("deviceToken", deviceToken);
        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "username", username);
        buildFormItem(bos, "password", password);
        buildFormItem(bos, "longitude", String.valueOf(longitude));
        buildFormItem(bos, "latitude", String.valueOf(latitude));
        buildFormItem(bos, "nowUID", nowUID);
        buildFormItem(bos, "deviceToken", deviceToken);
    }
}
