/*
 * Edits every field of the profile screen, MineDataActivity, through its text dialogs, date and
 * wheel pickers, city selection results, tag menus and photo picker. After each edit it checks
 * what the page shows once the reply arrives, and at the end what the backend stored. Further
 * tests check the love picker's default item and the ID check screen, IDAuthenticateActivity, with
 * and without its name, number and photo. Popups are reached as Robolectric's latest popup window,
 * so a test notes the popup before a click and waits until a new one appears.
 */
package com.mivelin.people;

import static com.mivelin.people.PeopleTests.api;
import static com.mivelin.people.PeopleTests.photoFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.user.IDAuthenticateActivity;
import com.mivelin.user.MineDataActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.view.WheelView;
import java.util.ArrayList;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Profile editing (MineDataActivity with its pickers and menus), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest {

    private final BackendServer server = TestSupport.startBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void eachFieldIsSavedAndShownAfterTheReply() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_editor", "pw1111", "13911000021");
        MineDataActivity page = Robolectric.buildActivity(MineDataActivity.class).setup().get();

        // Nickname and introduction share one edit dialog: the text goes into its content field
        // and confirm sends it; the page's value changes only after the backend's reply.
        page.findViewById(R.id.mine_data_nicknamelayout).performClick();
        ((EditText) page.findViewById(R.id.mine_dataedit_newcontent)).setText("山风");
        page.findViewById(R.id.mine_dataedit_confirm).performClick();
        awaitText(page, R.id.mine_data_nickname, "山风");

        page.findViewById(R.id.mine_data_introductionlayout).performClick();
        ((EditText) page.findViewById(R.id.mine_dataedit_newcontent)).setText("周末去爬山");
        page.findViewById(R.id.mine_dataedit_confirm).performClick();
        awaitText(page, R.id.mine_data_introduction, "周末去爬山");

        page.findViewById(R.id.mine_data_agelayout).performClick();
        View dates = popup().getContentView();
        ((DatePicker) dates.findViewById(R.id.datesel_picker)).updateDate(1992, 4, 3);
        dates.findViewById(R.id.funcbtn_bottom_left).performClick();
        awaitText(page, R.id.mine_data_age, "90后");

        // The popup open before the click is kept so pickOnWheel can wait for the new wheel popup.
        PopupWindow before = popup();
        page.findViewById(R.id.mine_data_genderlayout).performClick();
        // Dragging one item on the gender wheel selects 文艺青年, and two items on the love wheel
        // select 已婚.
        pickOnWheel(before, 1);
        awaitText(page, R.id.mine_data_gender, "文艺青年");

        before = popup();
        page.findViewById(R.id.mine_data_lovelayout).performClick();
        pickOnWheel(before, 2);
        awaitText(page, R.id.mine_data_love, "已婚");

        page.findViewById(R.id.mine_data_hometownlayout).performClick();
        // The hometown shows province and city joined, as 浙江杭州, while the residence, with province
        // and city both 北京, shows the name once; the backend keeps only the city.
        returnCity(page, "浙江", "杭州");
        awaitText(page, R.id.mine_data_hometown, "浙江杭州");
        page.findViewById(R.id.mine_data_residelayout).performClick();
        returnCity(page, "北京", "北京");
        awaitText(page, R.id.mine_data_reside, "北京");

        page.findViewById(R.id.mine_data_tagslayout).performClick();
        GridView tags = popup().getContentView().findViewById(R.id.menu_items);
        // Tags at grid positions 0 and 3 are toggled on, so two tag views are shown and the stored
        // userTags has two entries.
        tags.performItemClick(null, 0, 0);
        tags.performItemClick(null, 3, 0);
        popup().getContentView().findViewById(R.id.menu_confirm).performClick();
        LinearLayout shownTags = page.findViewById(R.id.mine_data_tags);
        TestSupport.waitUntil(() -> shownTags.getChildCount() == 2);
        assertEquals(2, shownTags.getChildCount());

        page.findViewById(R.id.mine_data_beengonelayout).performClick();
        addCities("大理", "丽江");
        // The been-to cities are shown joined by a comma; the want-to-go list holds one city.
        awaitText(page, R.id.mine_data_beengone, "大理,丽江");
        page.findViewById(R.id.mine_data_wanttogolayout).performClick();
        addCities("拉萨");
        awaitText(page, R.id.mine_data_wanttogo, "拉萨");

        page.findViewById(R.id.mine_data_avatarlayout).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photo = new ArrayList<>();
        photo.add(photoFile("avatar.jpg", 0xFF3A7BC8));
        // The picker's result is fed back as a photo_path list; the upload is done once the stored
        // user's avatar points under /data/attachment/.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", photo));
        TestSupport.waitUntil(() -> UserInformation.fetchMe(app).getAvartaNormal().contains("/data/attachment/"));
        AppStart.show(page, "mine-data");

        JSONObject stored = api("/auth/getUserInfo?uid=" + me.getUid()).getJSONObject("data");
        assertEquals("山风", stored.getString("nickname"));
        assertEquals("周末去爬山", stored.getString("info"));
        assertEquals("文艺青年", stored.getString("genderTag"));
        assertEquals("已婚", stored.getString("emotionTag"));
        // birthcity holds only the city, not the province shown on the page.
        assertEquals("杭州", stored.getString("birthcity"));
        assertEquals("北京", stored.getString("residecity"));
        assertEquals(2, stored.getJSONObject("userTags").length());
        assertEquals("拉萨", stored.getJSONArray("userTagWantToGo").getJSONObject(0).getString("name"));
        assertTrue(stored.getString("avatar").contains("/data/attachment/"));
    }

    @Test
    public void setOnTheLovePickerWithoutScrollingSavesTheItemItShows() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_lovenow", "pw1111", "13911000024");
        MineDataActivity page = Robolectric.buildActivity(MineDataActivity.class).setup().get();

        PopupWindow before = popup();
        page.findViewById(R.id.mine_data_lovelayout).performClick();
        TestSupport.waitUntil(() -> popup() != before);
        // Set is pressed without touching the wheel, so the item it shows first, 单身, is saved.
        popup().getContentView().findViewById(R.id.funcbtn_bottom_left).performClick();
        awaitText(page, R.id.mine_data_love, "单身");
        assertEquals("单身", api("/auth/getUserInfo?uid=" + me.getUid()).getJSONObject("data").getString("emotionTag"));
    }

    @Test
    public void idCheckSendsNameNumberAndPhotoAndStoresTheVerifiedUser() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_idcheck", "pw1111", "13911000022");
        IDAuthenticateActivity page = Robolectric.buildActivity(IDAuthenticateActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.id_auth_username)).setText("张三");
        ((EditText) page.findViewById(R.id.id_auth_idno)).setText("330106199001011234");
        page.findViewById(R.id.id_auth_idphoto).performClick();
        Intent pick = shadowOf(page).getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photo = new ArrayList<>();
        photo.add(photoFile("idcard.jpg", 0xFF3A7BC8));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", photo));
        AppStart.show(page, "id-check");

        // Name, number and photo are all present, so the check is sent; on success the verify
        // status is "1" in both the locally stored user and the backend's verify6.
        page.findViewById(R.id.id_auth_go).performClick();
        TestSupport.waitUntil(() -> app.getString(R.string.authenticate_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(app.getString(R.string.authenticate_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", UserInformation.fetchMe(app).getVerifyStatus());
        assertEquals("1", api("/auth/getUserInfo?uid=" + me.getUid()).getJSONObject("data").getString("verify6"));
    }

    @Test
    public void idCheckWithoutNameNumberOrPhotoGivesItsHintsAndSendsNothing() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_idhint", "pw1111", "13911000023");
        IDAuthenticateActivity page = Robolectric.buildActivity(IDAuthenticateActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.id_auth_idno)).setText("330106199001011234");
        // The name is checked before the photo: with only a number the hint is invalid_nameorid,
        // and with a name but no photo it is invalid_idnophoto.
        page.findViewById(R.id.id_auth_go).performClick();
        assertEquals(app.getString(R.string.invalid_nameorid), ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.id_auth_username)).setText("张三");
        page.findViewById(R.id.id_auth_go).performClick();
        assertEquals(app.getString(R.string.invalid_idnophoto), ShadowToast.getTextOfLatestToast());
        // verify6 stays "0", showing neither tap reached the backend.
        assertEquals("0", api("/auth/getUserInfo?uid=" + me.getUid()).getJSONObject("data").getString("verify6"));
    }

    /** Waits for the wheel picker after the popup before, drags it to the item at index, lets it settle, and taps "set". */
    private void pickOnWheel(PopupWindow before, int index) {
        TestSupport.waitUntil(() -> popup() != before);
        View content = popup().getContentView();
        WheelView wheel = content.findViewById(R.id.textsel_picker);
        // One item is taken as a fifth of the wheel's height: a 250 px wheel gives 50 px, so index
        // 2 drags 100 px upward from the middle.
        float unit = wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, y - unit * index, 0));
        // A second move at the same spot 900 ms later brings the tracked speed to zero, so the
        // release does not fling and the wheel settles on the dragged item.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - unit * index, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 10, y - unit * index, 0));
        content.findViewById(R.id.funcbtn_bottom_left).performClick();
    }

    /** Adds the cities in the open addable menu, one by one, and confirms. */
    private void addCities(String... cities) {
        View menu = popup().getContentView();
        GridView grid = menu.findViewById(R.id.menu_items);
        for (String city : cities) {
            // The grid's last item is the entry for adding a city; its edit field's confirm adds
            // the typed city to the list.
            grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
            ((EditText) menu.findViewById(R.id.menu_edit_newcontent)).setText(city);
            menu.findViewById(R.id.menu_edit_confirm).performClick();
        }
        // The menu's own confirm saves the whole list after all additions.
        menu.findViewById(R.id.menu_confirm).performClick();
    }

    /** Answers the city selection screen the page opened, as that screen does on a pick. */
    private static void returnCity(Activity page, String province, String city) {
        Intent selection = shadowOf(page).getNextStartedActivity();
        assertEquals(CitySelectionActivity.class.getName(), selection.getComponent().getClassName());
        // The page must ask the selection screen for a city-only pick.
        assertTrue(selection.getBooleanExtra("only_select_city", false));
        shadowOf(page).receiveResult(selection, Activity.RESULT_OK,
                new Intent().putExtra("province_name", province).putExtra("city_name", city));
    }

    private PopupWindow popup() {
        // The most recent popup window shown in the application, which callers compare with one
        // noted before a click.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static void awaitText(Activity page, int id, String expected) {
        // Polls the view's text until it equals the expected string.
        TestSupport.waitUntil(() -> expected.equals(((TextView) page.findViewById(id)).getText().toString()));
        assertEquals(expected, ((TextView) page.findViewById(id)).getText().toString());
    }
}
