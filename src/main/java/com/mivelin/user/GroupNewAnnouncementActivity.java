/*
 * Lets the user write a group announcement with a title, content and an optional logo picture,
 * then sends it to the server. onCreate reads the group id from the launching intent and wires the
 * buttons: back and submit go through onClick, and the logo button opens a photo picker. The
 * picker result (request code 1) previews the first chosen picture and stores its path in
 * logoPath. On submit, content and title must both be non-empty; the request carries the group id,
 * the current user's uid, title, content and logoPath. On success the parsed announcement is
 * broadcast and the screen closes.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.AddAnnouncementParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupNewAnnouncementActivity extends Activity implements View.OnClickListener {
    private View root;
    private Context mContext = this;
    /**
     * Replaced in initExtraData by the "pass_uid" extra; if that extra is absent this becomes
     * null.
     */
    private String groupid = "";
    private UserInformation userInfo;
    /**
     * Stays null until the picker returns a picture, and is passed to the request as is, so an
     * announcement without a logo sends null here.
     */
    private String logoPath;
    private ImageButton imgBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newgroupannouncement);

        root = findViewById(android.R.id.content).getRootView();
        // Only its uid is used, when the announcement is submitted.
        userInfo = UserInformation.fetchMe(mContext);

        initExtraData();
        initView();
        initTitleBar();
    }

    private void initExtraData() {
        Intent intent = getIntent();
        groupid = intent.getStringExtra("pass_uid");
    }

    private void initTitleBar() {
        TextView v = (TextView)findViewById(R.id.title_text);
        v.setText(R.string.group_announcement_set);

        v = (TextView)findViewById(R.id.title_forward_btn);
        v.setVisibility(View.INVISIBLE);

        ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);
    }

    /**
     * Single selection with the camera allowed; request code 1 must match the case handled in
     * onActivityResult.
     */
    private void selectLogo() {
        Intent i = new Intent(this, PhotoSelectionActivity.class);
        i.putExtra("multi_selection", false);
        i.putExtra("allow_take_photo", true);
        i.putExtra("allow_add_photo", false);
        startActivityForResult(i, 1);
    }

    private void initView() {
        Button btn = (Button)findViewById(R.id.newga_submit);
        btn.setOnClickListener(this);

        imgBtn = (ImageButton)findViewById(R.id.newga_logo);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLogo();
            }
        });
    }

    /**
     * Only RESULT_OK with request code 1 is handled, so a cancelled picker leaves the earlier
     * preview and logoPath untouched.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // After selection is done, get picture path
                    if (data != null) {
                        ArrayList<String> pics = data.getStringArrayListExtra("photo_path");
                        // A null or empty "photo_path" list also leaves the current logo
                        // unchanged.
                        if (pics != null && pics.size() != 0) {
                            // FIT_CENTER scales the whole picture into the button instead of
                            // cropping it.
                            imgBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            PictureUtils.advancedSetViewLocalImage(this, pics.get(0), imgBtn);
                            // Only the first path is kept, matching the single-selection request.
                            logoPath = pics.get(0);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only submit and back arrive here; the logo button has its own listener set in initView.
        switch (view.getId()) {
            case R.id.newga_submit:
                submitGroupAnnouncement();
                break;

            case R.id.title_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Content is checked before title, so when both are empty only the content hint shows and
     * focus goes to the content field.
     */
    private void submitGroupAnnouncement() {
        EditText et = (EditText)findViewById(R.id.newga_content);
        String content = et.getEditableText().toString();

        EditText ett = (EditText)findViewById(R.id.newga_title);
        String title = ett.getEditableText().toString();

        if (TextUtils.isEmpty(content)) {
            MessageHintToast.showHint(mContext, getResources().getString(R.string.new_announcement));
            et.requestFocus();
        } else if (TextUtils.isEmpty(title)) {
            MessageHintToast.showHint(mContext, getResources().getString(R.string.title_empty));
            ett.requestFocus();
        } else {
            ServerAccessManager manager = new ServerAccessManager();
            // The listener is attached before the request is sent, so it is already in place when
            // the response is delivered.
            manager.setOnAddGroupAnnouncementDoneListener(new ServerAccessManager.OnAddGroupAnnouncementDoneListener() {
                @Override
                public void onAddGroupAnnouncementDone(int code, String msg, JSONArray responseArray) {
                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == code) {
                        LogUtils.info(LogUtils.USER_TAG, responseArray.toString());

                        Gson gson = new Gson();
                        GroupAnnouncementInfo info;

                        try {
                            // Only the first element of the response is read; if it is missing or
                            // is not an object, the JSONException is caught, nothing is broadcast
                            // and the screen stays open.
                            JSONObject json = responseArray.getJSONObject(0);
                            info = gson.fromJson(json.toString(), GroupAnnouncementInfo.class);

                            // This action is the same one GroupUsersActivity registers its
                            // FHInfoReceiver for, and the type extra selects which handler in that
                            // receiver runs.
                            Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
                            intent.putExtra("fhinfo_add_groupannouncement", info);
                            intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_ADDGROUPANNOUNCEMENT);
                            mContext.sendBroadcast(intent);

                            MessageHintToast.showHint(mContext, R.string.finish_submit);
                            // The screen closes only after a successful response was parsed and
                            // broadcast.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failed request is only logged; no hint is shown and the form keeps its
                        // text for another try.
                        LogUtils.info(LogUtils.USER_TAG, msg);
                    }
                }
            });

            AddAnnouncementParams p = new AddAnnouncementParams(groupid, userInfo.getUid(), title, content, logoPath);
            GroupRequest.addAnnouncement(mContext, p, manager);
        }
    }
}
