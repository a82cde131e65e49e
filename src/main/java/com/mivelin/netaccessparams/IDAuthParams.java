/*
 * Carries an identity check request: uid, name, ID card number and a picture given as a local file
 * path. The multipart body uploads the picture as a JPEG part, while the query string and the map
 * send only the path.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class IDAuthParams extends NetAccessParams {

	private String uid;
	private String name;
	private String idcard;
	private String pic;

	public IDAuthParams(String uid, String name, String idcard, String pic) {
		this.uid = uid;
		this.name = name;
		this.idcard = idcard;
		this.pic = pic;
	}

    public String toHttpPostString() {
        return "uid=" + uid +
                "&name=" + name +
                "&idcard=" + idcard +
                "&pic=" + pic;

    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "name", name);
		buildFormItem(bos, "idcard", idcard);
		// No emptiness check comes first, unlike the pic handling in AddAnnouncementParams; a path
		// to a file that does not exist simply yields no pic part.
		buildFormImageItem(bos, "pic", pic);

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", name);
		map.put("idcard", idcard);
		map.put("pic", pic);

		return map;
	}

}
