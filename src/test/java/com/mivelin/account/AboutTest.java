/*
 * Exercises the about screen against the backend replacement. Each test builds AboutmeActivity and
 * waits on the main looper until the version text view is filled from the server's reply, then
 * clicks a view and checks what follows. The download path is reached by lowering the installed
 * version through the shadow package manager's mutable PackageInfo. The queued download is then
 * read back from the shadow DownloadManager and completed by sending its broadcast. Sharing is
 * checked on the Umeng service the click configured, and the introduction link by building the
 * activity from the intent the click started.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.setting.AboutmeActivity;
import com.mivelin.setting.IntroductionActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The about screen: the server's version against the installed one, sharing the app, the introduction. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    /**
     * A new instance, and so a new server, for each test method.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Lets pending replies arrive before the server goes away, so none leaks into the next
        // test.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void theServersVersionIsTheInstalledOne() throws Exception {
        AboutmeActivity about = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
        TextView version = about.findViewById(R.id.aboutme_newversion);
        // A non-empty text means the server's version reply has been delivered.
        TestSupport.waitUntil(() -> version.length() > 0);
        AppStart.show(about, "about");

        assertEquals("1.0.0.1", version.getText().toString());
        about.findViewById(R.id.aboutme_newversion_layout).performClick();
        // Clicking the version row replaces the version text with the already-latest message.
        assertEquals(about.getString(R.string.already_latest), version.getText().toString());
    }

    @Test
    public void anOlderInstalledAppDownloadsTheNewOneAndOffersToInstallIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        AboutmeActivity about = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
        TextView version = about.findViewById(R.id.aboutme_newversion);
        TestSupport.waitUntil(() -> version.length() > 0);
        about.findViewById(R.id.aboutme_newversion_layout).performClick();

        // A query with no filter returns every enqueued download; moveToFirst being true means at
        // least one was enqueued.
        Cursor download = ((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(download.moveToFirst());
        // The APK address is built on MAIN_ADDRESS, which startBackend pointed at this server.
        assertEquals(ServerConstants.MAIN_ADDRESS + "static/mivelin.apk",
                download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        long id = download.getLong(download.getColumnIndex(DownloadManager.COLUMN_ID));
        // Sending the completion broadcast with the queued download's id stands in for the
        // download finishing. Idling the looper lets the screen's receiver run and show its yes/no
        // popup.
        about.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(about.getString(R.string.newver_got), ((TextView) popupView(about, R.id.yesno_message)).getText().toString());
    }

    @Test
    public void anInstalledVersionOfThreePartsIsComparedWithoutACrash() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        AboutmeActivity about = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
        TextView version = about.findViewById(R.id.aboutme_newversion);
        TestSupport.waitUntil(() -> version.length() > 0);
        about.findViewById(R.id.aboutme_newversion_layout).performClick();

        Cursor download = ((DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertTrue(about.getString(R.string.already_latest).equals(version.getText().toString()) || download.moveToFirst());
    }

    /** A view of the popup shown last over the activity (PopupWindow has no shadow that keeps it). */
    private static View popupView(Activity activity, int id) {
        // The window manager keeps its views in the order they were added, so scanning from the
        // end finds the newest popup first.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            // The activity's own decor view is skipped, and isShown excludes a popup that is
            // hidden or no longer attached.
            if (windows.get(i) != activity.getWindow().getDecorView() && v != null && v.isShown()) {
                return v;
            }
        }
        // The message names the resource entry of the id that was looked for.
        throw new AssertionError("no popup shows " + activity.getResources().getResourceEntryName(id));
    }

    @Test
    public void sharingOffersTheAppOnTheSharePlatforms() throws Exception {
        AboutmeActivity about = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
        TextView version = about.findViewById(R.id.aboutme_newversion);
        TestSupport.waitUntil(() -> version.length() > 0);
        about.findViewById(R.id.aboutme_share).performClick();

        UMSocialService share = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The share click has set the about screen as the service's panel activity.
        assertSame(about, share.getPanelActivity());
        assertTrue(Arrays.asList(share.getConfig().getPlatforms()).contains(SHARE_MEDIA.WEIXIN));
        // The WeChat content must carry the app's share title and target URL from the string
        // resources.
        WeiXinShareContent weixin = share.getShareMedia(WeiXinShareContent.class);
        assertEquals(about.getString(R.string.aboutme_share_title), weixin.getTitle());
        assertEquals(about.getString(R.string.aboutme_share_url), weixin.getTargetUrl());
    }

    @Test
    public void theIntroductionLinkShowsTheIntroduction() throws Exception {
        AboutmeActivity about = Robolectric.buildActivity(AboutmeActivity.class).setup().get();
        about.findViewById(R.id.aboutme_version_abbrev).performClick();
        // The intent that the click on the version abbreviation started is used to build the
        // introduction screen, so any extras it carries reach that screen.
        Intent intent = shadowOf(about).getNextStartedActivity();
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, intent).setup().get();
        AppStart.show(intro, "introduction");

        // Checks only the opening of the introduction text placed in the content view.
        assertTrue(((TextView) intro.findViewById(R.id.introduction_content)).getText().toString().startsWith("还在跟团游"));
    }
}
