/*
 * Static helpers for the people tests: reading a TextView's text by id from an activity or a view,
 * and URL-encoding query values. They also write a small JPEG into the cache directory and make
 * one GET call to the backend, returning its JSON reply.
 */
package com.mivelin.people;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;
import com.mivelin.serverapi.ServerConstants;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Backend calls, photos and view texts, shared by the people tests. */
final class PeopleTests {

    private PeopleTests() {
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * UTF-8 percent-encoding, so Chinese text survives as a query value.
     */
    static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** A small JPEG on the device, as the photo picker returns it. */
    static String photoFile(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 120 by 90 bitmap filled with one colour is saved at JPEG quality 90, and its absolute
        // path is returned as the picker would return it.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** One call to the backend replacement, as a plain GET. */
    static JSONObject api(String pathAndQuery) throws Exception {
        // No request method is set, so HttpURLConnection sends a GET; an error status makes
        // getInputStream throw instead of returning a body.
        HttpURLConnection c = (HttpURLConnection) new URL(ServerConstants.SERVER_ADDRESS + pathAndQuery).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole body is read and decoded as UTF-8, then parsed as one JSON object.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
