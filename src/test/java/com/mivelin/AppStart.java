/*
 * Walks the app's screens as a user would see them. start() brings up the backend replacement
 * through TestSupport, runs the launcher twice in one test method, and stops the server in a
 * finally block. Each run builds the launcher activity from the package's launch intent. It then
 * waits until the shown screen finishes or starts another, records it with show, and builds the
 * next activity from the started intent. show idles the main looper, prints the tree through the
 * recursive dump, and draws the decor view into a PNG; AboutTest calls it for its own screenshots.
 */
package com.mivelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: `mvn -q test -Dtest=AppStart`. Starts the backend replacement, points the app at it,
 * starts the manifest's launcher as a first run and once more as a later run (preferences kept), follows the
 * activities each one starts, prints each screen's view tree and writes target/screenshots/*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        backend.BackendServer server = TestSupport.startBackend();
        try {
            run("first-run");
            run("later-run");
        } finally {
            // In finally, so the backend is stopped even when a run throws.
            server.stop();
        }
    }

    private static void run(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent names the manifest's launcher activity; its component's class name is
        // loaded by reflection below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so it has a
        // laid-out window to wait on and draw.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // At most five screens per run, so a chain of activities that keeps starting new ones
        // still ends; a null activity means the last screen started nothing.
        for (int step = 0; activity != null && step < 5; step++) {
            Activity shown = activity;
            // The effectively final copy lets the lambda see this step's activity. If a screen
            // neither finishes nor starts another, waitUntil gives up after ten seconds and the
            // screen is shown anyway.
            TestSupport.waitUntil(() -> shown.isFinishing() || shadowOf(shown).peekNextStartedActivity() != null);
            show(activity, name + "-" + step);
            // getNextStartedActivity consumes the intent that the wait only peeked at. For the
            // name first-run, the screens are saved as first-run-0, first-run-1 and so on.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
    }

    /** Prints the screen's view tree and writes its screenshot. */
    public static void show(Activity activity, String name) throws Exception {
        // Runs pending layout and posted work, so sizes and texts are final before they are
        // printed and drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        // The tree is printed from the content view, leaving out the window decor, while the
        // screenshot draws the whole decor view.
        dump(root.findViewById(android.R.id.content), "  ");
        File dir = new File("target/screenshots");
        dir.mkdirs();
        // createBitmap rejects a zero size, so a root that was never laid out (width 0) still
        // yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void dump(View v, String indent) {
        // A GONE view and its whole subtree are left out; INVISIBLE views are still printed.
        if (v.getVisibility() == View.GONE) return;
        // Views with no id (NO_ID is -1) or id 0 get no name.
        String id = v.getId() <= 0 ? "" : " #" + safeName(v);
        // Also covers buttons and edit texts, which extend TextView.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        // Bounds are relative to the parent: left,top, then width x height.
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            // Each level of nesting adds two spaces of indent.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            // Ids with no resource entry, such as ones generated at runtime, make
            // getResourceEntryName throw, so the raw id is printed in hex; 255 prints as ff.
            return Integer.toHexString(v.getId());
        }
    }
}
