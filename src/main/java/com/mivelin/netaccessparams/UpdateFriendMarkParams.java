/*
 * Holds the caller's uid, another user's fuid and a note text. It serialises the three under the
 * keys uid, fuid and note_app as a query string, a string map or form items.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UpdateFriendMarkParams extends NetAccessParams {
    public String uid;
    public String fuid;
    public String note_app;

    public UpdateFriendMarkParams(String uid, String fuid, String note) {
        this.uid = uid;
        this.fuid = fuid;
        this.note_app = note;
    }

    public String toHttpPostString() {
        // Values are joined as they are, so a null note appears as the text "null".
        return "uid=" + uid + "&fuid=" + fuid + "&note_app=" + note_app;
    }

    public Map<String, String> toJSONPostString() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("fuid", fuid);
        map.put("note_app", note_app);
        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        buildFormItem(bos, "uid", uid);
        buildFormItem(bos, "fuid", fuid);
        buildFormItem(bos, "note_app", note_app);
    }
}
