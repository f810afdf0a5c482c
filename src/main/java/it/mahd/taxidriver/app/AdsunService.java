/*
 * Splits the work over four threads. The main thread runs the bus subscribers and changes
 * DDApplication's taxi and trip state. The server HandlerThread runs the blocking HTTP sync loop
 * and the command requests, and the meter HandlerThread queues connecting, closing and writing on
 * the RFCOMM link. A daemon reader thread per socket parses the meter's lines. Results reach the
 * main thread through mainHandler; the threads share the volatile socket, meterOut and meterFix,
 * and the pending list, which has its own lock. A meter command goes from onEvent(Command) to
 * write and waits in pending until the meter echoes it, five seconds pass, or the link closes.
 */
package it.mahd.taxidriver.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.util.Log;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import it.mahd.taxidriver.DongHo.CuocTrongCa;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.activity.NhanDiemActivity;
import it.mahd.taxidriver.activity.NhanDiemActivityKDV;
import it.mahd.taxidriver.activity.ThongBaoActivity;
import it.mahd.taxidriver.event.BluetoothEvent;
import it.mahd.taxidriver.event.LoginEvent;
import it.mahd.taxidriver.event.ServiceCMDEvent;
import it.mahd.taxidriver.event.ServiceEvent;
import it.mahd.taxidriver.event.ServiceToLoginEvent;
import it.mahd.taxidriver.history.ChotCaItem;
import it.mahd.taxidriver.model.ChotCaModelNew;
import it.mahd.taxidriver.model.Command;
import it.mahd.taxidriver.model.ConfigServer;
import it.mahd.taxidriver.model.CustomeAddress;
import it.mahd.taxidriver.model.CuocModel;
import it.mahd.taxidriver.model.Location;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.model.ProgressCurrentCuoc;
import it.mahd.taxidriver.model.SettingMode;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThongTinDinhVi;
import it.mahd.taxidriver.model.ThongTinDongHo;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.model.ThongTinKhachHang2;
import it.mahd.taxidriver.network.ServerResult;
import it.mahd.taxidriver.network.TaxiModelBT;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.network.WebApiManager;
import it.mahd.taxidriver.util.Geocode;
import it.mahd.taxidriver.util.ParseDataFromBT;
import it.mahd.taxidriver.util.UtilView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Background service started at the app's start (and again by Main). It keeps the taxi's state
 * from the company server (polled every ConfigServer.timesync seconds once a login gave a token)
 * and from the Bluetooth taximeter (status frames
 * read by ParseDataFromBT), merges them through DDApplication.megerData and posts the sticky
 * TaxiModelNew the screens read; it delivers the server's ride offers (sticky
 * ArrayList&lt;ThongTinKhachHang&gt; and the offer screen), carries the screens' ServiceEvent
 * commands to the server (answered with a sticky ServiceCMDEvent) and their meter Commands to the
 * meter (answered with a Command of type 2 sent or 1 failed), and tells the login screens what it
 * waits for (LoginEvent for the Bluetooth check, sticky ServiceToLoginEvent LOGIN_AVAILIBLE).
 */
public class AdsunService extends Service {
    private static final String TAG = AdsunService.class.getSimpleName();
    /**
     * The standard Serial Port Profile UUID; createRfcommSocketToServiceRecord needs it to reach
     * the meter's serial service.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final String CHANNEL_ID = "adsun_service";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Used when there is no token yet, and when a reply has no positive timesync (a failed sync
     * has no config at all).
     */
    private static final int DEFAULT_SYNC_SECONDS = 5;
    /**
     * A written command that no echo or error line has matched within this time is answered as
     * failed.
     */
    private static final long COMMAND_TIMEOUT_MS = 5000;
    /**
     * Wait between connect attempts, and after a lost link before reconnecting.
     */
    private static final long RECONNECT_MS = 5000;
    /**
     * Every third failure in a row posts DISCONNECT_OVER_TIME instead of DISCONNECT, unless
     * ignoreScanBT is set, and restarts the count: failures 1 and 2 post DISCONNECT, failure 3
     * posts OVER_TIME and resets the count to 0.
     */
    private static final int FAILURES_BEFORE_PICKER = 3;

    private Handler mainHandler;
    private HandlerThread serverThread;
    /**
     * Runs the HTTP work one request at a time, so a command request waits behind a sync in
     * progress.
     */
    private Handler serverHandler;
    private HandlerThread meterThread;
    /**
     * Puts connect, closeMeter and write on one thread, so opening and closing the link never
     * overlap.
     */
    private Handler meterHandler;
    /**
     * Read by the server, meter and reader threads to stop rescheduling once onDestroy has run.
     */
    private volatile boolean stopped;

    // meter link
    private volatile BluetoothSocket socket;
    private volatile OutputStream meterOut;
    /**
     * Meter thread only. Reset on a successful connect, on a CONNECT request, and when the picker
     * event is posted.
     */
    private int connectFailures;
    /**
     * Commands written but not yet answered, in write order. The meter thread (write, timeout,
     * close) and the reader thread (onMeterAnswer) both use it, so every access locks it. Two
     * identical commands give two entries, and each match removes one.
     */
    private final List<String> pending = new ArrayList<>();
    /**
     * Reader thread only. Null outside a READ1 listing, so trip lines that arrive without a START
     * are dropped.
     */
    private ArrayList<CuocModel> readList;
    /** The shift's trips the meter listed last (main thread); their totals are kept when the shift is closed. */
    private ArrayList<CuocModel> shiftTrips;
    /**
     * Fee of the last hired frame. Reset to -1 on any non-hired frame, so a hired frame's fee is
     * compared only with the frame before it on the same trip.
     */
    private double lastFee = -1;
    /**
     * Flipped by each confirmed STOP command, copied into hired frames, cleared by any non-hired
     * frame.
     */
    private boolean waitPaused;
    /**
     * The newest accepted status frame, written by the reader thread and read by the server thread
     * for the next report.
     */
    private volatile ThongTinDinhVi meterFix;

    // offers: the service's copy (the screens clear the list they were given) and the posted list
    private ArrayList<ThongTinKhachHang> offers;
    /**
     * The very list object that was posted sticky, kept so removeStickyEvent can find it even
     * after a screen has emptied it and it no longer equals the copy.
     */
    private ArrayList<ThongTinKhachHang> postedOffers;
    /**
     * Ids of offers answered here, kept for the life of the service. Later syncs filter them out,
     * so an offer the server still lists does not open the offer screen again.
     */
    private final Set<Integer> answered = new HashSet<>();
    /** Whether the customer of the trip under way is picked up (main thread). */
    private boolean pickedUp;

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        // On API 26 and above, the service runs in the foreground from its first step.
        startInForeground();
        serverThread = new HandlerThread("adsun-server");
        serverThread.start();
        serverHandler = new Handler(serverThread.getLooper());
        meterThread = new HandlerThread("adsun-meter");
        meterThread.start();
        meterHandler = new Handler(meterThread.getLooper());
        // Registered only after the handlers exist, because a sticky ServiceEvent can be delivered
        // during register, and its handler posts to serverHandler.
        EventBus.getDefault().register(this);
        // The first sync and the first connect attempt run at once; each one then schedules its
        // own follow-up.
        serverHandler.post(syncLoop);
        meterHandler.post(connectMeter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system recreates the service after killing it, and onCreate restarts both loops. The
        // intent's content is not used.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        // Set first, so that a sync, connect or reader running on another thread stops
        // rescheduling itself.
        stopped = true;
        EventBus.getDefault().unregister(this);
        // Removes the login availability, so a login screen opened later does not find an old
        // LOGIN_AVAILIBLE.
        EventBus.getDefault().removeStickyEvent(ServiceToLoginEvent.class);
        // Drops queued and delayed runs. A run already in progress finishes, and stopped keeps it
        // from posting again.
        serverHandler.removeCallbacksAndMessages(null);
        meterHandler.removeCallbacksAndMessages(null);
        // Closes the link before the threads quit: waiting commands are answered as failed, and
        // the disconnected state is posted.
        closeMeter();
        serverThread.quit();
        meterThread.quit();
        // Matches startInForeground, which only goes into the foreground on API 26 and above.
        if (Build.VERSION.SDK_INT >= 26) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    /**
     * Below API 26 it does nothing, and the service runs as a plain background service. The
     * low-importance channel shows the notification without sound.
     */
    private void startInForeground() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW));
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.service_running))
                    .setSmallIcon(android.R.drawable.stat_notify_sync)
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    //region server

    private final Runnable syncLoop = new Runnable() {
        // The delay is taken from each sync's result, so the server can change the interval. The
        // delay counts from the end of one sync: with timesync 10, the next run starts 10000 ms
        // after the HTTP call returned.
        @Override
        public void run() {
            int seconds = sync();
            if (!stopped) {
                serverHandler.postDelayed(this, seconds * 1000L);
            }
        }
    };

    /**
     * Reads the stored token on each call, so requests after a new login carry the new token.
     */
    private HttpParamsList tokenHeader() {
        return HttpParamsList.putQuick("token", getApp().Token.getValue());
    }

    /**
     * One exchange with the server: reports the phone's and meter's state, merges the reply and
     * hands out the offers. Returns the seconds to the next sync.
     */
    private int sync() {
        // Before a login there is no token, so the service sends nothing and checks again in five
        // seconds.
        if (getApp().Token.getValue().isEmpty()) {
            return DEFAULT_SYNC_SECONDS;
        }
        HttpParamsList params = new HttpParamsList();
        ThongTinDinhVi fix = meterFix;
        // Meter values are reported only while a link is up and a status frame has arrived.
        // meterFix is not cleared on disconnect, so the socket check keeps the last frame of a
        // closed link out of the report. bt tells the server whether the meter is connected.
        if (fix != null && socket != null) {
            params.put("lat", String.valueOf(fix.getLat())).put("lng", String.valueOf(fix.getLng()))
                    .put("gps", fix.isGps() ? 1 : 0).put("bt", 1)
                    .put("meter", fix.getThongTinDongHo().getStateDongHo())
                    .put("fee", String.valueOf(fix.getThongTinDongHo().getMoney()))
                    .put("distance", String.valueOf(fix.getThongTinDongHo().getDistance()));
        } else {
            params.put("bt", 0);
        }
        // Blocks the server thread until the reply comes or the call fails.
        ServerResult result = WebApiManager.parseServerResult(
                WebApiManager.createHttpGetUrlConnection(this, Url.getSyncTaxi(this), tokenHeader(), params));
        final TaxiModelNew model;
        ArrayList<ThongTinKhachHang> list = null;
        MessageImageModel notice = null;
        // A reply that carries a status field is handled like a failed request.
        if (result.isOK() && !result.content.has("status")) {
            Gson gson = new Gson();
            // The whole reply becomes the TaxiModelNew. The notice, the customer and the offer
            // list are then read from their own keys into their own types.
            model = gson.fromJson(result.content.toString(), TaxiModelNew.class);
            JSONObject thongBao = result.content.optJSONObject("ThongBao");
            if (thongBao != null) {
                notice = gson.fromJson(thongBao.toString(), MessageImageModel.class);
            }
            JSONObject customer = result.content.optJSONObject("thongTinKhachHang");
            if (customer != null) {
                model.setThongTinKhachHang(gson.fromJson(customer.toString(), ThongTinKhachHang2.class));
            }
            if (model.getConfigServer() != null) {
                // The server's config is kept in the app as JSON.
                getApp().ConfigfromServer.setValue(gson.toJson(model.getConfigServer()));
            }
            JSONArray array = result.content.optJSONArray("DieuXe");
            // A reply without DieuXe gives an empty list, which withdraws the offers now shown. A
            // failed sync leaves list null, and the shown offers stay.
            list = array == null ? new ArrayList<ThongTinKhachHang>()
                    : gson.<ArrayList<ThongTinKhachHang>>fromJson(array.toString(),
                    new TypeToken<ArrayList<ThongTinKhachHang>>() {
                    }.getType());
        } else {
            // A failed sync still yields a model, flagged as an error, so the main-thread step and
            // the next interval can go on.
            model = new TaxiModelNew();
            model.setError(true);
        }
        final ArrayList<ThongTinKhachHang> received = list;
        final MessageImageModel serverNotice = notice;
        // All bus posts and app-state changes of this sync run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The error model is merged too, but the merged root is posted only after a good
                // sync.
                TaxiModelNew root = getApp().megerData(model);
                if (!model.isError()) {
                    EventBus.getDefault().postSticky(root);
                    // Without a meter, the pickup is taken from the server's command 4. With a
                    // meter, onStatus detects it from hired frames.
                    if (!getApp().getSetting().isUseBluetooth()) {
                        followTrip(root.getCommand() == 4, root.getLat(), root.getLng());
                    }
                    updateLoginAvailable();
                    onOffers(received);
                }
                // Runs for both outcomes, so a good sync can end the data-lost state.
                showNotices(root, model.isError(), serverNotice);
            }
        });
        ConfigServer config = model.getConfigServer();
        // Examples: a config with timesync 15 gives 15 seconds. A failed sync (no config) or a
        // timesync of 0 gives 5 seconds.
        return config != null && config.getTimesync() > 0 ? config.getTimesync() : DEFAULT_SYNC_SECONDS;
    }

    /**
     * Main thread only. Each notice is shown once per outage; the flag clears when the condition
     * ends, so the next outage shows the notice again.
     */
    private boolean dataLostShown;
    private boolean gpsLostShown;

    /**
     * Full-screen notices (main thread): the server's notice of this sync; "no data" when the sync
     * failed and "lost GPS" when the taxi reports no GPS, each once until it is over
     * (ThongBaoActivity closes itself on the TaxiModelNew that ends it).
     */
    private void showNotices(TaxiModelNew root, boolean error, MessageImageModel serverNotice) {
        if (error) {
            if (!dataLostShown) {
                dataLostShown = true;
                // No current taxi state while the data is lost, so the notice stays until a sync succeeds.
                EventBus.getDefault().removeStickyEvent(TaxiModelNew.class);
                showNotice(getString(R.string.notyfication_off_data), null);
            }
            return;
        }
        // A good sync ends the data-lost state, so the next failure shows the notice again.
        dataLostShown = false;
        // A null root is taken as having GPS.
        if (root != null && !root.isGps()) {
            if (!gpsLostShown) {
                gpsLostShown = true;
                showNotice(getString(R.string.notyfication_lost_gps), null);
            }
        } else {
            gpsLostShown = false;
        }
        // The server's notice is shown on every sync that carries one.
        if (serverNotice != null) {
            showNotice(serverNotice.getContent(), serverNotice);
        }
    }

    /** Opens ThongBaoActivity with the text, or replaces the text of the one open. */
    private void showNotice(String html, MessageImageModel message) {
        if (message == null) {
            // A local notice is built as a text message with UtilView's current time.
            message = new MessageImageModel(MessageImageModel.TEXT_MESSAGE, html, UtilView.getCurentTimeÌnfoServer());
        }
        // With the screen already open, its text is replaced through the sticky post instead of
        // opening a second screen.
        if (ThongBaoActivity.isRunning) {
            EventBus.getDefault().postSticky(message);
            return;
        }
        // A text posted for an earlier notice must not replace this one's.
        EventBus.getDefault().removeStickyEvent(MessageImageModel.class);
        Intent intent = new Intent(this, ThongBaoActivity.class);
        // Needed because the activity is started from a service context, outside any task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("Extra_Data", html);
        // The size is passed only when positive, so the screen keeps its default size otherwise.
        if (message.getTextSize() > 0) {
            intent.putExtra("Extra_Data_Text_Size", message.getTextSize());
        }
        intent.putExtra("Extra_Data_Time_Create", message.getTime());
        startActivity(intent);
    }

    /**
     * Needs a token and, when the Bluetooth check is on, a live link. With useBluetooth and
     * checkBluetooth both on and no socket, nothing is posted. It never posts a negative, so an
     * earlier sticky event stays. It is called after each good sync and each connect.
     */
    private void updateLoginAvailable() {
        SettingMode setting = getApp().getSetting();
        boolean checkBT = setting.isUseBluetooth() && setting.isCheckBluetooth();
        if (!getApp().Token.getValue().isEmpty() && (!checkBT || socket != null)) {
            EventBus.getDefault().postSticky(new ServiceToLoginEvent(ServiceToLoginEvent.ServiceCommand.LOGIN_AVAILIBLE));
        }
    }

    /**
     * The offers waiting for this taxi (main thread). A new newest offer is stamped for the
     * countdown, posted and shown on the offer screen of the app's type.
     */
    private void onOffers(ArrayList<ThongTinKhachHang> list) {
        // A null list comes from a failed sync: the shown offers stay as they are.
        if (list == null) {
            return;
        }
        // Offers already answered here are dropped, even if the server still lists them.
        for (Iterator<ThongTinKhachHang> it = list.iterator(); it.hasNext(); ) {
            if (answered.contains(it.next().getId())) {
                it.remove();
            }
        }
        // The posted offers are withdrawn only once, when the last of them disappears.
        if (list.isEmpty()) {
            if (offers != null) {
                EventBus.getDefault().removeStickyEvent(postedOffers);
                offers = null;
            }
            return;
        }
        // The same ids in the same order mean nothing is new, so nothing is reposted and no screen
        // is reopened. [7, 9] then [7, 9] returns here; [7, 9, 12] is posted again.
        if (offers != null && ids(offers).equals(ids(list))) {
            return;
        }
        // The last entry is taken as the newest offer; the commands answer this same entry.
        ThongTinKhachHang newest = list.get(list.size() - 1);
        ProgressCurrentCuoc progress = getApp().getProgressCurrentCuoc();
        // The countdown is restamped only when the newest offer changes. [7, 9] followed by [5, 9]
        // keeps offer 9's start time.
        if (progress == null || progress.getThongTinKhachHang() == null
                || progress.getThongTinKhachHang().getId() != newest.getId()) {
            getApp().saveProgressCurrentCuoc(newest);
        }
        // The service keeps a copy, because the screens clear the list they were given.
        offers = new ArrayList<>(list);
        postedOffers = list;
        EventBus.getDefault().postSticky(list);
        boolean kdv = getApp().isKDV();
        // A screen that is already running is not started again; it reads the sticky list.
        if (!(kdv ? NhanDiemActivityKDV.isRunning : NhanDiemActivity.isRunning)) {
            Intent intent = new Intent(this, kdv ? NhanDiemActivityKDV.class : NhanDiemActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Equality of these lists depends on order as well as content.
     */
    private static List<Integer> ids(List<ThongTinKhachHang> list) {
        List<Integer> ids = new ArrayList<>();
        for (ThongTinKhachHang k : list) {
            ids.add(k.getId());
        }
        return ids;
    }

    /**
     * A screen's command for the server (accept 6 / 100, refuse 101, skip or timeout 107, end
     * trip 106 ...). Posted sticky by the offer screens, so it is taken off the bus here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceEvent event) {
        // Removed at once, so the same command is not delivered again when the subscriber
        // registers after a restart.
        EventBus.getDefault().removeStickyEvent(event);
        final Integer command = event.getCommand();
        // An event without a command is dropped and sends nothing.
        if (command == null) {
            return;
        }
        ThongTinKhachHang ride = null;
        int id = 0;
        switch (command) {
            case ServiceEvent.CMD_NHANDIEM:
            case ServiceEvent.CMD_NHANDIEM_TUNGDIEM:
            case ServiceEvent.CMD_TUCHOI:
            case ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC:
                // The answer goes to the newest offer. Its id is recorded as answered and the
                // posted offers are withdrawn. With no offers shown, the request still goes out
                // with id 0 and no ride.
                if (offers != null && !offers.isEmpty()) {
                    ride = offers.get(offers.size() - 1);
                    id = ride.getId();
                    answered.add(id);
                    EventBus.getDefault().removeStickyEvent(postedOffers);
                    offers = null;
                }
                // Accepting updates the trip progress with the driver's user. Refusing, closing or
                // timing out clears it.
                if (command == ServiceEvent.CMD_NHANDIEM || command == ServiceEvent.CMD_NHANDIEM_TUNGDIEM) {
                    getApp().updateProgressCurrentCuoc(getApp().getSetting().getUser());
                } else {
                    getApp().saveProgressCurrentCuoc(null);
                }
                break;
            case ServiceEvent.CMD_KET_THUC_CUOC:
                // Ending a trip names the current customer's id, or 0 for a street trip.
                ThongTinKhachHang current = getApp().getThongTinKhachHang();
                id = current == null ? 0 : current.getId();
                break;
            default:
                break;
        }
        final ThongTinKhachHang answeredRide = ride;
        final int rideId = id;
        // The HTTP request runs on the server thread, so the main thread does not wait for it.
        serverHandler.post(new Runnable() {
            @Override
            public void run() {
                sendCommand(command, rideId, answeredRide);
            }
        });
    }

    private void sendCommand(final int command, int rideId, final ThongTinKhachHang ride) {
        HttpParamsList params = HttpParamsList.putQuick("command", command).put("id", rideId);
        ServerResult result = WebApiManager.parseServerResult(
                WebApiManager.createHttpGetUrlConnection(this, Url.getServiceCommand(this), tokenHeader(), params));
        // Success needs both a good HTTP result and status 1 in the reply.
        final boolean success = result.isOK() && result.content.optInt("status") == 1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    // The accepted ride becomes the current customer only when the server confirms
                    // it. A confirmed end of trip clears the customer.
                    if ((command == ServiceEvent.CMD_NHANDIEM || command == ServiceEvent.CMD_NHANDIEM_TUNGDIEM)
                            && ride != null) {
                        getApp().updateThongTinKhachHang(ride);
                    } else if (command == ServiceEvent.CMD_KET_THUC_CUOC) {
                        getApp().saveThongTinKhachHang(null);
                    }
                }
                // Posted sticky for both outcomes, so a screen that registers later still gets the
                // result.
                EventBus.getDefault().postSticky(new ServiceCMDEvent(command,
                        success ? ServiceCMDEvent.OK : ServiceCMDEvent.ERR));
            }
        });
        // Syncs at once, so the new state reaches the screens without waiting for the interval.
        // The returned interval is not used; the loop keeps its own schedule.
        sync();
    }

    //endregion

    //region meter

    private final Runnable connectMeter = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private String meterAddress() {
        String address = getApp().getSetting().getBluetoothAddress();
        // The meter's address in the settings comes first. When it is null or empty, the stored
        // BtAddress is used.
        return address == null || address.isEmpty() ? getApp().BtAddress.getValue() : address;
    }

    /** Meter thread: opens the RFCOMM link to the meter of the settings, retrying while it fails. */
    private void connect() {
        SettingMode setting = getApp().getSetting();
        // When the service is stopping, already linked, set not to use the meter, or disconnected
        // on request, connect returns without scheduling a retry. A later CONNECT or picker event
        // starts it again.
        if (stopped || socket != null || !setting.isUseBluetooth()
                || getApp().getBluetoothCommand() == BluetoothEvent.BluetoothCommand.DISCONNECT) {
            return;
        }
        postLoginEvent(LoginEvent.START_CONNECT);
        BluetoothSocket s = null;
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Bluetooth being off or missing counts as a failure, so it is retried every five
            // seconds.
            if (adapter == null || !adapter.isEnabled()) {
                throw new IOException("Bluetooth is off");
            }
            BluetoothDevice device = adapter.getRemoteDevice(meterAddress());
            s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks the meter thread until the link is up or fails, so commands posted meanwhile
            // wait their turn.
            s.connect();
            // The output stream is set before the socket, so once socket is non-null, write can
            // use the link.
            meterOut = s.getOutputStream();
            socket = s;
            connectFailures = 0;
            // The reader starts after socket is set, because its loop runs only while socket is
            // its own.
            startReader(s, s.getInputStream());
            postLoginEvent(LoginEvent.CONNECTED);
            EventBus.getDefault().postSticky(new BluetoothEvent(BluetoothEvent.BluetoothCommand.CONNECTED));
            // Runs on the main thread, like the check after each sync.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateLoginAvailable();
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "meter connect failed: " + e);
            // A socket that already became the live link is left for closeMeter; any other
            // half-open socket is closed here.
            if (s != null && socket != s) {
                try {
                    s.close();
                } catch (IOException closeError) {
                    Log.d(TAG, "close: " + closeError);
                }
            }
            connectFailures++;
            if (connectFailures >= FAILURES_BEFORE_PICKER && !getApp().ignoreScanBT) {
                connectFailures = 0;
                postLoginEvent(LoginEvent.DISCONNECT_OVER_TIME);
            } else {
                postLoginEvent(LoginEvent.DISCONNECT);
            }
            // Retries after RECONNECT_MS whatever the failure was.
            meterHandler.postDelayed(connectMeter, RECONNECT_MS);
        }
    }

    /**
     * Posts only while the meter is used and checked at login. Login is allowed only on CONNECTED.
     * The event is sticky, so a login screen opened later sees the latest progress.
     */
    private void postLoginEvent(int progId) {
        SettingMode setting = getApp().getSetting();
        if (setting.isUseBluetooth() && setting.isCheckBluetooth()) {
            LoginEvent event = new LoginEvent();
            event.setCheckBT(true);
            event.setProgIdConnectBT(progId);
            event.setConnectedBT(progId == LoginEvent.CONNECTED);
            event.setLoginable(progId == LoginEvent.CONNECTED);
            EventBus.getDefault().postSticky(event);
        }
    }

    /** The login screen's answer from the device picker (5): try the chosen meter now. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // The service's own events all set checkBT, so only the screen's picker answer, which has
        // it cleared, triggers a connect. The waiting retry is dropped and the connect runs at
        // once.
        if (event.getProgIdConnectBT() == LoginEvent.IGNORE_SCAN_BT && !event.isCheckBT()) {
            meterHandler.removeCallbacks(connectMeter);
            meterHandler.post(connectMeter);
        }
    }

    /** ConnectBluetoothActivity: connect to / disconnect from the meter. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothEvent event) {
        if (event.getCommand() == BluetoothEvent.BluetoothCommand.CONNECT) {
            // Storing CONNECT lifts connect's refusal. The old link is closed and the count reset,
            // so the new address from the settings is tried at once.
            getApp().setBluetoothCommand(event.getCommand());
            meterHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeMeter();
                    connectFailures = 0;
                    connect();
                }
            });
        } else if (event.getCommand() == BluetoothEvent.BluetoothCommand.DISCONNECT) {
            // Storing DISCONNECT makes connect refuse. The waiting retry is dropped before the
            // link is closed, so it cannot reopen the link.
            getApp().setBluetoothCommand(event.getCommand());
            meterHandler.removeCallbacks(connectMeter);
            meterHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeMeter();
                }
            });
        }
    }

    /**
     * A thread of its own, because readLine blocks; on the meter thread it would hold up writes
     * and closing.
     */
    private void startReader(final BluetoothSocket s, final InputStream in) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                    String line;
                    // Ends when the service stops, when the link is closed or replaced (socket is
                    // no longer s), or when the stream ends. Closing the socket makes readLine
                    // throw.
                    while (!stopped && socket == s && (line = lines.readLine()) != null) {
                        onMeterLine(line.trim());
                    }
                } catch (IOException e) {
                    Log.d(TAG, "meter link lost: " + e);
                }
                // Only the reader of the current link closes it and schedules the reconnect. A
                // reader ended by closeMeter finds socket null and does nothing, so only one
                // reconnect is scheduled.
                if (socket == s && !stopped) {
                    meterHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            closeMeter();
                            meterHandler.postDelayed(connectMeter, RECONNECT_MS);
                        }
                    });
                }
            }
        }, "adsun-meter-reader");
        // A daemon thread does not keep the process alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** Meter thread: drops the link, fails the commands still waiting, tells the screens. */
    private void closeMeter() {
        BluetoothSocket s = socket;
        // Closing twice is harmless: the second call finds no socket.
        if (s == null) {
            return;
        }
        // Cleared before the close, so the reader sees the link is no longer its own and does not
        // reconnect.
        socket = null;
        meterOut = null;
        try {
            s.close();
        } catch (IOException e) {
            Log.d(TAG, "close: " + e);
        }
        List<String> failed;
        synchronized (pending) {
            // Copied under the lock; the failures are answered outside it.
            failed = new ArrayList<>(pending);
            pending.clear();
        }
        for (String cmd : failed) {
            answer(cmd, Command.TYPE_FAILED);
        }
        postLoginEvent(LoginEvent.DISCONNECT);
        EventBus.getDefault().postSticky(new BluetoothEvent(BluetoothEvent.BluetoothCommand.DISCONNECTED));
        // The root model is marked as disconnected from the meter and posted again, so the screens
        // show the loss without waiting for a sync.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaxiModelNew root = getApp().getRootTaxiModel();
                if (root != null) {
                    root.setConnectBT(false);
                    if (root.getThongTinDinhVi() != null) {
                        root.getThongTinDinhVi().setLostConnectMeter(ThongTinDinhVi.MAT_DONG_HO);
                    }
                    EventBus.getDefault().postSticky(root);
                }
            }
        });
    }

    /** A screen's meter command ("*$$$$$$,METER|VACANT|096#\r\n"); answers come back as Command. */
    @Subscribe
    public void onEvent(final Command command) {
        // The answers posted by answer() are Commands too and reach this subscriber, so only
        // requests with a text are written.
        if (command.getType() != Command.TYPE_REQUEST || command.getCmd() == null) {
            return;
        }
        meterHandler.post(new Runnable() {
            @Override
            public void run() {
                write(command.getCmd());
            }
        });
    }

    private void write(final String cmd) {
        // With no link, the command fails at once.
        OutputStream out = meterOut;
        if (out == null) {
            answer(cmd, Command.TYPE_FAILED);
            return;
        }
        // Added before writing, so an echo that comes back quickly still finds it.
        synchronized (pending) {
            pending.add(cmd);
        }
        try {
            // Ends the command with CRLF unless it already ends with a newline.
            out.write((cmd.endsWith("\n") ? cmd : cmd + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            synchronized (pending) {
                pending.remove(cmd);
            }
            answer(cmd, Command.TYPE_FAILED);
            return;
        }
        // After five seconds the command fails if it is still waiting. If the meter answered
        // first, remove returns false and nothing happens.
        meterHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean unanswered;
                synchronized (pending) {
                    unanswered = pending.remove(cmd);
                }
                if (unanswered) {
                    answer(cmd, Command.TYPE_FAILED);
                }
            }
        }, COMMAND_TIMEOUT_MS);
    }

    /**
     * Answers are plain posts on the main thread. Only a confirmed send changes state.
     */
    private void answer(final String cmd, final int type) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Command(cmd, type));
                if (type != Command.TYPE_SENT) {
                    return;
                }
                // A confirmed DELETE closes the shift. It is saved with the trips from the meter's
                // last READ1 listing, and the trip list screen is told through a broadcast limited
                // to this package.
                if (cmd.contains("|DELETE|")) {
                    getApp().saveChotCa(new ChotCaItem(new ChotCaModelNew(shiftTrips)));
                    shiftTrips = null;
                    Intent intent = new Intent(CuocTrongCa.ACTION_UPDATE_CHOTCA);
                    intent.setPackage(getPackageName());
                    intent.putExtra("Extra_Data", true);
                    sendBroadcast(intent);
                } else if (cmd.contains("|STOP|")) {
                    // Each confirmed STOP flips the pause, so two STOPs resume. The root model
                    // changes at once, without waiting for the next frame.
                    waitPaused = !waitPaused;
                    TaxiModelNew root = getApp().getRootTaxiModel();
                    if (root != null && root.getThongTinDinhVi() != null
                            && root.getThongTinDinhVi().getThongTinDongHo() != null) {
                        root.getThongTinDinhVi().getThongTinDongHo().setStop(waitPaused);
                    }
                }
            }
        });
    }

    /** Reader thread: one line from the meter. */
    private void onMeterLine(String line) {
        // Echo or error lines, trip records and status frames are told apart by prefix. Other
        // lines are ignored.
        if (line.startsWith("*$$$$$$,")) {
            onMeterAnswer(line);
        } else if (line.startsWith("READ1|")) {
            onTripRecord(line);
        } else if (line.startsWith("METER|")) {
            onStatus(line);
        }
    }

    /** The meter echoes a command it carried out, or answers METER|ERROR|NAME. */
    private void onMeterAnswer(String line) {
        // An echo matches a pending command whose trimmed text equals the line. An error line
        // matches by the command's name followed by '#'. The first pending match wins, and a line
        // that matches nothing is ignored.
        String matched = null;
        boolean error = line.contains("METER|ERROR|");
        synchronized (pending) {
            for (String cmd : pending) {
                String sent = cmd.trim();
                if (error ? line.contains("|" + name(sent) + "#") : sent.equals(line)) {
                    matched = cmd;
                    break;
                }
            }
            if (matched != null) {
                pending.remove(matched);
            }
        }
        if (matched != null) {
            answer(matched, error ? Command.TYPE_FAILED : Command.TYPE_SENT);
        }
    }

    private static String name(String cmd) {
        String[] parts = cmd.split("\\|");
        // The name is the field after the first '|': "*$$$$$$,METER|VACANT|096#" gives VACANT,
        // matched by "|VACANT#". With no '|' it is empty, and the error line must contain "|#".
        return parts.length > 1 ? parts[1] : "";
    }

    /** READ1 answer: START, one line per trip of the shift, NODATA at the end. */
    private void onTripRecord(String line) {
        // The checksum is the last field. A record whose checksum differs from ParseDataFromBT's
        // is dropped.
        if (!ParseDataFromBT.caluChecksum(line).equals(line.substring(line.lastIndexOf('|') + 1))) {
            return;
        }
        // The text between the first and the last '|': "READ1|START|<sum>" gives START.
        String content = line.substring(line.indexOf('|') + 1, line.lastIndexOf('|'));
        if ("START".equals(content)) {
            readList = new ArrayList<>();
        } else if ("NODATA".equals(content)) {
            // NODATA without a START gives an empty list. The list is handed to the main thread,
            // kept for closing the shift, and posted sticky.
            final ArrayList<CuocModel> list = readList == null ? new ArrayList<CuocModel>() : readList;
            readList = null;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    shiftTrips = list;
                    EventBus.getDefault().postSticky(list);
                }
            });
        } else if (readList != null) {
            // At least seven ';' fields are required, and the first is not used. A bad number
            // drops only that record.
            String[] f = content.split(";");
            if (f.length < 7) {
                return;
            }
            try {
                CuocModel cuoc = new CuocModel();
                cuoc.setTimewait(f[1]);
                cuoc.setCuocKm(Double.parseDouble(f[2]));
                cuoc.setMoney(Double.parseDouble(f[3]));
                cuoc.setStt(Integer.parseInt(f[4]));
                cuoc.setBeginTime(f[5]);
                cuoc.setEndTime(f[6]);
                readList.add(cuoc);
            } catch (NumberFormatException e) {
                Log.d(TAG, "bad trip record " + line);
            }
        }
    }

    /** A status frame: position and meter state into ThongTinDinhVi / ThongTinDongHo, merged. */
    private void onStatus(String line) {
        TaxiModelBT bt = new ParseDataFromBT(line).ParseData(line);
        // Only states 1 and 2 are used; state 2 is the hired meter.
        if (bt.getState() != 1 && bt.getState() != 2) {
            return; // refused (checksum or format)
        }
        ThongTinDinhVi fix = new ThongTinDinhVi();
        fix.setSn(bt.getSn());
        fix.setId(bt.getId());
        fix.setLat(bt.getLat());
        fix.setLng(bt.getLng());
        fix.setGps(bt.isGPS());
        // Speed and distance arrive as text; number() turns text that cannot be read into 0.
        fix.setSpeed_gps(number(bt.getSpeedGps()));
        fix.setSpeed(bt.getSpeed());
        fix.setCurrentTime(bt.getCurrentTime());
        ThongTinDongHo meter = new ThongTinDongHo();
        meter.setMoney(bt.getFee());
        meter.setDistance(number(bt.getDistance()));
        meter.setStateDongHo(bt.getState());
        meter.setDataFrom(true);
        // The trip fields and the pause are taken only from hired frames.
        if (bt.getState() == 2) {
            meter.setTimeWait(bt.getTimeWait());
            meter.setStartTime(bt.getTimeStart());
            meter.setIdCuoc(bt.getCount());
            meter.setStop(waitPaused);
        } else {
            // Any frame that is not hired clears the pause, so the next trip starts unpaused.
            waitPaused = false;
        }
        fix.setThongTinDongHo(meter);
        final boolean onTrip = bt.getState() == 2;
        // Hired fees 20000, 20000, 25000 save the fare on the first and third frame. The first
        // hired frame after a vacant one compares with -1.
        final boolean feeChanged = onTrip && bt.getFee() != lastFee;
        lastFee = onTrip ? bt.getFee() : -1;
        // Published before the main-thread work, so the next sync reports this frame.
        meterFix = fix;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                followTrip(onTrip, fix.getLat(), fix.getLng());
                if (onTrip) {
                    // the running fare and the meter's distance under the trip id, as the trip's detail
                    // screen (KetThucCuocActivity) reads them: the distance in km for a route-priced trip,
                    // in metres otherwise
                    ThongTinKhachHang customer = getApp().getThongTinKhachHang();
                    int id = customer != null ? customer.getId() : 0;
                    if (feeChanged) {
                        getApp().saveHashMapMoneyWithIdCuoc(id, meter.getMoney());
                    }
                    // For a route-priced trip, 3500 becomes 3.5; otherwise 3500 is stored as it
                    // is.
                    boolean route = customer != null && customer.getIdBangGiaTuyen() > 0;
                    getApp().saveHashMapDistanceWithIdCuoc(id, route ? meter.getDistance() / 1000 : meter.getDistance());
                }
                // The root model is merged and posted on every accepted frame.
                TaxiModelNew root = getApp().megerData(fix);
                EventBus.getDefault().postSticky(root);
            }
        });
    }

    /** The trip under way: the accepted offer's id, 0 for a street trip. */
    private int tripId() {
        ThongTinKhachHang customer = getApp().getThongTinKhachHang();
        return customer != null ? customer.getId() : 0;
    }

    /**
     * Main thread: when the customer is picked up (the meter hired, or the server's on-trip state
     * where no meter is used) a new trip begins: the last trip's paid marks and fees are cleared, and the
     * pickup time and position, with its address, are kept under the trip id.
     */
    private void followTrip(boolean onTrip, final double lat, final double lng) {
        // Acts only when the trip goes from not started to started; pickedUp follows every call.
        // The calls true, true, false, true record two pickups.
        if (onTrip && !pickedUp) {
            final int id = tripId();
            // The last trip's payment mark, trip id and surcharge list are reset under the new
            // trip's id.
            getApp().isThanhToanThanhCong.setValue(false);
            getApp().setIdCuoc(null);
            getApp().saveHashMapListPhuPhi(id, new ArrayList<>());
            getApp().saveHashMapTimeDonKhach(id, UtilView.getCurentTimeÌnfoServer());
            // The address lookup completes later. Its callback stores the position captured at
            // pickup, with a null address when none was found.
            new Geocode().getAddressFromLocation(getApp().getAppConfig(), lat, lng, new Geocode.IGeocodeCallback() {
                @Override
                public void onCompleteLocation(LatLng latLng) {
                }

                @Override
                public void onCompleteAddress(CustomeAddress address) {
                    Location pickup = new Location();
                    pickup.setLat(lat);
                    pickup.setLng(lng);
                    pickup.setAddr(address != null ? address.getFormattedAddress() : null);
                    getApp().saveHashMapStartAddress(id, pickup);
                }
            });
        }
        pickedUp = onTrip;
    }

    private static double number(String s) {
        try {
            // Null or text that cannot be read gives 0; surrounding whitespace is trimmed first.
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    //endregion
}
