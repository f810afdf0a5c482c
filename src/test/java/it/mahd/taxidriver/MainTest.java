/*
 * Checks logging out from Main's drawer. With a token stored, tapping the logout entry and
 * confirming clears the token, sets the logout flag, and starts SplashScreenActivity, which stays
 * open and offers the type choice. tapDrawerEntry reaches the entry through touch events on the
 * drawer list rather than a direct call.
 */
package it.mahd.taxidriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import it.mahd.taxidriver.activity.SplashScreenActivity;
import it.mahd.taxidriver.app.DDApplication;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    /** Taps the drawer row with this title (among the last rows), as a finger would. */
    private static void tapDrawerEntry(Main main, String title) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        RecyclerView list = main.findViewById(R.id.drawerList);
        // Rows off screen have no child view, so the list scrolls to its end, where the entry
        // sits, before its children are searched.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lets the drawer opening and the scroll settle so the children have their final
        // positions.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                // getX and getY are relative to the list, the row's parent, which matches the
                // coordinates the list's touch events use.
                float x = row.getX() + row.getWidth() / 2f;
                float y = row.getY() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // Same point, with the up event 50 ms after the down, so the list sees a tap on
                // that row.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        // Only rows laid out after the scroll are searched.
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void logoutFromTheDrawerForgetsTheLoginAndShowsTheTypeChoice() {
        app.Token.setValue("abc");
        // Starts logged in and not yet logged out, so the assertions below show the change.
        app.IsHandleLogout.setValue(false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        tapDrawerEntry(main, main.getString(R.string.logout_title));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("", app.Token.getValue());
        assertTrue(app.IsHandleLogout.getValue());
        // Takes the intent Main started; the splash is then built from that same intent.
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, start).setup().get();
        assertFalse(splash.isFinishing());
        assertTrue(splash.findViewById(R.id.btnSelectType).isShown());
    }
}
