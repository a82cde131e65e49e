/*
 * Collects sign-up data (user name, password and its confirmation, phone, avatar path and gender
 * code) plus a device id read at construction. It renders them as a query string, a string map or
 * multipart form items. The query string and map send the avatar path as plain text, while the
 * form body uploads the file itself when it exists.
 */
package com.mivelin.netaccessparams;

import com.mivelin.utils.DeviceInfoUtils;
import com.mivelin.utils.MiscUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserRegisterParams extends NetAccessParams {
    private String username;
    private String password;
    private String confirm_passwd;
    private String phone;
    private String pic;
    private int gender;
    private String deviceToken;

    public UserRegisterParams(String username, String password, String confirm_passwd, String phone, String pic, int gender) {
        this.username = username;
        this.password = password;
        this.confirm_passwd = confirm_passwd;
        this.phone = phone;
        this.pic = pic;
        this.gender = gender;
        this.deviceToken = DeviceInfoUtils.getDeviceId();
    }

    public String toHttpPostString() {
        return "username=" + username
                + "&password=" + password
                + "&confim_passwd=" + confirm_passwd
                + "&phone=" + phone
                + "&pic=" + pic
                + "&gender=" + gender
                + "&deviceToken=" + deviceToken;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);

        map.put("confim_passwd", confirm_passwd);

        // String.valueOf turns a null phone into the text "null", while the other fields go in as
        // they are.
        map.put("phone", String.valueOf(phone));
        map.put("pic", pic);
        map.put("gender", String.valueOf(gender));
        map.put("deviceToken", deviceToken);
        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "username", username);
        buildFormItem(bos, "password", password);
        buildFormItem(bos, "confirm_passwd", confirm_passwd);
        buildFormItem(bos, "phone", phone);
        // The avatar is attached only when the path is non-null, non-empty and names an existing
        // file, and otherwise the form carries no pic item. The checks short-circuit, so a File is
        // never built from null.
        if(null!=this.pic && !this.pic.equals("") && new File(this.pic).exists()) {
            // Unlike the other image uploads here, this call passes MiscUtils.PHOTO_AVATAR_MAXSIZE
            // as a fourth argument to the image helper.
            buildFormImageItem(bos, "pic", pic, MiscUtils.PHOTO_AVATAR_MAXSIZE);
        }
        buildFormItem(bos, "gender", String.valueOf(gender));
        buildFormItem(bos, "deviceToken", deviceToken);
    }
}
