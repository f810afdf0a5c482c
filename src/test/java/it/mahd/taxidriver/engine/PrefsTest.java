/*
 * Checks the typed preference wrappers on the Robolectric application. Each wrapper reads the
 * value stored under its key, or its constructor default when none is stored, and ArrayPrefs keeps
 * a list of strings.
 */
package it.mahd.taxidriver.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void typedPrefsKeepValuesAndFallBackToDefaultsWhenUnset() {
        StringPrefs token = new StringPrefs(context, "Token", "none");
        assertEquals("none", token.getValue());
        token.setValue("abc");
        // A fresh wrapper on the same key reads "abc", so the value is stored under the key and
        // not held in the token object.
        assertEquals("abc", new StringPrefs(context, "Token", "none").getValue());
        token.unset();
        // After unset, getValue falls back to the default again.
        assertEquals("none", token.getValue());

        IntegerPrefs count = new IntegerPrefs(context, "count", 7);
        count.setValue(3);
        assertEquals(3, count.getValue());
        LongPrefs time = new LongPrefs(context, "time", 1);
        time.setValue(99L);
        // LongPrefs returns a boxed Long, so the expected value is boxed too.
        assertEquals(Long.valueOf(99L), time.getValue());
        BooleanPrefs flag = new BooleanPrefs(context, "flag", false);
        assertFalse(flag.getValue());
        flag.setValue(true);
        assertTrue(flag.getValue());
    }

    @Test
    public void arrayPrefsReadBackOnlyTheStoredSize() {
        ArrayPrefs list = new ArrayPrefs(context, "list", "");
        // An empty-string default reads back as an empty list.
        assertTrue(list.getValue().isEmpty());
        list.setValue(new ArrayList<>(Arrays.asList("a", "b", "c")));
        list.setValue(new ArrayList<>(Arrays.asList("x")));
        // Overwriting three items with one must not leave "b" and "c" behind.
        assertEquals(Arrays.asList("x"), list.getValue());
    }
}
