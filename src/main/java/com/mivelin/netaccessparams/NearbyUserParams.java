/*
 * Builds a nearby-users query from the page number, a type, the uid and the coordinates, plus a
 * device id that DeviceInfoUtils supplies when the object is created. The map and the multipart
 * form each send six values, under the keys nowPage, type, uid, latitude, longitude and
 * deviceToken.
 */
package com.mivelin.netaccessparams;

import com.mivelin.utils.DeviceInfoUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NearbyUserParams extends NetAccessParams {
    private int nowPage;
    private int type;
    private String uid;
    /**
     * These are boxed Doubles, so a null coordinate is allowed; String.valueOf and string
     * concatenation both render it as the text null.
     */
    private Double latitude;
    private Double longitude;
    private String deviceToken;

    public NearbyUserParams(int nowPage, int type, String uid, Double latitude, Double longitude) {
        this.nowPage = nowPage;
        this.type = type;
        this.uid = uid;
        this.longitude = longitude;
        this.latitude = latitude;
        // The id is read once, so an instance keeps whatever getDeviceId returned when it was
        // built.
        this.deviceToken = DeviceInfoUtils.getDeviceId();
    }

    public String toHttpPostString() {
        return "nowPage=" + nowPage +
                "&latitude="+latitude+
                "&deviceToken="+ deviceToken+
                "&latitude="+latitude+
                "&longitude="+longitude+
                "&type="+type+
                "&uid=" + uid;
    }
    
    @Override
	public void buildFormParams(ByteArrayOutputStream bos) {
    	buildFormItem(bos, "latitude", String.valueOf(latitude));
    	// String.valueOf turns a null uid into the text null here, whereas toJSONPostString stores
    	// the null itself in the map.
    	buildFormItem(bos, "uid", String.valueOf(uid));
    	buildFormItem(bos, "longitude", String.valueOf(longitude));
    	buildFormItem(bos, "type", String.valueOf(type));
    	buildFormItem(bos, "nowPage", String.valueOf(nowPage));
    	buildFormItem(bos, "deviceToken", deviceToken);
    }
    
    public Map<String, String> toJSONPostString() {
    	Map<String, String> map = new HashMap<String, String>();
    	map.put("latitude", String.valueOf(latitude));
    	map.put("nowPage", String.valueOf(nowPage));
    	map.put("deviceToken", deviceToken);
    	map.put("uid", uid);
    	map.put("longitude", String.valueOf(longitude));
    	map.put("type", String.valueOf(type));
    	return map;
    }
}
