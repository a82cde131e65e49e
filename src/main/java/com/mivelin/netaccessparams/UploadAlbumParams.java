/*
 * Packs a uid, a user name and a list of image paths for an album upload, as a query string, a
 * string map or multipart form items. Images take numbered keys pic0, pic1 and so on, in list
 * order. In the form body each image is written with the image helper rather than as text.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UploadAlbumParams extends NetAccessParams {
    public String uid;
    public String username;
    public ArrayList<String> imgs;


    public UploadAlbumParams(String uid, String username, ArrayList<String> imgs) {
        this.uid = uid;
        this.username = username;
        this.imgs = imgs;
    }

    public String toHttpPostString() {
        String param = "uid=" + uid + "&username=" + username;

        // imgs must be non-null, and an empty list sends only uid and username.
        for (int i = 0; i < imgs.size(); i++) {
            param += "&pic" + i + "=" + imgs.get(i);
        }

        return param;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("uid", uid);
        map.put("username", username);

        for (int i = 0; i < imgs.size(); i++) {
            map.put("pic" + i, imgs.get(i));
        }

        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "uid", uid);
        buildFormItem(bos, "username", username);

        for (int i = 0; i < imgs.size(); i++) {
            buildFormImageItem(bos, "pic" + i, imgs.get(i));
        }
    }
}
