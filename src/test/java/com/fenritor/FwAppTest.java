/*
 * Robolectric tests that start a host activity and exercise several framework parts: status-bar
 * tracking in the application, the fragment navigation stack with request codes and results, a
 * popover grid, a confirm dialog and the settings store. UI steps are followed by idling the main
 * looper, so work posted to it runs before the asserts. tearDown clears the static root screen so
 * one test's screen cannot carry over into the next.
 */
package com.fenritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;

import com.fenritor.FwScreens.HostActivity;
import com.fenritor.FwScreens.TextScreen;
import com.fenritor.app.dialog.ConfirmDialogListener;
import com.fenritor.ui.app.kbase.KActivityHelper;
import com.fenritor.ui.app.kbase.KSettingsManager;
import com.fenritor.ui.app.kbase.core_app.KBaseApplication;
import com.fenritor.ui.app.kbase.core_app.TrackingStatusBarPosManager;
import com.fenritor.ui.popover.Popover;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Framework jobs F1 (app core), F2 (navigation stack), F3 (popover), F8 (dialogs), F16 (settings). */
@RunWith(RobolectricTestRunner.class)
public class FwAppTest {

    @After
    public void tearDown() {
        // root is static, so it lives for the whole test JVM unless reset here.
        HostActivity.root = null;
    }

    private static HostActivity startHost() {
        // setup() drives the activity through create, start and resume. Idling afterwards runs
        // whatever those steps posted to the main looper.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void appManagerTracksStatusBarOfResumedActivity() {
        // This cast needs the test application to be a KBaseApplication.
        KBaseApplication app = (KBaseApplication) RuntimeEnvironment.getApplication();
        assertNotNull(KBaseApplication.getAppManager(app).getTrackingStatusBarManager());

        HostActivity activity = startHost();
        // Advances the main looper by 4 simulated seconds, so delayed tasks due within that time
        // run before tracking is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        assertTrue(TrackingStatusBarPosManager.isTrackedStatusBarPosition(activity));
    }

    @Test
    public void navigationStackOpensAndGoesBackWithResult() {
        TextScreen first = new TextScreen();
        // root is set before the activity starts, so first is the screen the stack falls back to
        // after second returns.
        HostActivity.root = first;
        HostActivity activity = startHost();
        TextScreen second = new TextScreen();
        second.setHasNavigationBar(true);
        second.setTitle("Second");

        // Request code 7 travels with second and comes back to first as backRequestCode, along
        // with the data passed on return.
        first.openNextFragment(7, second);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(second, activity.getTransitionFragment().getCurrentChildFragmentOnStack());
        assertEquals("Second", second.getTitle());

        second.backToPreviousFragment("picked", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, activity.getTransitionFragment().getCurrentChildFragmentOnStack());
        assertEquals(7, first.backRequestCode);
        assertEquals("picked", first.backData);
        // With only first left on the stack, the test expects onKeyBackPressed to return false.
        assertFalse(activity.getTransitionFragment().onKeyBackPressed());
    }

    @Test
    public void popoverGridReportsItemAndCloses() {
        HostActivity activity = startHost();
        Popover popover = new Popover(activity, "Menu", new String[]{"Call", "SMS"}, 2);
        // Passes one state drawable per item, matching the two items.
        popover.setThemeForItem(new StateListDrawable[]{new StateListDrawable(), new StateListDrawable()}, Color.WHITE);
        List<Integer> clicked = new ArrayList<>();
        popover.setOnGridItemClickListener((parent, view, position, id) -> clicked.add(position));

        popover.show(activity.getWindow().getDecorView());
        assertTrue(popover.isShowing());
        // Builds item 1's view straight from the adapter and clicks it. The test expects that
        // click both to report position 1 and to close the popover.
        popover.getGridView().getAdapter().getView(1, null, popover.getGridView()).performClick();

        assertEquals(List.of(1), clicked);
        assertFalse(popover.isShowing());
    }

    @Test
    public void confirmDialogReportsConfirmation() {
        HostActivity activity = startHost();
        KActivityHelper helper = (KActivityHelper) activity.getActivityHelper();
        List<String> answers = new ArrayList<>();

        helper.showConfirmDlg("Title", "Sure?", new ConfirmDialogListener() {
            @Override
            public void onConfirmAction(DialogInterface dialog) {
                answers.add("yes");
            }

            @Override
            public void onCancelAction(DialogInterface dialog) {
                answers.add("no");
            }
        });
        // ShadowDialog returns the most recently shown dialog, which is the one showConfirmDlg
        // just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test treats button3 as the confirm button: clicking it must record only "yes" and
        // close the dialog.
        dialog.findViewById(R.id.button3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("yes"), answers);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void settingsKeepTypedValuesAndFirstTimeFlags() {
        // Settings come from an instance fetched per application context.
        KSettingsManager settings = KSettingsManager.getInstance(RuntimeEnvironment.getApplication());

        settings.trackValue("speed", 42);
        // The first-time flag is keyed by the object passed, here the test instance. It reads true
        // before being cleared and false after.
        assertTrue(settings.isFirstTimeOpen(this));
        settings.setFirstTimeOpen(this, false);

        assertEquals(42, settings.getValue("speed", 0));
        assertFalse(settings.isFirstTimeOpen(this));
    }
}
