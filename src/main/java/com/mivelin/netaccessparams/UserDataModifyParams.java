/*
 * Gathers a profile update: the uid, nickname, gender, birth and residence places, free text,
 * emotion, tags, a picture path and four optional tag fields. The eleven-argument constructor
 * leaves the four tag fields null, and the fifteen-argument one chains to it before setting them.
 * The three encodings treat null differently: the query string writes the word "null", the JSON
 * map stores null values, and the form body leaves out every null field except uid. Only the form
 * body therefore sends just the fields that were supplied.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class UserDataModifyParams extends NetAccessParams {
    private String uid;
    private String nickname;
    private String gender;
    private String birthprovince;
    private String birthcity;
    private String residecity;
    private String resideprovince;
    private String info;
    private String emotion;
    private String tags;
    private String pic;
    private String gender_tag;
    private String want_to_go_tag;
    private String age_tag;
    private String been_tag;

    /**
     * The place parameters come in the order birthprovince, birthcity, resideprovince, residecity,
     * which differs from the field declaration order, so callers must follow this parameter list.
     */
    public UserDataModifyParams(String uid,
                                String nickname,
                                String gender,
                                String birthprovince,
                                String birthcity,
                                String resideprovince,
                                String residecity,
                                String info,
                                String emotion,
                                String tags,
                                String pic) {
        this.uid = uid;
        this.nickname = nickname;
        this.gender = gender;
        this.birthprovince = birthprovince;
        this.birthcity = birthcity;
        this.residecity = residecity;
        this.resideprovince = resideprovince;
        this.info = info;
        this.emotion = emotion;
        this.tags = tags;
        this.pic = pic;

    }

    public UserDataModifyParams(String uid,
                                String nickname,
                                String gender,
                                String birthprovince,
                                String birthcity,
                                String resideprovince,
                                String residecity,
                                String info,
                                String emotion,
                                String tags,
                                String pic,
                                String gender_tag,
                                String age_tag,
                                String want_to_go_tag,
                                String been_tag) {
        // Chaining first fills the eleven shared fields. The tag parameters arrive as gender, age,
        // want-to-go, been, and each one is stored into its field by name.
        this(uid, nickname, gender, birthprovince, birthcity, resideprovince, residecity, info, emotion, tags, pic);
        this.gender_tag = gender_tag;
        this.want_to_go_tag = want_to_go_tag;
        this.age_tag = age_tag;
        this.been_tag = been_tag;
    }

    public String toHttpPostString() {
        // Every field is concatenated whatever its value, and tags comes last. Example: with only
        // uid "7" and nickname "Ann" set, the result is "uid=7&nickname=Ann&gender=null&...", with
        // "null" for each missing field.
        String param =
                "uid=" + uid +
                        "&nickname=" + nickname +
                        "&gender=" + gender +
                        "&birthprovince=" + birthprovince +
                        "&birthcity=" + birthcity +
                        "&residecity=" + residecity +
                        "&resideprovince=" + resideprovince +

                        "&info=" + info +
                        "&emotion=" + emotion +
                        "&pic=" + pic +

                        "&gender_tag=" + gender_tag +
                        "&want_to_go_tag=" + want_to_go_tag +
                        "&age_tag=" + age_tag +
                        "&been_tag=" + been_tag +


                        "&tags=" + tags;

        return param;
    }

    public Map<String, String> toJSONPostString() {
        // HashMap accepts null values, so unset fields are present as keys mapped to null rather
        // than being absent.
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("nickname", nickname);
        map.put("gender", gender);
        map.put("birthprovince", birthprovince);
        map.put("birthcity", birthcity);
        map.put("residecity", residecity);
        map.put("resideprovince", resideprovince);
        map.put("emotion", emotion);
        map.put("tags", tags);
        map.put("info", info);
        map.put("pic", pic);


        map.put("gender_tag", gender_tag);
        map.put("been_tag", been_tag);
        map.put("age_tag", age_tag);
        map.put("want_to_go_tag", want_to_go_tag);

        return map;
    }

    @Override
    public void buildFormParams(ByteArrayOutputStream bos) {
        // uid is written unconditionally, and every other field only when non-null, so a caller
        // can send just the fields being changed.
        buildFormItem(bos, "uid", uid);
        if(null!=nickname) buildFormItem(bos, "nickname", nickname);
        if(null!=gender) buildFormItem(bos, "gender", gender);
        if(null!=birthprovince) buildFormItem(bos, "birthprovince", birthprovince);
        if(null!=birthcity) buildFormItem(bos, "birthcity", birthcity);
        if(null!=residecity)  buildFormItem(bos, "residecity", residecity);
        if(null!=resideprovince)  buildFormItem(bos, "resideprovince", resideprovince);
        if(null!=emotion)  buildFormItem(bos, "emotion", emotion);
        if(null!=info)  buildFormItem(bos, "info", info);
        if(null!=tags)  buildFormItem(bos, "tags", tags);

        // pic is treated as a file path and sent with the image helper, not as a text item.
        if(null!=pic)  buildFormImageItem(bos, "pic", pic);

        if(null!=gender_tag)  buildFormItem(bos, "gender_tag", gender_tag);
        if(null!=want_to_go_tag)   buildFormItem(bos, "want_to_go_tag", want_to_go_tag);
        if(null!=age_tag)   buildFormItem(bos, "age_tag", age_tag);
        if(null!=been_tag)   buildFormItem(bos, "been_tag", been_tag);

    }
}
