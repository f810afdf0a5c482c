/*
 * Tests the notification list in Main's drawer and the image zoom screen against a CompanyServer
 * that StandIns starts and signs taixe01 into. The list test waits for the adapter, lays the list
 * out by hand to read the row texts, then taps rows. For each tap it reads the next started
 * activity and the MessageImageModel serialized under "extra_data". The zoom test builds that
 * screen from an image message taken straight from the server's store. It then advances the paused
 * main looper until the photo has a drawable.
 */
package it.mahd.taxidriver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.NotificationRoutes;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.activity.DetailMessageActivity;
import it.mahd.taxidriver.activity.DetailMessageHTMLActivity;
import it.mahd.taxidriver.activity.ImageZoomActivity;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.MessageImageModel;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        // Each test starts with a signed-in driver whose messages the server holds.
        StandIns.signIn(app, server, "taixe01");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The texts of the list's rows as laid out: a header's text, or a row's "number|content". */
    private static List<String> rows(RecyclerView list) {
        // Nothing lays the list out on its own here, so it is measured and laid out by hand; 4000
        // px of height leaves room for all five items to become children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only header rows have section_text; message rows carry a number view and a content
            // view instead.
            TextView header = row.findViewById(R.id.section_text);
            out.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.txtSTT)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txtContent)).getText());
        }
        return out;
    }

    private static void tap(RecyclerView list, View row) {
        // Down and up at the row's centre, 50 ms apart, are sent through the list, so its own
        // touch handling sees one tap at that spot.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawerListsTheServersMessagesByDayAndRowsOpenTheirDetailScreen() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.onDrawerItemSelected(app.getString(R.string.notification));
        // Runs the main-thread work the drawer choice queued, such as the fragment change, before
        // the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = main.findViewById(R.id.cardList);
        // Five items means two day headers and three messages; the adapter count reaches this only
        // once the server has answered.
        assertTrue(StandIns.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5));

        // The stand-in's messages, newest first: today a text and an image, yesterday an HTML page.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        List<String> shown = rows(list);
        assertEquals("Ngày " + day.format(Calendar.getInstance().getTime()), shown.get(0));
        assertTrue(shown.get(1), shown.get(1).startsWith("1|Chào mừng taixe01"));
        assertEquals("2|Bản đồ khu vực đón khách sân bay", shown.get(2));
        assertEquals("Ngày " + day.format(yesterday.getTime()), shown.get(3));
        // Numbering runs on across sections, so the message under yesterday's header is 3, not 1.
        assertEquals("3|Quy định mới về đồng hồ", shown.get(4));

        // Child 1 is today's text message; it opens the plain detail screen with its model as
        // extra_data.
        tap(list, list.getChildAt(1));
        // getNextStartedActivity hands out started intents in order, one per call.
        Intent text = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailMessageActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(MessageImageModel.TEXT_MESSAGE, ((MessageImageModel) text.getSerializableExtra("extra_data")).getType());

        // Child 4 is yesterday's HTML message; its content reaches DetailMessageHTMLActivity with
        // the markup intact.
        tap(list, list.getChildAt(4));
        Intent html = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailMessageHTMLActivity.class.getName(), html.getComponent().getClassName());
        MessageImageModel page = (MessageImageModel) html.getSerializableExtra("extra_data");
        assertTrue(page.getContent().contains("<b>bắt buộc</b>"));
    }

    @Test
    public void imageZoomLoadsTheImageTheServerServes() throws Exception {
        MessageImageModel image = null;
        // Builds the model from the server's own image message for taixe01; if there were several,
        // the last one would be kept.
        for (NotificationRoutes.Message m : NotificationRoutes.messages(server).of(server.driver("taixe01"))) {
            if (m.Type == MessageImageModel.IMAGE_MESSAGE) {
                image = new MessageImageModel(m.Type, m.Content, m.Time);
            }
        }
        assertNotNull(image);
        // Passed under the same extra key the list rows use.
        Intent intent = new Intent(app, ImageZoomActivity.class).putExtra("extra_data", image);
        final PhotoView photo = Robolectric.buildActivity(ImageZoomActivity.class, intent).setup().get()
                .findViewById(R.id.iv_photo);
        // Picasso hands finished loads over in batches after 200 ms of the (paused) clock.
        assertTrue(StandIns.waitFor(() -> {
            // Each poll moves the main looper's clock on by 250 ms, past the batching delay, so
            // one poll can deliver a finished load.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return photo.getDrawable() != null;
        }));
    }
}
