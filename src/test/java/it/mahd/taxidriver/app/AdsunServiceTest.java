/*
 * Drives AdsunService under Robolectric against a CompanyServer from StandIns and a TaxiMeter
 * attached at the Bluetooth address and name stored in the app's preferences. Each test starts the
 * service itself, after setUp has prepared the server, the meter and the EventBus registration.
 * The test talks to the service only through the default EventBus. Meter frames and Command
 * objects go in, and the sticky TaxiModelNew and ServiceCMDEvent and the non-request Commands come
 * out. Checks poll with StandIns.waitFor before they read a result, and tearDown clears sticky
 * events because the default bus outlives each test.
 */
package it.mahd.taxidriver.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import companyserver.CompanyServer;
import companyserver.ServiceRoutes;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.activity.BluetoothActivity;
import it.mahd.taxidriver.event.ServiceCMDEvent;
import it.mahd.taxidriver.event.ServiceEvent;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinDongHo;
import it.mahd.taxidriver.network.TaxiModelBT;
import it.mahd.taxidriver.util.ParseDataFromBT;
import taximeter.TaxiMeter;

/**
 * AdsunService between the screens, the company server's stand-in and the taximeter's stand-in
 * (attached to Robolectric's Bluetooth socket at the default meter address).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsunServiceTest {
    /**
     * A meter command frame that the tests hand to the meter directly and also post as a screen
     * Command; answers are matched against this exact text.
     */
    private static final String HIRED = "*$$$$$$,METER|HIRED|015#\r\n";

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    private CompanyServer server;
    private TaxiMeter meter;
    private ServiceController<AdsunService> service;
    /**
     * Every non-request Command seen on the bus, in arrival order; answer() searches it.
     */
    private final List<Command> answers = new ArrayList<>();

    @Subscribe
    public void onEvent(Command command) {
        // Skips TYPE_REQUEST commands, so answers holds only the outcomes the tests assert on,
        // such as TYPE_SENT or TYPE_FAILED.
        if (command.getType() != Command.TYPE_REQUEST) {
            answers.add(command);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(app);
        meter = new TaxiMeter("ADSUN01");
        // A 100 ms status period makes status frames, and with them TaxiModelNew updates, arrive
        // often enough for the polled waits.
        meter.setStatusIntervalMs(100);
        // The meter listens at the address and name the app reads from its own preferences, so the
        // service reaches it when it connects.
        meter.attachToBluetooth(app.BtAddress.getValue(), app.BtName.getValue());
        // Set before any service is created, so the service takes the Bluetooth path from its
        // start.
        app.isUseBluetooth.setValue(true);
        // Registered before any service starts, so no answer is missed.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (service != null) {
            service.destroy();
        }
        meter.detach();
        server.stop();
        // The default EventBus is shared by every test in the process. A sticky TaxiModelNew or
        // ServiceCMDEvent left here would satisfy the next test's waits before its own service
        // posts anything.
        EventBus.getDefault().removeAllStickyEvents();
    }

    private void startService() {
        // create() runs only onCreate; tests call this after setUp, so the server and the meter
        // are already listening.
        service = Robolectric.buildService(AdsunService.class).create();
    }

    private static TaxiModelNew taxi() {
        // The latest sticky TaxiModelNew, or null until the service has posted one.
        return EventBus.getDefault().getStickyEvent(TaxiModelNew.class);
    }

    /**
     * The first collected answer with exactly this command text, or null; a later answer with the
     * same text is never returned.
     */
    private Command answer(String cmd) {
        for (Command c : answers) {
            if (c.getCmd().equals(cmd)) {
                return c;
            }
        }
        return null;
    }

    @Test
    public void meterStatusBecomesTheTaxiStateTheScreensRead() throws Exception {
        startService();
        meter.handle(HIRED);
        meter.drive(3000);
        meter.waitSeconds(120);
        // Polls until the model's meter money equals meter.getFare(), so the reads below see the
        // state after the drive and the wait rather than an earlier frame.
        assertTrue(StandIns.waitFor(() -> taxi() != null && taxi().getThongTinDinhVi().getThongTinDongHo() != null
                && taxi().getThongTinDinhVi().getThongTinDongHo().getMoney() == meter.getFare()));
        ThongTinDongHo dongHo = taxi().getThongTinDinhVi().getThongTinDongHo();
        // 12 000 opening + 2 km x 15 000 + 2 min waiting x 500
        assertEquals(43000, dongHo.getMoney(), 0.01);
        assertEquals(3000, dongHo.getDistance(), 0.01);
        assertEquals(2, dongHo.getStateDongHo());
        // Shows the model came over the live Bluetooth link.
        assertTrue(taxi().isConnectBT());
        // Latitude is expected to rise by 3000 / 111000 ≈ 0.027 degrees over the 3000 m drive,
        // about 111 km per degree, within 0.0001.
        assertEquals(10.77688 + 3000 / 111000.0, taxi().getThongTinDinhVi().getLat(), 0.0001);
    }

    @Test
    public void parseDataFromBTRefusesAWrongChecksum() {
        String frame = meter.statusFrame();
        // Rewrites the frame's last three characters as their decimal value plus one modulo 256,
        // padded to three digits (042 becomes 043, 255 becomes 000), so only that field differs.
        String bad = frame.substring(0, frame.length() - 3) + String.format("%03d", (Integer.parseInt(
                frame.substring(frame.length() - 3)) + 1) % 256);
        // The altered frame parses to state 0; the untouched frame parses to state 1 and keeps its
        // longitude.
        assertEquals(0, new ParseDataFromBT(bad).ParseData(bad).getState());
        TaxiModelBT good = new ParseDataFromBT(frame).ParseData(frame);
        assertEquals(1, good.getState());
        assertEquals(106.68963, good.getLng(), 0.0001);
    }

    @Test
    public void meterCommandsOfTheScreensReachTheMeterAndAreAnswered() throws Exception {
        startService();
        // Waits for the Bluetooth link the model reports, so the commands below can reach the
        // meter.
        assertTrue(StandIns.waitFor(() -> taxi() != null && taxi().isConnectBT()));
        Command hired = new Command();
        hired.setCmd(HIRED);
        EventBus.getDefault().post(hired);
        assertTrue(StandIns.waitFor(() -> answer(HIRED) != null));
        // TYPE_SENT together with the meter now in HIRED shows the command crossed the link.
        assertEquals(Command.TYPE_SENT, answer(HIRED).getType());
        assertEquals(TaxiMeter.HIRED, meter.getState());

        Command vacant = new Command();
        vacant.setCmd("*$$$$$$,METER|VACANT|096#\r\n");
        // No answer is awaited for VACANT; the STOP check below depends on it having ended the
        // trip.
        EventBus.getDefault().post(vacant);
        // STOP after the trip ended: the meter refuses it and the screen hears "failed"
        Command stop = new Command();
        stop.setCmd("*$$$$$$,METER|STOP|233#\r\n");
        EventBus.getDefault().post(stop);
        // Matched by text, so this finds the STOP answer even though other answers came earlier.
        assertTrue(StandIns.waitFor(() -> answer(stop.getCmd()) != null));
        assertEquals(Command.TYPE_FAILED, answer(stop.getCmd()).getType());
    }

    @Test
    public void aScreensCommandReachesTheServerAndIsAnswered() throws Exception {
        // Signed in first, so the service created next talks to the server as taixe01.
        StandIns.signIn(app, server, "taixe01");
        startService();
        // no trip running: the server refuses the end of trip
        ServiceEvent end = new ServiceEvent();
        end.setCommand(ServiceEvent.CMD_KET_THUC_CUOC);
        EventBus.getDefault().post(end);
        // The server's reply reaches the screens as a sticky ServiceCMDEvent.
        assertTrue(StandIns.waitFor(() -> EventBus.getDefault().getStickyEvent(ServiceCMDEvent.class) != null));
        assertEquals(ServiceCMDEvent.ERR, EventBus.getDefault().getStickyEvent(ServiceCMDEvent.class).getStatus());

        // Removed so that the next wait passes only on the reply to the second post, not on the
        // ERR reply still stored.
        EventBus.getDefault().removeStickyEvent(ServiceCMDEvent.class);
        // Puts the server's record of taixe01 on a trip, so the same end-of-trip request is now
        // accepted.
        ServiceRoutes.taxi(server, "taixe01").command = ServiceRoutes.ON_TRIP;
        EventBus.getDefault().post(end);
        assertTrue(StandIns.waitFor(() -> EventBus.getDefault().getStickyEvent(ServiceCMDEvent.class) != null));
        ServiceCMDEvent reply = EventBus.getDefault().getStickyEvent(ServiceCMDEvent.class);
        // The reply echoes command 106. The server moves the taxi to FREE and logs 106 as its
        // first answer for taixe01.
        assertEquals(106, reply.getCommand());
        assertEquals(ServiceCMDEvent.OK, reply.getStatus());
        assertEquals(ServiceRoutes.FREE, ServiceRoutes.taxi(server, "taixe01").command);
        assertEquals(106, ServiceRoutes.answers(server, "taixe01").get(0).command);
    }

    @Test
    public void theBluetoothPickerReturnsTheChosenDevice() {
        // setup() runs the picker through its lifecycle until the device list is shown.
        Activity picker = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.list_bluetooth_devices);
        // Clicks the first row; its address must be the one the meter was attached at in setUp.
        shadowOf(list).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(app.BtAddress.getValue(), result.getStringExtra(BluetoothActivity.EXTRA_DEVICE_ADDRESS));
        assertEquals("ADSUN", result.getStringExtra(BluetoothActivity.EXTRA_DEVICE_NAME));
    }
}
