/*
 * Carries a new post's uid, text, coordinates, location string and list of image paths, and
 * renders them three ways: as an ampersand-joined query string, as a string map, and as multipart
 * form items written into a byte stream through the inherited form helpers. All three encodings
 * use the same key names, and images become numbered keys img0, img1 and so on, in list order.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewShareMePostParams extends NetAccessParams {
    public String uid;

    public String text;

    public Double latitude;
    public Double longitude;

    public ArrayList<String> imgs;

    public String location;

    public NewShareMePostParams(String uid, String text, Double latitude, Double longitude, String location, ArrayList<String> imgs) {
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.text = text;
        this.imgs = imgs;
        this.location = location;
    }

    public String toHttpPostString() {
        String param = "uid=" + uid + "&latitude=" + latitude + "&longitude=" + longitude + "&text=" + text + "&location=" + location;

        // imgs must be non-null. An empty list adds no image keys, while two images append
        // "&img0=...&img1=..." after the location.
        for (int i = 0; i < imgs.size(); i++) {
            param += "&img" + i + "=" + imgs.get(i);
        }

        return param;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("uid", uid);
        map.put("latitude", String.valueOf(latitude));
        map.put("longitude", String.valueOf(longitude));
        map.put("text", text);
        map.put("location", location);

        for (int i = 0; i < imgs.size(); i++) {
            map.put("img" + i, imgs.get(i));
        }

        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "uid", uid);
        buildFormItem(bos, "text", text);

        buildFormItem(bos, "latitude", String.valueOf(latitude));
        buildFormItem(bos, "longitude", String.valueOf(longitude));

        buildFormItem(bos, "location", location);

        // Each image goes through the image variant of the form helper, not the text one used
        // above.
        for (int i = 0; i < imgs.size(); i++) {
            buildFormImageItem(bos, "img" + i, imgs.get(i));
        }
    }
}
