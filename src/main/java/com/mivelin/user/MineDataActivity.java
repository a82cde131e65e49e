/*
 * Shows the signed-in user's profile and lets the user edit one field at a time: avatar, nickname,
 * birthday, gender, love status, hometown, residence, introduction, tags and two city lists. Each
 * edit gets its new value from a popup, an inline editor or another activity. It then sends a
 * single-field UserDataModifyParams to the server through UserInfoRequest.modifyMineData. The
 * server's reply comes back through serverAccessListener, which replaces and stores userInfo and
 * posts message 40 so mHandler redraws the screen. Pickers, server callbacks and background work
 * all meet in mHandler through integer message codes, and the activity keeps state between a
 * request and its reply in fields such as modifyLocationType, genderTags, loveTags and loveMap.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.app.CommonParams;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.dialog.FHAddableMenu;
import com.mivelin.dialog.FHDatePicker;
import com.mivelin.dialog.FHMultiSelectionMenu;
import com.mivelin.dialog.FHTextPicker;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.UserDataModifyParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineDataActivity extends Activity implements View.OnClickListener{

    /**
     * Stored as the confirm button's tag by prepareInputText, so the shared confirm click in
     * onClick knows whether the typed text is a nickname or an introduction.
     */
    private static final int MODIFICATION_TYPE_NICKNAME = 0;
    private static final int MODIFICATION_TYPE_INTRODUCTION = 1;

    /**
     * Says which field a city picked in CitySelectionActivity belongs to; onActivityResult sends
     * the city as hometown or as residence based on this value.
     */
    private static final int MODIFICATION_LOCTYPE_HOMETOWN = 0;
    private static final int MODIFICATION_LOCTYPE_RESIDETOWN = 1;
    /**
     * Set by selectProvinceCity when the city picker starts and read in onActivityResult when it
     * returns, so it carries the choice across the round trip.
     */
    private int modifyLocationType = MODIFICATION_LOCTYPE_HOMETOWN;

    private Context mContext = this;
    /**
     * Replaced on every successful modify reply, so any method that reads it after a reply sees
     * the server's latest copy, not the one loaded in onCreate.
     */
    private UserInformation userInfo;

    /**
     * The inline editor views; infoEditor and infoEditorLayout are looked up on each click in
     * onClick, so prepareInputText relies on onClick having run first.
     */
    private EditText infoEditor;
    private Button infoEditorConfirm;
    private RelativeLayout infoEditorLayout;

    /**
     * Fetched in prepareInputText and then used by the focus listener to hide the keyboard when
     * the editor loses focus.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Used both to fill the tag rows through UserInfoFiller and as the parent view that every
     * popup picker is shown over.
     */
    private View root;

    private ArrayList<String> photoPathList;

    /**
     * loveTags holds the option names in server order for the picker, and loveMap maps each name
     * back to the id that is actually sent; both are rebuilt on every love-tags reply.
     */
    private ArrayList<String> loveTags;
    private Map<String, String> loveMap;

    /**
     * Either the list cached by MainActivity or the one rebuilt from a server reply; message 48
     * shows whatever it holds at that moment.
     */
    private ArrayList<String> genderTags;

    /**
     * Set in onDestroy and checked by handler cases 48, 57 and 58, so a server reply that arrives
     * after the screen is gone does not open a picker or send an edit.
     */
    public Boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets up the layout, loads the stored profile and fills the screen; userInfo must be
        // loaded before initView and initBottomBtn because both read it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_data);

        // Root view of the window, taken once here and reused for every popup.
        root = findViewById(android.R.id.content).getRootView();

        // Loads the locally stored profile of the signed-in user; nothing is fetched from the
        // server when the screen opens.
        userInfo = UserInformation.fetchMe(this);

        initExtraData();

        initView();

        initTitleBar();

        initBottomBtn();
    }

    private void initExtraData() {

    }

    /**
     * Turns the tag names the user picked into one comma-separated string of the values
     * userInfo.getHuzhuTags(tags) returns. For example, values "3", "7" and "9" give "3,7,9", one
     * value gives just that value with no comma, and no values give an empty string.
     */
    private String getMyTagsIdStr(ArrayList<String> tags) {

        ArrayList<String> huzhuTagsIdx = userInfo.getHuzhuTags(tags);
        String tagsStr = "";
        for (int i = 0; i < huzhuTagsIdx.size(); i++) {
            tagsStr += huzhuTagsIdx.get(i);
            // The comma goes only between items, never after the last one.
            if (i < huzhuTagsIdx.size() - 1) {
                tagsStr += ",";
            }
        }
        return tagsStr;
    }

    /**
     * Uses only the single-button variant of the shared bottom bar and labels it for identity
     * authentication; the button's click opens IDAuthenticateActivity.
     */
    private void initBottomBtn() {
        Button leftBtn = (Button) findViewById(R.id.funcbtn_bottom_left);
        leftBtn.setVisibility(View.GONE);
        Button rightBtn = (Button) findViewById(R.id.funcbtn_bottom_right);
        rightBtn.setVisibility(View.GONE);
        // Both side buttons are hidden so that only this centered button is left.
        Button oneBtn = (Button) findViewById(R.id.funcbtn_bottom_one);
        oneBtn.setVisibility(View.VISIBLE);
        oneBtn.setText(R.string.authenticate);
        oneBtn.setOnClickListener(this);

        // Hide the authenticate button once verification has been started or completed
        RelativeLayout bottomBtnLayout = (RelativeLayout) findViewById(
                R.id.mine_data_bottombtn);
        if (userInfo != null && !userInfo.getVerifyStatus().equals("0")) {
            bottomBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Titles the screen and wires the back arrow to finish(); the forward button is kept INVISIBLE
     * so it still takes up its space in the title bar.
     */
    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.setting);

        TextView forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
        forwardBtn.setVisibility(View.INVISIBLE);

        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
    }

    /**
     * Binds every row to onClick and copies the current userInfo values into the views. It runs in
     * onCreate and again on message 40 after each successful edit, so it must be safe to repeat; a
     * repeat only sets listeners and text again.
     */
    private void initView() {

        RelativeLayout avatarLayout = (RelativeLayout) findViewById(R.id.mine_data_avatarlayout);
        avatarLayout.setOnClickListener(this);

        ImageView avatarImage = (ImageView) findViewById(R.id.mine_data_avatar);
        // Loads the avatar from its network address into the image view through PictureUtils.
        PictureUtils.advancedSetViewNetImageFit(this, userInfo.getAvartaNormal(), avatarImage);

        RelativeLayout nicknameLayout = (RelativeLayout) findViewById(R.id.mine_data_nicknamelayout);
        nicknameLayout.setOnClickListener(this);

        TextView nicknameView = (TextView) findViewById(R.id.mine_data_nickname);
        nicknameView.setText(userInfo.getNickname());

        RelativeLayout ageLayout = (RelativeLayout) findViewById(R.id.mine_data_agelayout);
        ageLayout.setOnClickListener(this);

        TextView ageView = (TextView) findViewById(R.id.mine_data_age);
        ageView.setText(userInfo.getAgeTag());

        RelativeLayout genderLayout = (RelativeLayout) findViewById(R.id.mine_data_genderlayout);
        genderLayout.setOnClickListener(this);

        TextView genderView = (TextView) findViewById(R.id.mine_data_gender);
        genderView.setText(userInfo.getGenderTag());

        RelativeLayout hometownLayout = (RelativeLayout) findViewById(R.id.mine_data_hometownlayout);
        hometownLayout.setOnClickListener(this);

        TextView hometownView = (TextView) findViewById(R.id.mine_data_hometown);
        hometownView.setText(userInfo.getHomeTown());

        RelativeLayout resideLayout = (RelativeLayout) findViewById(R.id.mine_data_residelayout);
        resideLayout.setOnClickListener(this);

        TextView resideView = (TextView) findViewById(R.id.mine_data_reside);
        resideView.setText(userInfo.getResideCity());

        RelativeLayout introductionLayout = (RelativeLayout) findViewById(R.id.mine_data_introductionlayout);
        introductionLayout.setOnClickListener(this);

        TextView introductionView = (TextView) findViewById(R.id.mine_data_introduction);
        introductionView.setText(userInfo.getUserInfo());

        RelativeLayout beengoneLayout = (RelativeLayout) findViewById(R.id.mine_data_beengonelayout);
        beengoneLayout.setOnClickListener(this);

        RelativeLayout wanttogoLayout = (RelativeLayout) findViewById(R.id.mine_data_wanttogolayout);
        wanttogoLayout.setOnClickListener(this);

        RelativeLayout loveLayout = (RelativeLayout) findViewById(R.id.mine_data_lovelayout);
        loveLayout.setOnClickListener(this);

        TextView loveView = (TextView) findViewById(R.id.mine_data_love);
        loveView.setText(userInfo.getLoveTag());

        RelativeLayout tagsLayout = (RelativeLayout) findViewById(R.id.mine_data_tagslayout);
        tagsLayout.setOnClickListener(this);

        RelativeLayout hobbiesLayout = (RelativeLayout) findViewById(R.id.mine_data_hobbieslayout);
        hobbiesLayout.setOnClickListener(this);

        // One confirm button serves both text fields; its tag, set in prepareInputText, decides
        // which field it submits.
        infoEditorConfirm = (Button) findViewById(R.id.mine_dataedit_confirm);
        infoEditorConfirm.setOnClickListener(this);

        // Tag and city rows are not set as plain text; UserInfoFiller builds them inside root from
        // userInfo.
        UserInfoFiller.fillHuzhuTags(mContext, root, userInfo, R.id.mine_data_tags);
        UserInfoFiller.fillBeengoneTags(mContext, root, userInfo, R.id.mine_data_beengone);
        UserInfoFiller.fillWanttogoTags(mContext, root, userInfo, R.id.mine_data_wanttogo);
    }

    /**
     * Opens the photo picker for a single photo, allows taking a new one and disables adding.
     */
    private void selectAvatar() {
        Intent intent = new Intent(this, PhotoSelectionActivity.class);
        intent.putExtra("multi_selection", false);
        intent.putExtra("allow_take_photo", true);
        intent.putExtra("allow_add_photo", false);
        // Request code 1 is matched by the avatar branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Handles only RESULT_OK; a cancelled picker changes nothing and sends no request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            switch(requestCode) {
                // avatar selected
                case 1:
                    if (data != null) {
                        // Only the first returned path is used, because the picker was opened with
                        // multiple selection turned off.
                        ArrayList<String> paths = data.getStringArrayListExtra("photo_path");
                        // In this eleven-argument form the uid comes first and the photo path goes
                        // in the last slot; every other slot stays null so only the avatar
                        // changes.
                        UserDataModifyParams p = new UserDataModifyParams(
                                userInfo.getUid(),
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                paths.get(0));
                        UserInfoRequest.modifyMineData(this, p, serverAccessListener);
                    }
                    break;
                // city selected
                case CommonParams.RETCODE_SELECTCITYDONE:
                    if (data != null) {

                        String province = data.getStringExtra("province_name");
                        String city = data.getStringExtra("city_name");
                        // When CityUtils reports no subarea for the city, the province is sent as
                        // an empty string in place of the picked name.
                        if (!CityUtils.isSubareaAvailable(city)) {
                            province = "";
                        }

                        UserDataModifyParams p = null;
                        // Chooses the slots from modifyLocationType: the 4th and 5th arguments
                        // carry the hometown province and city, and the 6th and 7th carry the
                        // residence.
                        if (modifyLocationType == MODIFICATION_LOCTYPE_HOMETOWN) {
                            p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    province,
                                    city,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null);
                        } else if (MODIFICATION_LOCTYPE_RESIDETOWN == modifyLocationType) {
                            p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    province,
                                    city,
                                    null,
                                    null,
                                    null,
                                    null);
                        }

                        // Sends whichever of the two location requests was built above.
                        UserInfoRequest.modifyMineData(this, p, serverAccessListener);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the inline editor for either the nickname or the introduction and shows the soft
     * keyboard. The editor closes on its own when it loses focus, and the confirm click hides it
     * again in onClick before submitting.
     */
    private void prepareInputText(final int type) {
        infoEditorLayout.setVisibility(View.VISIBLE);
        infoEditor.requestFocus();
        // Installed on every call; losing focus hides both the editor panel and the keyboard, so
        // the panel never stays open behind another row.
        infoEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    infoEditorLayout.setVisibility(View.GONE);
                    inputMethodManager.hideSoftInputFromWindow(infoEditor.getWindowToken(), 0);
                }
            }
        });

        // The keyboard is asked for only after focus is requested, so it attaches to infoEditor.
        inputMethodManager = (InputMethodManager) infoEditor.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(infoEditor, 0);

        // Boxed so that onClick can read it back from the view tag and unbox it to pick the submit
        // method.
        infoEditorConfirm.setTag(Integer.valueOf(type));
    }

    /**
     * Sends the nickname in the second argument slot; null or empty text is ignored and no request
     * goes out.
     */
    private void modifyNickName(String nickname) {
        if (!TextUtils.isEmpty(nickname)) {
            UserDataModifyParams p = new UserDataModifyParams(
                    userInfo.getUid(),
                    nickname,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);

            UserInfoRequest.modifyMineData(this, p, serverAccessListener);
        }
    }

    /**
     * Sends the introduction in the eighth argument slot, and empty input is skipped in the same
     * way as for the nickname.
     */
    private void modifyUserIntroduction(String introduction) {
        if (!TextUtils.isEmpty(introduction)) {
            UserDataModifyParams p = new UserDataModifyParams(
                    userInfo.getUid(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    introduction,
                    null,
                    null,
                    null);
            UserInfoRequest.modifyMineData(this, p, serverAccessListener);
        }
    }

    /**
     * Opens the city picker in city-only mode with request code
     * CommonParams.RETCODE_SELECTCITYDONE.
     */
    private void selectProvinceCity(int locationType) {
        Intent intent = new Intent(this, CitySelectionActivity.class);
        intent.putExtra("only_select_city", true);
        startActivityForResult(intent, CommonParams.RETCODE_SELECTCITYDONE);

        // Storing the type after the activity starts still works, because the result is delivered
        // later to onActivityResult, which reads this field.
        modifyLocationType = locationType;
    }

    /**
     * Shows a date picker over the window; the picked date comes back to mHandler as message 46,
     * whose case reads a date string from msg.obj.
     */
    private void setBirthday() {
        FHDatePicker pickerDlg = new FHDatePicker(
                mContext,
                mHandler
        );
        pickerDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Single click handler for every row, the confirm button, the back arrow and the authenticate
     * button. It first hides the inline editor, so tapping any other row closes a half-typed edit.
     */
    @Override
    public void onClick(View view) {
        // These lookups run on every click, and prepareInputText and the confirm branch depend on
        // them having run.
        infoEditorLayout = (RelativeLayout) findViewById(R.id.mine_data_editor);
        infoEditorLayout.setVisibility(View.GONE);

        infoEditor = (EditText) findViewById(R.id.mine_dataedit_newcontent);

        switch (view.getId()) {
            case R.id.mine_data_avatarlayout:
                selectAvatar();
                break;
            case R.id.mine_data_nicknamelayout:
                infoEditor.setHint(R.string.new_nickname);
                prepareInputText(MODIFICATION_TYPE_NICKNAME);
                break;
            case R.id.mine_data_agelayout:
                setBirthday();
                break;
            case R.id.mine_data_genderlayout:
                setGenderTag();
                break;
            case R.id.mine_data_lovelayout:
                gotoSetLoveTags();
                break;
            case R.id.mine_data_hometownlayout:
                selectProvinceCity(MODIFICATION_LOCTYPE_HOMETOWN);
                break;
            case R.id.mine_data_residelayout:
                selectProvinceCity(MODIFICATION_LOCTYPE_RESIDETOWN);
                break;
            case R.id.mine_data_introductionlayout:
                infoEditor.setHint(R.string.new_introduction);
                prepareInputText(MODIFICATION_TYPE_INTRODUCTION);
                break;
            case R.id.mine_data_tagslayout:
                gotoSetHuzhuTags();
                break;
            case R.id.mine_data_beengonelayout:
                gotoAddBeenGonePlace();
                break;
            case R.id.mine_data_wanttogolayout:
                gotoAddWanttoGoPlace();
                break;
            case R.id.mine_dataedit_confirm:
                // The tag holds one of the MODIFICATION_TYPE_* values, placed there by
                // prepareInputText before the editor panel was shown.
                int type = (Integer) view.getTag();
                if (type == MODIFICATION_TYPE_NICKNAME) {
                    // The current text is read at confirm time; empty text is dropped later by the
                    // modify method.
                    modifyNickName(infoEditor.getEditableText().toString());
                } else if (MODIFICATION_TYPE_INTRODUCTION == type) {
                    modifyUserIntroduction(infoEditor.getEditableText().toString());
                }
                break;
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.funcbtn_bottom_one:
                gotoIDAuthenticate();
                break;
        }
    }

    /**
     * Always asks the server for the love options, even if they were loaded before. The reply
     * lands in onGetLoveTagsDone, which fills loveTags and loveMap and posts message 57 to show
     * the picker.
     */
    private void gotoSetLoveTags() {
        Thread t = new Thread() {
            @Override
            public void run() {
                MiscRequest.requestLoveTags(mContext, serverAccessListener);
            }
        };
        // The request is run from TThreadPool rather than from the click itself.
        TThreadPool.executeDirectly(t);
    }

    /**
     * Gathers the names of the current want-to-go cities as the menu's starting list; a null tag
     * list gives an empty start. The handler's case 51 takes the edited list and sends it.
     */
    private void gotoAddWanttoGoPlace() {
        ArrayList<String> cities = new ArrayList<String>();
        ArrayList<UserInformation.UserTagInfo> infos = userInfo.getWanttoGoTags();
        if (infos != null) {
            for (UserInformation.UserTagInfo info : infos) {
                cities.add(info.name);
            }
        }

        // The menu gets the handler, a title, the starting names, root and result code 51.
        FHAddableMenu menu = new FHAddableMenu(mContext, mHandler,
                R.string.add_wanttogo_city, 4, cities, root,
                51);
        menu.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Same flow as the want-to-go menu, but it starts from the been-gone cities and reports under
     * code 50.
     */
    private void gotoAddBeenGonePlace() {
        ArrayList<String> cities = new ArrayList<String>();
        ArrayList<UserInformation.UserTagInfo> infos = userInfo.getBeenGoneTag();
        if (infos != null) {
            for (UserInformation.UserTagInfo info : infos) {
                cities.add(info.name);
            }
        }

        FHAddableMenu menu = new FHAddableMenu(mContext, mHandler,
                R.string.add_beengone_city, 8, cities, root,
                50);
        menu.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Finds the positions in userInfo.getHuzhuTags() of the tags the user already has, so the
     * multi-selection menu can open with them checked. For example, with the list ["a","b","c"]
     * and tag values "c" and "a", the result is [2, 0] in the map's iteration order. With no tag
     * map the result is empty.
     */
    private ArrayList<Integer> getMyTagsIdx() {
        ArrayList<Integer> idxs = new ArrayList<Integer>();
        if (userInfo.getTags() != null) {
            for (Map.Entry<String, String> e : userInfo.getTags().entrySet()) {
                for (int i = 0; i < userInfo.getHuzhuTags().size(); i++) {
                    String tag = userInfo.getHuzhuTags().get(i);
                    // A name that appears twice in the list adds both of its positions.
                    if (tag.equals(e.getValue())) {
                        idxs.add(i);
                    }
                }
            }
        }
        return idxs;
    }

    /**
     * Opens the multi-select menu of every available tag with the user's current ones preselected;
     * the picked names reach the handler's case 49.
     */
    private void gotoSetHuzhuTags() {
        ArrayList<String> data = userInfo.getHuzhuTags();
        ArrayList<Integer> selectItems = getMyTagsIdx();
        FHMultiSelectionMenu menu = new FHMultiSelectionMenu(mContext, mHandler,
                data, selectItems,
                R.string.select_huzhutags, 3);

        menu.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    /**
     * Linear search for the user's current gender among the picker options; the first match wins.
     */
    private int getMyGenderIdx(ArrayList<String> genderTags) {
        for (int i = 0; i < genderTags.size(); i++) {
            if (userInfo.getGenderTag().equals(genderTags.get(i))) {
                return i;
            }
        }

        // With no match the picker starts on the first option.
        return 0;
    }

    /**
     * Same search for the current love option, also falling back to the first option.
     */
    private int getMyLoveTagIdx(ArrayList<String> loveTags) {
        for (int i = 0; i < loveTags.size(); i++) {
            if (userInfo.getLoveTag().equals(loveTags.get(i))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Both branches end at message 48, which shows the picker: the list cached in MainActivity is
     * used right away, or else it is fetched and onGetGenderTagsDone posts 48 after filling
     * genderTags.
     */
    private void setGenderTag() {
        genderTags = MainActivity.getGenderTags();
        if (genderTags == null) {
            TThreadPool.executeDirectly(mGenderTagsFetcher);
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(48));
        }
    }

    /**
     * Starts the identity authentication screen without waiting for a result.
     */
    private void gotoIDAuthenticate() {
        Intent intent = new Intent(this, IDAuthenticateActivity.class);
        startActivity(intent);
    }

    /**
     * Marks the activity as gone for the handler cases that check isDestroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Created as a field during construction, so it is bound to the main thread's looper and its
     * cases can touch views. Server callbacks and pickers post here, and each case that sends an
     * edit moves the network call onto TThreadPool.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // own data changed on the server: refresh the views
                case 40:
                    // Message 40 follows a stored modify reply and redraws every row and the
                    // bottom bar from the new userInfo.
                    initView();
                    initBottomBtn();
                    break;
                // birthday picked
                case 46:
                    // The picked date is captured as a final local so the background task can use
                    // it after handleMessage returns.
                    final String date = (String)msg.obj;
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            // Fifteen-argument form: the date sits in the 13th slot and every
                            // other field slot is null, so only the birthday changes.
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    date,
                                    null,
                                    null
                            );
                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                // gender tags ready: show the picker
                case 48:
                    // Guards against a gender reply that arrives after the user has left the
                    // screen.
                    if (!MineDataActivity.this.isFinishing() && !MineDataActivity.this.isDestroyed) {
                        // The current gender is preselected, and the choice returns as message 47.
                        FHTextPicker picker = new FHTextPicker(mContext, mHandler,
                                genderTags, getMyGenderIdx(genderTags),
                                47, R.string.gender_selection);
                        picker.showAtLocation(root, Gravity.CENTER, 0, 0);
                    }
                    break;
                // gender picked
                case 47:
                    // The picked gender name goes in the 12th slot of the fifteen-argument
                    // request.
                    final String gender = (String)msg.obj;
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    gender,
                                    null,
                                    null,
                                    null
                            );
                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                // huzhu tags picked
                case 49:
                    // The multi-selection menu returns the picked tag names, which are changed
                    // into the comma-separated string before sending.
                    ArrayList<String> tags = (ArrayList<String>) msg.obj;
                    String tagsStr = getMyTagsIdStr(tags);
                    LogUtils.info(LogUtils.USER_TAG, tagsStr);

                    final String finalTagsStr = tagsStr;
                    // The tag string is sent in the 10th slot.
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    finalTagsStr,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            );

                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                // visited cities edited
                case 50:
                    // The picked names become a JSON-style array literal: names "X" and "Y" give
                    // ["X","Y"], and an empty list gives [].
                    ArrayList<String> beengone = (ArrayList<String>) msg.obj;

                    String citiesStr = "[";
                    for(int i = 0; i < beengone.size(); i++) {
                        citiesStr += "\"" + beengone.get(i) + "\"";
                        if (i < beengone.size() - 1) {
                            citiesStr += ",";
                        }
                    }
                    citiesStr += "]";

                    final String finalCitiesStr = citiesStr;
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            // The been-gone list goes in the 15th and last slot.
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    finalCitiesStr
                            );
                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                // wanted cities edited
                case 51:
                    ArrayList<String> wanttogo = (ArrayList<String>) msg.obj;

                    // Built the same way as the been-gone string, for example one name "X" gives
                    // ["X"].
                    String cities = "[";
                    for(int i = 0; i < wanttogo.size(); i++) {
                        cities += "\"" + wanttogo.get(i) + "\"";
                        if (i < wanttogo.size() - 1) {
                            cities += ",";
                        }
                    }
                    cities += "]";

                    final String finalCities = cities;
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            // The want-to-go list goes in the 14th slot, just before the been-gone
                            // slot.
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    finalCities,
                                    null
                            );
                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                // love tags ready: show the picker
                case 57:
                    // Same lifetime guard as case 48; the choice returns as message 58.
                    if (!isDestroyed && !isFinishing()) {
                        FHTextPicker picker = new FHTextPicker(mContext, mHandler,
                                loveTags, getMyLoveTagIdx(loveTags),
                                58, R.string.love_selection);
                        picker.showAtLocation(root, Gravity.CENTER, 0, 0);
                    }
                    break;
                // love option picked
                case 58:
                    // No edit is sent for a pick that arrives while the activity is finishing or
                    // destroyed.
                    if (isFinishing() || isDestroyed) {
                        break;
                    }
                    final String love = (String) msg.obj;
                    TThreadPool.executeDirectly(new Thread() {
                        @Override
                        public void run() {
                            // The 9th slot gets the id from loveMap for the picked name, not the
                            // name itself, so loveMap must still hold the map from the latest
                            // love-tags reply.
                            UserDataModifyParams p = new UserDataModifyParams(
                                    userInfo.getUid(),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    loveMap.get(love),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null
                            );
                            UserInfoRequest.modifyMineData(mContext, p, serverAccessListener);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A single task object stored in a field and given to TThreadPool each time the gender list
     * has to be fetched; the reply goes to onGetGenderTagsDone.
     */
    private Thread mGenderTagsFetcher = new Thread() {
        @Override
        public void run() {
            MiscRequest.requestGenderTags(mContext, serverAccessListener);
        }
    };

    /**
     * One listener is shared by every request this screen makes. Only onModifyMineDataDone,
     * onGetLoveTagsDone and onGetGenderTagsDone act; the other callbacks are empty. UI work is
     * handed to mHandler rather than done inside the callbacks.
     */
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {
        @Override
        public void onUserRegisterDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onUserLoginDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadUserInfoDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadPhotoDetailDone(int retCode, String retMesg, JSONObject jSRetArray) {

        }

        @Override
        public void onAddFavoriteDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onAddCommentDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadShareMeDetailDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onAddNewShareMeDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadShareMeListDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onUploadAlbumPhotosDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onModifyMineDataDone(int retCode, String retMesg, JSONObject jSRetObj) {
            // Any non-success code is dropped without a message, and the screen keeps its old
            // values.
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
                LogUtils.info(LogUtils.USER_TAG, jSRetObj.toString());

                try {
                    // The reply becomes the new profile, with the password copied over from the
                    // current userInfo.
                    UserInformation info = new UserInformation(jSRetObj, userInfo.getPassword(), true);
                    info.storeMe(mContext);
                    userInfo = info;
                    userInfo.echoMyself();
                    // Stores and replaces the profile first, then posts 40, so the redraw reads
                    // the new userInfo.
                    mHandler.sendMessage(mHandler.obtainMessage(40));
                    // The broadcast tells other parts of the app that the profile changed; a
                    // JSONException on the line above skips both the redraw and the broadcast.
                    personalInfoChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onAddFriendDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadEMUserInfoDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadFriendLstDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onAuthenticateIDDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onDeleteFriendDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadNotificationsDone(int retCode, String retMesg, JSONArray jSRetObj, int notiType) {

        }

        @Override
        public void onDeleteNotificationDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onDeleteNotificationsDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onModifyPasswordDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadHotCityDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onLoadNearbyUserDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onUpdateFriendMarkDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onLoadUserAlbumListDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onLoadRoammedCityUsersDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onLoadProvinceListDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onLoadCitiesListDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onSubmitFeedbackDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onGetVersionInfoDone(int retCode, String retMesg, JSONObject jSRetObj) {

        }

        @Override
        public void onGetBadReasonsDone(int retCode, String retMesg, JSONArray jSRetArray) {

        }

        @Override
        public void onReportBadContentDone(int retCode, String retMesgm, JSONObject jSRetObj) {

        }

        @Override
        public void onFindbackPwdDone(int retCode, String retMesgm, JSONObject jSRetObj) {

        }

        @Override
        public void onDeleteShareMeDone(int retCode, String retMesgm, JSONObject jSRetObj) {

        }

        @Override
        public void onDeletePhotosDone(int retCode, String retMesgm, JSONObject jSRetObj) {

        }

        @Override
        public void onGetNotificationCountDone(int retCode, String retMesgm, JSONArray jSRetArray) {

        }

        @Override
        public void onGetRecommendedUserDone(int retCode, String retMesgm, JSONArray jSRetArray) {

        }

        @Override
        public void onGetLoveTagsDone(int status, String msg, JSONArray response) {
            // Rebuilds the love options only on success; otherwise no picker appears.
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                LogUtils.info(LogUtils.USER_TAG, response.toString());
                Gson gson = new Gson();
                // New collections are made on each reply, so options from an earlier request do
                // not pile up.
                loveTags = new ArrayList<String>();
                loveMap = new HashMap<String, String>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // Gson maps each element to UserTagInfo; an element that cannot be read as
                        // a JSONObject is skipped and the rest are kept.
                        UserInformation.UserTagInfo info = gson.fromJson(obj.toString(),
                                UserInformation.UserTagInfo.class);
                        loveTags.add(info.name);
                        // If two options share a name, the list shows both but the map keeps only
                        // the id that was put last.
                        loveMap.put(info.name, info.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Message 57 shows the picker on the main thread once both collections are
                // complete.
                mHandler.sendMessage(mHandler.obtainMessage(57));
            }
        }

        @Override
        public void onGetGenderTagsDone(int status, String msg, JSONArray response) {
            // Fills genderTags only on a success reply; a failure leaves the field as it was,
            // which may be the null that started the fetch.
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                Gson gson = new Gson();
                genderTags = new ArrayList<String>();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        UserInformation.UserTagInfo info = gson.fromJson(obj.toString(),
                                UserInformation.UserTagInfo.class);
                        // Only names are kept, and the picked name itself is what case 47 sends.
                        genderTags.add(info.name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Message 48 shows the gender picker once the list is complete.
                mHandler.sendMessage(mHandler.obtainMessage(48));
            }
        }
    };

    /**
     * Sends an app-wide broadcast with the personal-info-changed type so that listeners outside
     * this screen can reload the profile.
     */
    private void personalInfoChanged() {
        // The action string has to match the one that FHInfoReceiver is registered for, or the
        // broadcast goes unseen.
        Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
        intent.putExtra("fhinfo_type",
                FHInfoReceiver.FHINFO_TYPE_PERSONALINFOCHANGE);
        sendBroadcast(intent);
    }
}
