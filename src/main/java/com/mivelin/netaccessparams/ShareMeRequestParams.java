/*
 * Builds the paging request for a list of posts and picks the kind of list by the type constant:
 * one user's posts, posts near a point, or friends' posts. Two convenience constructors fill in
 * the six-argument one. The query string and form encodings add the coordinates only for the
 * nearby and friend types, while the JSON map always carries them.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareMeRequestParams extends NetAccessParams {
    public final static int SHAREME_TYPE_USER = 1;
    public final static int SHAREME_TYPE_NEARBY = 2;
    public final static int SHAREME_TYPE_FRIEND = 3;

    private String uid;
    private int nowPage;
    private int type;
    private String nowUID;
    private Double latitude;
    private Double longitude;

    public ShareMeRequestParams(String uid, int nowPage, Double latitude, Double longitude) {
        // For a nearby list, the caller's uid is also used as nowUID.
        this(uid, nowPage, uid, latitude, longitude, SHAREME_TYPE_NEARBY);
    }

    public ShareMeRequestParams(String uid, int nowPage, String nowUid) {
        // Both coordinates are set to -1 here. The query string and form leave them out because
        // the type is USER, but the JSON map still sends them as "-1.0".
        this(uid, nowPage, nowUid, -1d, -1d, SHAREME_TYPE_USER);
    }

    public ShareMeRequestParams(String uid, int nowPage, String nowUID,
                                Double latitude,
                                Double longitude,
                                int type) {
        this.uid = uid;
        this.nowPage = nowPage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.nowUID = nowUID;
    }

    public String toHttpPostString() {
        String param = "uid=" + uid + "&nowPage=" + nowPage + "&type=" + type + "&nowUID=" + nowUID;
        // Example: type NEARBY on page 2 yields
        // "uid=a&nowPage=2&type=2&nowUID=a&latitude=..&longitude=..", while type USER stops after
        // nowUID.
        switch (type) {
            case SHAREME_TYPE_NEARBY:
            case SHAREME_TYPE_FRIEND:
                param += "&latitude=" + latitude;
                param += "&longitude=" + longitude;
                break;
        }
        return param;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("nowPage", String.valueOf(nowPage));
        map.put("type", String.valueOf(type));
        // String.valueOf turns a null nowUID or a null coordinate into the text "null", so the map
        // never holds a null value for these keys.
        map.put("nowUID", String.valueOf(nowUID));
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "uid", uid);
        buildFormItem(bos, "nowPage", String.valueOf(nowPage));
        buildFormItem(bos, "type", String.valueOf(type));
        buildFormItem(bos, "nowUID", String.valueOf(nowUID));
        switch (type) {
            case SHAREME_TYPE_NEARBY:
            case SHAREME_TYPE_FRIEND:
                buildFormItem(bos, "latitude", String.valueOf(latitude));
                buildFormItem(bos, "longitude", String.valueOf(longitude));
                break;
        }
    }
}
