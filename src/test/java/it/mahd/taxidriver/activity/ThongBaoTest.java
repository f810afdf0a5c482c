/*
 * Tests ThongBaoActivity, the notice screen, in two ways. In one, a notice sent through the
 * company server reaches it via the service. In the other, a notice opened directly closes itself
 * in reaction to TaxiModelNew events on the EventBus. The static isRunning flag must be set while
 * the screen is open and cleared once it is destroyed.
 */
package it.mahd.taxidriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import companyserver.CompanyServer;
import companyserver.NotificationRoutes;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.util.UtilView;

@RunWith(RobolectricTestRunner.class)
public class ThongBaoTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();

    private CompanyServer server;
    private ServiceController<AdsunService> service;

    @After
    public void tearDown() {
        // Only the first test creates the service and the server; the second leaves both null, so
        // for it only the sticky events are cleared.
        if (service != null) {
            service.destroy();
            server.stop();
        }
        EventBus.getDefault().removeAllStickyEvents();
    }

    private static Intent notice(String html) {
        // Builds the intent the screen reads, with the notice body as HTML and its creation time,
        // so the screen can be opened without the server.
        return new Intent(RuntimeEnvironment.getApplication(), ThongBaoActivity.class)
                .putExtra("Extra_Data", html)
                .putExtra("Extra_Data_Time_Create", "2026-12-14T08:30:00");
    }

    @Test
    public void aNoticeTheServerSendsOpensFullScreenAndOkClosesIt() throws Exception {
        server = StandIns.startCompanyServer(app);
        StandIns.signIn(app, server, "taixe01");
        // The notice holds bold markup; the screen must show its text with the tags removed.
        NotificationRoutes.Message sent = NotificationRoutes.messages(server)
                .sendNotice(server.driver("taixe01"), "Đường <b>Lê Lợi</b> cấm xe từ 20 giờ");
        service = Robolectric.buildService(AdsunService.class).create();
        final Intent[] opened = new Intent[1];
        // Polls for the activity the service starts and keeps the popped intent, since
        // getNextStartedActivity removes it.
        assertTrue(StandIns.waitFor(() -> (opened[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(ThongBaoActivity.class.getName(), opened[0].getComponent().getClassName());

        ActivityController<ThongBaoActivity> screen = Robolectric.buildActivity(ThongBaoActivity.class, opened[0]).setup();
        ThongBaoActivity notice = screen.get();
        assertTrue(ThongBaoActivity.isRunning);
        assertEquals("Đường Lê Lợi cấm xe từ 20 giờ",
                ((TextView) notice.findViewById(R.id.server_info_cotent)).getText().toString());
        // The time label must equal the server message's Time formatted by
        // UtilView.StringToDateString7.
        assertEquals(UtilView.StringToDateString7(sent.Time),
                ((TextView) notice.findViewById(R.id.txtTime)).getText().toString());
        notice.findViewById(R.id.server_info_ok).performClick();
        assertTrue(notice.isFinishing());
        // Running the rest of the lifecycle is what clears isRunning; in Robolectric, finish()
        // only marks the activity as finishing and does not destroy it.
        screen.pause().stop().destroy();
        assertFalse(ThongBaoActivity.isRunning);
    }

    @Test
    public void lostDataNoticeClosesOnceTheTaxiStateArrivesAgain() {
        ActivityController<ThongBaoActivity> screen = Robolectric.buildActivity(ThongBaoActivity.class,
                notice(app.getString(R.string.notyfication_off_data))).setup();
        ThongBaoActivity notice = screen.get();
        TaxiModelNew failed = new TaxiModelNew();
        // A sticky TaxiModelNew marked as an error leaves the screen open; a later one without the
        // error flag replaces it and makes the screen finish.
        failed.setError(true);
        EventBus.getDefault().postSticky(failed);
        // Idling runs any delivery queued on the main thread before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isFinishing());
        EventBus.getDefault().postSticky(new TaxiModelNew());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notice.isFinishing());
        screen.pause().stop().destroy();
    }
}
