package com.mivelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The committed R.java is compiled as it is: every resource that the resource table defines under
 * com.mivelin must carry the id R.java gives its name (values/public.xml pins them), and every
 * styleable index must point at the attr its name says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the resource table alone; app.MainApp is not needed
public class ResourceIdsTest {

    @Test
    public void everyDefinedResourceHasTheIdOfTheCommittedR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> bad = new ArrayList<>();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            // Styleable fields are indexes and arrays, not resource ids; the second test checks
            // them.
            if (type == R.styleable.class) continue;
            for (Field f : type.getFields()) {
                String name = type == R.style.class ? styleName(res, f.getName()) : f.getName();
                // 0 means the table defines no such name, although R.java has it; that field is
                // not checked.
                int defined = res.getIdentifier(name, type.getSimpleName(), "com.mivelin");
                if (defined == 0) continue;
                checked++;
                if (defined != f.getInt(null)) {
                    bad.add(type.getSimpleName() + "/" + name + " is 0x" + Integer.toHexString(defined));
                }
            }
        }
        assertEquals("wrong pins: " + bad, 0, bad.size());
        // Makes sure the test compared something, so a wrong package name cannot pass it with
        // nothing checked.
        assertTrue(checked > 50);
    }

    @Test
    public void styleableIndexesPointAtTheirAttrs() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> bad = new ArrayList<>();
        for (Field f : R.styleable.class.getFields()) {
            // Only the int index fields are taken here; the int[] arrays are matched in the inner
            // loop.
            if (f.getType() != int.class) continue;
            for (Field arr : R.styleable.class.getFields()) {
                // An index is named array + '_' + attr. For example, array "Foo" and index
                // "Foo_bar" give the attr "bar".
                if (arr.getType() != int[].class || !f.getName().startsWith(arr.getName() + "_")) continue;
                String attr = f.getName().substring(arr.getName().length() + 1);
                int id = ((int[]) arr.get(null))[f.getInt(null)];
                // Framework attrs (android_) are not in this package. A suffix that names no attr
                // comes from a shorter array name matching as a prefix, e.g. "Foo" against
                // "Foo_Bar_baz". Both are skipped.
                if (attr.startsWith("android_") || res.getIdentifier(attr, "attr", "com.mivelin") == 0) continue;
                String actual = res.getResourceEntryName(id);
                if (!actual.equals(attr)) bad.add(f.getName() + " -> " + actual);
            }
        }
        assertEquals("mismatches: " + bad, 0, bad.size());
    }

    /** R.java flattens a style's dots to '_': find the defined name it stands for. */
    private static String styleName(Resources res, String flat) {
        // "Theme_App" becomes "Theme.App". If no style has the dotted name, the flat name is kept.
        String dotted = flat.replace('_', '.');
        return res.getIdentifier(dotted, "style", "com.mivelin") != 0 ? dotted : flat;
    }
}
