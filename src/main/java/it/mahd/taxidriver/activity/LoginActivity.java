/*
 * Runs the driver login screen: it fills the form from stored values, tracks the phone's location
 * through a fused location client and a GPSTracker callback, and submits credentials on a
 * background task whose reply decides whether Main opens. A login attempt is gated in order by
 * network state, an existing Token, non-empty fields, a Bluetooth progress id kept in loginEvent
 * and updated from EventBus events, and, when distance checking is on, a known location. A Timer
 * can retry an automatic login every 5000 ms, and a Handler dims the screen after five idle
 * minutes, restarted on each touch. Successful logins write the token and settings into the
 * DDApplication object before startMain replaces this task with Main.
 */
package it.mahd.taxidriver.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.orhanobut.dialogplus.DialogPlus;

import it.mahd.taxidriver.BuildConfig;
import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.app.GPSTracker;
import it.mahd.taxidriver.event.LoginEvent;
import it.mahd.taxidriver.event.ServiceToLoginEvent;
import it.mahd.taxidriver.model.LoginModelWithLocation;
import it.mahd.taxidriver.model.LoginModelWithOS;
import it.mahd.taxidriver.model.SettingMode;
import it.mahd.taxidriver.network.AutoLoginModel;
import it.mahd.taxidriver.network.LoginModelMoi;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.ResultLogin;
import it.mahd.taxidriver.network.ServerResult;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.network.WebApiManager;
import it.mahd.taxidriver.util.AudioPlayer;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;
import it.mahd.taxidriver.util.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance receives view clicks, GPSTracker location callbacks, GoogleApiClient connection
 * callbacks and fused location updates, so every location source writes into the same static
 * loacationPhone.
 */
public class LoginActivity extends Activity
        implements View.OnClickListener, GPSTracker.CustomLocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    /**
     * Request code used for SettingAdmin and BluetoothActivity; onActivityResult stores a picked
     * device in settingMode for it and then posts a LoginEvent with progress id 5.
     */
    public static final int REQUEST_CONNECT_DEVICE_LOGIN = 1;
    public static final int REQUEST_ENABLE_BT = 2;
    public static final int REQUEST_CONNECT_DEVICE_LOGIN_IMG = 3;
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * 5 × 60000 = 300000 ms, so screentimeout runs after five minutes without interaction; both
     * onResume and onUserInteraction post it with this delay.
     */
    public static final int DIM_TIME_DELAY = 5 * 60000;
    /**
     * Passed to startResolutionForResult by both startLocationUpdates and enableLoc;
     * onActivityResult answers this code with a toast only.
     */
    private static final int REQUEST_ENABLE_LOCATION = 4;
    private static final int RESET_GPS = 10000;
    private static final int numberNotFoundDevice = 2;
    protected static final String TAG = LoginActivity.class.getSimpleName();
    private static boolean isChangeAddress = true;
    /**
     * Static so it can be read without an instance; true from onResume until onPause.
     */
    public static boolean isLoginRunning = false;
    private static int countBt = 5;
    private Button mOK;
    private Button btnForgetPass;
    private CheckBox cbRememberPass;
    private ImageView adminLogin;
    private ImageView btnActionMenu;
    private ImageButton btnEditableSoTai;
    private ImageButton btnLockSoTai;
    private LinearLayout llSoTai;
    private Dialog inputAdmin;
    private View view;

    private GPSTracker gpsTracker;
    private EditText mUser;
    private EditText mMatkhau;
    private EditText mSoTai;
    private String sotai = "25002051";
    private String matkhau = "abc.123";
    private String congty = "";
    private Dialog dialog;
    public AudioPlayer audio;
    private SettingMode settingMode;
    private ProgressBar progXacThuc;
    private TextView txtLoginStatus;
    private TextView txtCompany;
    private TextView txtVersion;
    private TextView txtSotai;
    private TextView txtPassword;
    private TextView txtBluetooth;
    private ImageButton imgbBluetooth;
    private CheckBox cbUseBluetooth;
    private LinearLayout llBluetooth;
    private LinearLayout llMatKhau;
    private TextView txtThongBaoBT;
    /**
     * Timer behind runAutoLogin; it is cancelled on pause, on a successful login, and before
     * runAutoLogin creates a new one, so runAutoLogin never leaves two of its timers running.
     */
    private Timer timerTask;
    /**
     * Period of the auto-login retry: 5 × 1000 = 5000 ms between runs.
     */
    private int timeReset = 5 * 1000;
    private boolean isSaveFlag = false;
    private int countNotFoundDevice = numberNotFoundDevice;
    /**
     * Local Bluetooth progress id that gates actionLogin, which only submits at 2; onCreate starts
     * it at 1 or 2 and onEvent copies ids 0, 1 and 2 into it.
     */
    private LoginEvent loginEvent = new LoginEvent();
    private AlertDialog alertDialog;
    private static boolean isLoginable = false;
    private Dialog dialogLoading;
    private DilatingDotsProgressBar mDilatingDotsProgressBar;
    private LocationManager locManager;
    private DialogPlus dialogLostConnect;
    private LinearLayout llStatusLogin;
    private ImageButton mBluetooth;
    private LinearLayout llUseBluetooth;


    // Dims the screen once the idle delay has passed
    Runnable screentimeout = new Runnable()
    {
        @Override
        public void run()
        {
            setScreenBrightess(0);
        }
    };
    /**
     * Main-thread Handler holding the pending dim callback; callers remove the callback before
     * reposting so only one dim is ever pending.
     */
    Handler hlTimeout = new Handler();

    /**
     * Refreshes the form from stored values, restarts the dim countdown and asks for location
     * updates on each resume. When a Token, a sotai and a connection are all present the form is
     * skipped and Main opens at once, e.g. coming back to this screen after a login that already
     * stored Token.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        checkView();
        // Removing first keeps a single pending dim; without it every resume would queue one more
        // callback.
        hlTimeout.removeCallbacks(screentimeout);
        hlTimeout.postDelayed(screentimeout, DIM_TIME_DELAY);
        isLoginRunning = true;

        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
        } else {
            startLocationUpdates();
        }
        if (!getApp().Token.getValue().isEmpty() && !getApp().getSetting().getSotai().isEmpty() && Util.isConnected(this)) {
            startMain();
        }
    }

    /**
     * Starts a Timer whose first run is immediate and which then repeats every timeReset (5000
     * ms). Each run re-checks the network, sotai and MaCongTy, then posts the user name, the
     * literal also stored in MaCongTy and the IMEI to the auto-login URL; a reply with status 1
     * and a message stores that message as Token, stops the timer and opens Main.
     */
    public void runAutoLogin()
    {
        // Nothing is scheduled while either value is empty, so an unconfigured device never starts
        // the retry timer.
        if (getApp().getSetting().getSotai().isEmpty() || getApp().MaCongTy.getValue().isEmpty()) {
            return;
        }
        // Cancelling the old timer before replacing the reference stops it from firing alongside
        // the new one.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new Timer();
        timerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isNetworkAvailable(LoginActivity.this) && !getApp().getSetting().getSotai().isEmpty() && !getApp().MaCongTy.getValue().isEmpty()) {
                    HttpParamsList params = HttpParamsList.putQuick("content-type", "application/json");
                    params.put("Accept", "application/json");
                    AutoLoginModel auto = new AutoLoginModel();
                    auto.buildData(mUser.getText().toString().trim(), "7E49".trim(), getApp().getImei());
                    RequestServer requestServer = new RequestServer(0, params, auto.toPostContent(), null, new RequestServer.ResultServerInterface()
                    {
                        @Override
                        public void OnResultListener(String result) {
                            // Token is cleared before parsing, so a null, unparsable or non-1
                            // reply leaves it empty; only a status-1 reply with a message sets it
                            // again.
                            getApp().Token.setValue("");
                            if (result != null) {
                                try {
                                    JSONObject content = new JSONObject(result);
                                    if (content.has("status") && content.getInt("status") == 1) {
                                        if (content.has("message")) {
                                            getApp().Token.setValue(content.getString("message"));
                                            timerTask.cancel();
                                            startMain();
                                            finish();
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    requestServer.execute(Url.getAutoLoginUrl(getApplicationContext()));

                }
            }
        }, 0, timeReset);
    }

    /**
     * Stops both the dim callback and the auto-login timer so neither fires while the screen is
     * not in front; isLoginRunning then reads false.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        hlTimeout.removeCallbacks(screentimeout);
        if (timerTask != null) {
            timerTask.cancel();
        }
        isLoginRunning = false;
    }

    /**
     * Looks at the two most recent running tasks and only logs when this activity tops a task
     * holding one activity; it returns false in every case. Index 1 is read, so getRunningTasks
     * must return at least two entries.
     */
    private boolean checkLoginInStack()
    {
        ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(10);
        if (taskList.get(1).numActivities == 1 && taskList.get(0).topActivity.getClassName().equals(this.getClass().getName())) {
            Log.i(TAG, "This is last activity in the stack");

        }
        return false;
    }

    /**
     * Binds the views, wires listeners, writes MaCongTy and isAutoConnect into the application,
     * shows the Bluetooth status, restores a saved location and builds the location client and
     * requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_login);
        getApp().Logs.writeInfoUser(getApp().getSetting());
        txtVersion = (TextView) findViewById(R.id.txt_version_app);
        mUser = (EditText) findViewById(R.id.edt_user);
        mMatkhau = (EditText) findViewById(R.id.edt_matkhau);
        mSoTai = (EditText) findViewById(R.id.edt_sotai);
        txtBluetooth = (TextView) findViewById(R.id.txt_bluetooth);
        mOK = (Button) findViewById(R.id.btn_ok);
        cbRememberPass = (CheckBox) findViewById(R.id.cb_remember_pass);
        btnForgetPass = (Button) findViewById(R.id.btnForgetPass);
        adminLogin = (ImageView) findViewById(R.id.img_login_admin);
        btnActionMenu = (ImageView) findViewById(R.id.btnActionMenu);
        imgbBluetooth = (ImageButton) findViewById(R.id.imgb_bluetooth);
        btnEditableSoTai = (ImageButton) findViewById(R.id.icon_sotai_login);
        txtThongBaoBT = (TextView) findViewById(R.id.txt_thongbao_dangnhap);
        progXacThuc = (ProgressBar) findViewById(R.id.prog_xacthuc);
        txtLoginStatus = (TextView) findViewById(R.id.txt_login_status);
        llSoTai = (LinearLayout) findViewById(R.id.ll_sotai);
        view = findViewById(R.id.view1);
        mDilatingDotsProgressBar = (DilatingDotsProgressBar) findViewById(R.id.progress);
        mOK.setOnClickListener(this);
        // The back button is only visible in isKDV mode; in the other mode it is INVISIBLE but
        // keeps its space.
        findViewById(R.id.btnBack).setVisibility(getApp().isKDV() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.btnBack).setOnClickListener(this);
        btnActionMenu.setOnClickListener(this);

        // The keyboard's Done action on the password field submits the same way the OK button
        // does; other actions are left to the default handling by returning false.
        mMatkhau.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionLogin();
                    return true;
                }
                return false;
            }
        });

        imgbBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAdmin("", "");
            }
        });
        adminLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginAdmin("", "");
            }
        });
        // The lock toggle is only wired when isUserSetSoTai is set; each tap flips mSoTai between
        // enabled and disabled and swaps the lock icon to match.
        if (getApp().getSetting().isUserSetSoTai()) {
            btnEditableSoTai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSoTai.isEnabled()) {
                        mSoTai.setEnabled(false);
                        btnEditableSoTai.setImageResource(R.drawable.ic_locked);
                    } else {
                        mSoTai.setEnabled(true);
                        btnEditableSoTai.setImageResource(R.drawable.ic_unlocked);
                    }
                }
            });
        }
        // Password recovery needs a user entry of 10 or 11 characters: a 10-character number
        // passes (10 > 9 and 10 < 12), while 9 or 12 characters get the invalid-number dialog and
        // an empty field gets a prompt dialog.
        btnForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mUser.getText().toString().isEmpty()) {
                    if (mUser.getText().toString().length() > 9 && mUser.getText().toString().length() < 12) {
                        showDialogSendPass();
                    } else {
                        UtilView.showDialogWithContent(LoginActivity.this, "Thông báo", "Vui lòng nhập số điện thoại hợp lệ!");
                    }
                } else {
                    UtilView.showDialogWithContent(LoginActivity.this, "Thông báo", "Vui lòng nhập số điện thoại vào ô tên đăng nhập!");
                }
            }
        });
        // MaCongTy gets the same literal the login models send, which also satisfies the non-empty
        // check in runAutoLogin.
        getApp().MaCongTy.setValue("7E49");
        getApp().isAutoConnect.setValue(true);
        alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
        // FLAG_KEEP_SCREEN_ON keeps the display from sleeping while this screen is shown; dimming
        // is done instead by screentimeout through setScreenBrightess.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        versionApp();
        settingMode = getApp().getSetting();
        // With both Bluetooth use and Bluetooth check enabled the progress id starts at 1, so
        // actionLogin refuses to submit until an event sets it to 2; otherwise it starts at 2 and
        // login is open at once.
        if (getApp().getSetting().isUseBluetooth() && getApp().getSetting().isCheckBluetooth()) {
            txtLoginStatus.setVisibility(View.VISIBLE);
            txtLoginStatus.setText("YÊU CẦU XÁC THỰC BLUETOOTH");
            loginEvent.setProgIdConnectBT(1);
        } else {
            loginEvent.setProgIdConnectBT(2);
            txtLoginStatus.setVisibility(View.GONE);
        }
        alphaAnimation();
        updateValuesFromBundle(savedInstanceState);

        // Order matters: the client must exist before onStart connects it, and
        // createLocationRequest must run before buildLocationSettingsRequest, which reads
        // mLocationRequest.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();
        checkVersionWithGooglePlay();
    }

    /**
     * In builds where BuildConfig.DEBUG_TYPE is false a LoginAdminDialog asks for credentials,
     * prefilled with user and pass, and SettingAdmin opens only when its callback gets a non-null
     * message; otherwise SettingAdmin opens directly. Either way it starts for
     * REQUEST_CONNECT_DEVICE_LOGIN, so its return passes through that branch of onActivityResult.
     */
    private void checkLoginAdmin(String user, String pass)
    {
        if (!BuildConfig.DEBUG_TYPE) {
            new LoginAdminDialog(LoginActivity.this, new LoginAdminDialog.ICallbackResult()
            {
                @Override
                public void onCallbackResult(String msg)
                {
                    if (msg != null) {
                        Intent intent = new Intent(getApplicationContext(), SettingAdmin.class);
                        startActivityForResult(intent, REQUEST_CONNECT_DEVICE_LOGIN);
                    }
                }
            }).showDialogLogin(user, pass);
        } else {
            Intent intent = new Intent(getApplicationContext(), SettingAdmin.class);
            startActivityForResult(intent, REQUEST_CONNECT_DEVICE_LOGIN);
        }
    }

    /**
     * Compares the installed version with versionGooglePlay as floats, e.g. 2.3 < 2.4 shows Main's
     * update dialog while equal values show nothing. Both strings must parse with Float.valueOf.
     */
    private void checkVersionWithGooglePlay()
    {
        Float currentVersion = Float.valueOf(Util.getCurrentVersionApp(getApplicationContext()));
        Float versionGooglePlay = Float.valueOf(getApp().versionGooglePlay.getValue());
        if (currentVersion < versionGooglePlay)
            Main.showUpdateDialog(getApp().versionGooglePlay.getValue(), LoginActivity.this);
    }

    protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    protected static final String KEY_LOCATION = "location";
    protected static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Fused update interval of 10000 ms; the fastest rate is half of it, 5000 ms.
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    /**
     * Last known phone location, static so it is shared across instances; every writer in this
     * class stores only non-null fixes, and actionLogin refuses a distance-checked login while it
     * is still null.
     */
    private static Location loacationPhone;

    /**
     * Restores the location saved by onSaveInstanceState; a missing key or a null parcel leaves
     * the current static value untouched.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState)
    {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                Location addressData = savedInstanceState.getParcelable(KEY_LOCATION);
                if (addressData != null) {
                    loacationPhone = addressData;
                }
            }
        }
    }

    /**
     * The activity itself receives this client's connection callbacks and location updates;
     * onStart connects it and onStop disconnects it.
     */
    protected synchronized void buildGoogleApiClient()
    {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * High-accuracy request at the intervals above; buildLocationSettingsRequest and
     * startLocationUpdates both reuse this object.
     */
    protected void createLocationRequest()
    {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void buildLocationSettingsRequest()
    {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Asks the settings API whether mLocationSettingsRequest can be met. SUCCESS starts fused
     * updates delivered to onLocationChanged; RESOLUTION_REQUIRED raises the system dialog under
     * REQUEST_ENABLE_LOCATION; SETTINGS_CHANGE_UNAVAILABLE is only logged and no updates start.
     */
    protected void startLocationUpdates()
    {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>()
        {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult)
            {
                final com.google.android.gms.common.api.Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, LoginActivity.this);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            status.startResolutionForResult(LoginActivity.this, REQUEST_ENABLE_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                }
            }
        });
    }

    /**
     * Removes this activity as the fused listener; the returned status is ignored.
     */
    protected void stopLocationUpdates()
    {

        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this).setResultCallback(new ResultCallback<com.google.android.gms.common.api.Status>()
        {
            @Override
            public void onResult(com.google.android.gms.common.api.Status state)
            {

            }
        });
    }

    /**
     * Saves the static location under KEY_LOCATION so updateValuesFromBundle can restore it after
     * the activity is recreated; a null location is stored as null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        savedInstanceState.putParcelable(KEY_LOCATION, loacationPhone);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Seeds loacationPhone with the last known fix as soon as the client connects, so a
     * distance-checked login can go ahead before the first update arrives; a null fix keeps the
     * previous value.
     */
    @Override
    public void onConnected(Bundle bundle)
    {
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            loacationPhone = location;
        }
        getApp().Logs.writeLog(TAG, "onConnected", "da ket noi GoogleApiClient");
    }

    /**
     * Suspension and connection failure are ignored; loacationPhone keeps whatever value it last
     * had.
     */
    @Override
    public void onConnectionSuspended(int i)
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {

    }

    /**
     * Shows getCurrentVersionCode when Util.isAppInGooglePlay is false and getCurrentVersionApp
     * otherwise, after the version title string.
     */
    public void versionApp()
    {
        if (!Util.isAppInGooglePlay()) {
            txtVersion.setText(getString(R.string.version_app_title) + " " + Util.getCurrentVersionCode(this));
        } else {
            txtVersion.setText(getString(R.string.version_app_title) + " " + Util.getCurrentVersionApp(this));
        }

    }

    private void alphaAnimation()
    {

    }

    public void adminLogin()
    {

    }

    /**
     * Only acts when isHardScreenBrightess is on. A value of 0 sets brightness 0 and window alpha
     * 0; any other value, such as BRIGHTNESS_OVERRIDE_NONE from onUserInteraction, sets alpha back
     * to 1 and returns brightness to the system setting.
     */
    public void setScreenBrightess(float value)
    {
        if (getApp().getSetting().isHardScreenBrightess()) {
            android.view.WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = value;
            if (value == 0) {
                params.alpha = 0;
            } else {
                params.alpha = 1;
            }
            getWindow().setAttributes(params);
        }
    }

    /**
     * Runs on every resume so the form matches stored values: user and sotai come from the
     * application, isKDV hides the sotai row and blanks it, and a non-empty PassDisplay refills
     * the password and ticks remember, otherwise the box is unticked.
     */
    public void checkView()
    {
        mUser.setText(getApp().getUser_2());
        mSoTai.setText(getApp().getSotai());
        if (getApp().isKDV()) {
            // Both views are checked together, so the row is only toggled when both were found in
            // the layout.
            if (llSoTai != null && view != null) {
                llSoTai.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            mSoTai.setText("");
        } else {
            if (llSoTai != null && view != null) {
                llSoTai.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
            }
        }
        if (getApp().getSetting().getPassDisplay() != null && !getApp().getSetting().getPassDisplay().isEmpty()) {
            mMatkhau.setText(getApp().getPass());
            cbRememberPass.setChecked(true);
        } else {
            cbRememberPass.setChecked(false);
        }
    }

    /**
     * Casts the Application to DDApplication; every stored value this screen reads or writes goes
     * through it.
     */
    public DDApplication getApp()
    {
        return (DDApplication) getApplication();
    }

    /**
     * Decides what a login attempt does, in order: no network leads to the offline branch; an
     * existing Token opens Main without a request; an empty user or password shows a prompt; a
     * progress id other than 2 shows the Bluetooth dialog; otherwise LongOperation submits behind
     * a loading dialog that its onPostExecute dismisses.
     */
    public void actionLogin()
    {
        if (isNetworkAvailable(LoginActivity.this)) {
            if (getApp().Token.getValue().isEmpty()) {
                if (!"7E49".trim().isEmpty() && mMatkhau.getText().toString().length() > 0 && mUser.getText().toString().length() > 0) {

                    if (loginEvent.getProgIdConnectBT() == 2) {
                        // In isKDV mode a user entry beginning with *100# opens the admin login
                        // instead, e.g. *100#abc with password p calls checkLoginAdmin("abc",
                        // "p").
                        if (getApp().isKDV() && mUser.getText().toString().startsWith("*100#")) {
                            checkLoginAdmin(mUser.getText().toString().replace("*100#", ""), mMatkhau.getText().toString());
                            return;
                        }
                        // With distance checking on and not in isKDV mode, LongOperation reads
                        // loacationPhone's coordinates, so it is only started once a location is
                        // known; otherwise a dialog asks to retry later.
                        if (getApp().IsCheckDistance.getValue() && !getApp().isKDV()) {
                            if (loacationPhone == null) {

                                UtilView.showDialogWithContent(LoginActivity.this, getString(R.string.thongbao_dangnhap), "Điện thoại(tablet) chưa lấy được vị trí vui lòng thử lại sau.");
                            } else {
                                dialogLoading = UtilView.getDialogLoadingDot(LoginActivity.this);
                                dialogLoading.show();
                                LongOperation longOperation = new LongOperation();

                                longOperation.execute("");
                            }
                        } else {
                            dialogLoading = UtilView.getDialogLoadingDot(LoginActivity.this);
                            dialogLoading.show();
                            LongOperation longOperation = new LongOperation();
                            longOperation.execute("");
                        }


                    } else {
                        UtilView.showDialogOnTop(LoginActivity.this, "CHƯA XÁC THỰC BLUETOOTH", "");
                    }


                } else {
                    UtilView.showDialogWithContent(LoginActivity.this, getString(R.string.thongbao_dangnhap), "Vui lòng cài đặt mã công ty, số tài, mật khẩu đầy đủ trước khi đăng nhập");
                }
            } else if (!getApp().Token.getValue().isEmpty()) {
                startMain();
            }
        } else {
            // Offline login is offered only outside isKDV mode and when IsSongSong is set;
            // confirming sets Token to a fixed literal when it is empty, so Token is non-empty by
            // the time Main opens.
            if (!getApp().isKDV() && getApp().IsSongSong.getValue()) {
                UtilView.showDialogComfirm(LoginActivity.this, "Thông báo", "Không có kết nối mạng bạn có muốn đăng nhập offline", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Any button other than the positive one leaves the screen as it is.
                        if (which != DialogInterface.BUTTON_POSITIVE) return;
                        if (getApp().Token.getValue().isEmpty()) {
                            getApp().Token.setValue("token tam");
                        }
                        startMain();
                    }
                });
            } else {
                UtilView.showDialogWithContent(LoginActivity.this, getString(R.string.thongbao_dangnhap), getString(R.string.ket_noi_mang));
            }
        }
    }

    /**
     * Handles clicks for views registered with this listener; the admin and Bluetooth cases cancel
     * the auto-login timer before leaving for another screen so it does not fire meanwhile.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.btnActionMenu:
                showPopupWindow(v);
                break;
            case R.id.btnBack:
                super.onBackPressed();
                break;
            case R.id.img_login_admin:
                if (timerTask != null) {
                    timerTask.cancel();
                }
                checkLoginAdmin("", "");
                break;
            case R.id.btn_bluetooth:
                Intent serverIntent = new Intent(LoginActivity.this, BluetoothActivity.class);
                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_LOGIN);
                if (timerTask != null) {
                    timerTask.cancel();
                }
                break;
            case R.id.btn_ok:
                actionLogin();
                // After the attempt starts, a fresh LoginEvent is posted on the default bus, which
                // this activity also receives while it is registered.
                LoginEvent loginEvent = new LoginEvent();
                EventBus.getDefault().post(loginEvent);
                break;
        }
    }

    /**
     * Returns true whenever getActiveNetworkInfo is non-null, e.g. false with no active network;
     * the connected state of that network is not checked.
     */
    public static boolean isNetworkAvailable(Context ctx)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Registering here and unregistering in onStop limits EventBus delivery to the started period,
     * and sticky subscribers receive the latest sticky event on registration. The location client
     * connects and disconnects on the same schedule.
     */
    @Override
    public void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
        mGoogleApiClient.disconnect();
    }

    /**
     * Runs on the main thread because it updates views. With isCheckBT set it shows the status
     * line and progress dots and copies ids 0, 1 and 2 into loginEvent, so id 2 unlocks
     * actionLogin and hides the dots; id 4 opens BluetoothActivity for
     * REQUEST_CONNECT_DEVICE_LOGIN. Without isCheckBT the status line is hidden and loginEvent
     * keeps its value.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event)
    {
        Log.d("LoginEven", "da nhan tren activity " + event.getProgIdConnectBT());
        if (event == null) return;
        Log.d("Login", "da nhay dem onven" + event.getId());
        if (event.isCheckBT()) {
            txtLoginStatus.setVisibility(View.VISIBLE);
            mDilatingDotsProgressBar.showNow();
            switch (event.getProgIdConnectBT()) {
                case 0:
                    txtLoginStatus.setText("Mất kết nối đến thiết bị " + getApp().getSetting().getBluetoothAddress() + ", chờ kết nối lại.");
                    loginEvent.setProgIdConnectBT(0);
                    break;
                case 2:
                    txtLoginStatus.setText("Xác thực thành công có thể đăng nhập ");
                    loginEvent.setProgIdConnectBT(2);
                    mDilatingDotsProgressBar.hideNow();
                    break;
                case 1:
                    txtLoginStatus.setText("Đang kết nối đến thiết bị bluetooth " + getApp().getSetting().getBluetoothName());
                    loginEvent.setProgIdConnectBT(1);
                    break;
                case 4:
                    Log.d("LoginEven", "da nhan tren bat tren activity " + event.getProgIdConnectBT());
                    Intent serverIntent = new Intent(LoginActivity.this, BluetoothActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_LOGIN);

                    break;
            }
        } else {
            txtLoginStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Opens Main on LOGIN_AVAILIBLE when a Token exists and, since && binds tighter than ||,
     * either the user is isKDV or sotai is non-empty; e.g. isKDV with an empty sotai still passes.
     * Other commands are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceToLoginEvent event)
    {
        switch (event.getCommand()) {
            case LOGIN_AVAILIBLE:
                if (!getApp().Token.getValue().isEmpty() && (!getApp().getSetting().getSotai().isEmpty() && !getApp().isKDV() || getApp().isKDV())) {
                    startMain();
                }
                break;
            default:
                break;
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task so Main becomes its root, and
     * finish closes this screen, so Back from Main does not return to the login form.
     */
    private void startMain()
    {
        Intent intent = new Intent(getApplicationContext(), Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Callback from GPSTracker; non-null fixes overwrite the shared location exactly as fused
     * updates do in onLocationChanged.
     */
    @Override
    public void onChangeLocation(final Location location)
    {
        if (location != null) {
            Log.d("TestLocation", "da thay doi toa do " + location.getLatitude() + " dssd " + location.getLongitude());
            loacationPhone = location;
        }
    }

    /**
     * Fused updates requested by startLocationUpdates arrive here; null fixes are dropped.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        if (location != null) {
            loacationPhone = location;
        }
    }

    /**
     * A disabled provider calls enableLoc, which can raise the system dialog to turn location back
     * on.
     */
    @Override
    public void onProviderDisabled(String provider)
    {
        Log.d("TestLocation", "da thay doi trang thai" + " + " + provider);
        enableLoc();
    }


    /**
     * Builds the overflow menu: the Bluetooth entry shows only outside isKDV mode with Bluetooth
     * use on, and the admin entry only outside isKDV mode.
     */
    void showPopupWindow(View view) {
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MyMaterialDesignTheme_PopupOverlay);
        PopupMenu popup = new PopupMenu(ctw, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_login, popup.getMenu());
        popup.getMenu().findItem(R.id.action_settings_bluetooth).setVisible(!getApp().isKDV() && getApp().getSetting().isUseBluetooth());
        popup.getMenu().findItem(R.id.action_settings_admin).setVisible(!getApp().isKDV());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            public boolean onMenuItemClick(MenuItem item)
            {
                switch (item.getItemId()) {
                    case R.id.action_settings_admin:
                        checkLoginAdmin("", "");
                        return true;
                    case R.id.action_exit:
                        showConfirmExit();
                        return true;
                    case R.id.action_settings_bluetooth:
                        // Bluetooth settings open only when both isUseBluetooth and
                        // isUserSettingBT are set; otherwise a toast is shown instead.
                        if (getApp().getSetting().isUseBluetooth() && getApp().getSetting().isUserSettingBT()) {
                            Intent intent = new Intent(getApplicationContext(), ConnectBluetoothActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(LoginActivity.this, "Vui lòng cài đặt bluetooth bằng quyền admin trước khi cài đặt.", Toast.LENGTH_LONG).show();
                        }

                        return true;
                    default:
                        // Unknown items are still reported as handled, so the menu closes without
                        // further action.
                        return true;
                }
            }
        });
        popup.show();
    }

    /**
     * On confirmation the app shuts down fully: notifications are cleared, IsExit is set,
     * AdsunService is stopped, the home screen is started and finally the process is killed.
     * Cancel or Back just dismisses the dialog.
     */
    private void showConfirmExit()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LoginActivity.this, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle("Yêu cầu xác nhận");
        alertDialog.setMessage("Ứng dụng sẽ bị tắt kể cả chạy ngầm bạn " +
                "không thể nhận cuốc mới và thông báo mới. Bạn có chắc thoát ứng dụng!");
        alertDialog.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getApp().Logs.writeLog(TAG, "showConfirmExit", "Tai xe nhan thoat úng dung");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                getApp().IsExit.setValue(true);
                stopService(new Intent(getApplicationContext(), AdsunService.class));
                finish();
                Intent d = new Intent(Intent.ACTION_MAIN);
                d.addCategory(Intent.CATEGORY_HOME);
                d.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                d.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(d);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        alertDialog.setNegativeButton("Hủy", null);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        alertDialog.show();
    }

    /**
     * Opens the system data-roaming settings in a new task.
     */
    public void gotoSetting()
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(intent);
    }


    /**
     * One-shot background version of the auto-login request. doInBackground sets flag from the
     * reply's status and stores any message as Token, or sets flag -1 when there is no OK result;
     * onPostExecute only acts on flag 1, marking IsAdminLogin and opening Main.
     */
    private class AutoLoginTask extends AsyncTask<String, Void, Void>
    {
        private int flag = 0;

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try {
                String url = Url.getAutoLoginUrl(LoginActivity.this);
                HttpParamsList paramsList = HttpParamsList.putQuick("content-type", "application/json");
                paramsList.put("Accept", "application/json");

                AutoLoginModel auto = new AutoLoginModel();
                auto.buildData(mUser.getText().toString().trim(), "7E49".trim(), getApp().getImei());
                ServerResult res = WebApiManager.requestPostServer(LoginActivity.this, url, paramsList, auto);
                if (res != null && res.isOK()) {
                    JSONObject content = res.content;
                    if (content.has("status")) {
                        // status is read as a string and parsed, so a non-numeric value throws, is
                        // caught below, and leaves flag at 0.
                        flag = Integer.parseInt(content.getString("status"));
                    }
                    if (content.has("message")) {
                        getApp().Token.setValue(content.getString("message"));
                    }
                } else {
                    flag = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (flag == 1) {
                // timerTask is dereferenced here, so this path needs runAutoLogin to have created
                // the timer first.
                timerTask.cancel();
                getApp().IsAdminLogin.setValue(true);
                startMain();
                finish();
            }
        }
    }

    /**
     * Routes results from the screens this activity starts; requestCode selects the branch and
     * REQUEST_ENABLE_BT is accepted with no action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("bluetoothLEService", "tra lai ket qua huy " + resultCode);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_LOGIN:
                LoginEvent loginEvent = new LoginEvent();
                // A picked device is written into settingMode, while cancelling sets ignoreScanBT;
                // in both cases progress id 5 is posted afterwards.
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_ADDRESS);
                    String deviceName = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_NAME);
                    settingMode.setBluetoothName(deviceName);
                    settingMode.setBluetoothAddress(address);
                } else if (resultCode == RESULT_CANCELED) {
                    getApp().ignoreScanBT = true;
                    Log.d("bluetoothLEService", "tra lai ket qua huy ");
                }
                loginEvent.setProgIdConnectBT(5);
                EventBus.getDefault().post(loginEvent);
                break;
            case REQUEST_ENABLE_BT:
                break;
            case REQUEST_CONNECT_DEVICE_LOGIN_IMG:
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_ADDRESS);
                    String deviceName = data.getStringExtra(BluetoothActivity.EXTRA_DEVICE_NAME);
                    // The setting is only rewritten and saved as JSON when the picked address
                    // differs from BtAddress, e.g. picking the same device again changes nothing.
                    if (!address.equals(getApp().BtAddress.getValue())) {
                        getApp().getSetting().setBluetoothName(deviceName);
                        getApp().getSetting().setBluetoothAddress(address);
                        getApp().Setting.setValue(new Gson().toJson(getApp().getSetting()));
                    }
                }
                break;
            // Outcome of the location dialog from startLocationUpdates or enableLoc; only a toast
            // is shown and updates are not restarted here.
            case REQUEST_ENABLE_LOCATION:
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "chua bat gps", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "da bat gps", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Shows a one-button alert built from the given title and message.
     */
    private void showInfoLogin(String title, String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this, R.style.Theme_Sphinx_Dialog_Alert);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("XÁC NHẬN", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                builder.create().dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds a non-cancelable spinner with the message but does not show it; the caller must call
     * show().
     */
    private Dialog showProgressDialogWithTitle(String msg)
    {
        ProgressDialog mProgressDialog = new ProgressDialog(LoginActivity.this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(msg);
        return mProgressDialog;
    }

    /**
     * Confirming posts the user entry as sdt with the IMEI to the password-recovery URL on
     * THREAD_POOL_EXECUTOR, so it does not queue behind other AsyncTasks on the serial executor. A
     * status of 1 shows a success dialog and a null result a failure dialog.
     */
    private void showDialogSendPass()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle("Thông báo");
        builder.setMessage("Tin nhắn chứa mật khẩu sẽ được gửi đến số: " + mUser.getText().toString() + ".Bạn muốn gửi tin nhắn đến số điện thoại trên!");
        builder.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpParamsList paramsList = new HttpParamsList();
                paramsList.put("sdt", mUser.getText().toString());
                paramsList.put("imei", getApp().getImei());
                RequestServer requestServer = new RequestServer(1, null, null, paramsList, new RequestServer.ResultServerInterface() {
                    @Override
                    public void OnResultListener(String result) {
                        if (result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.getInt("status") == 1) {
                                    UtilView.showDialogWithContent(LoginActivity.this, "Thông báo", "Đã gửi yêu cầu lấy lại mật khẩu vui lòng kiểm tra tin nhắn!");
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            UtilView.showDialogWithContent(LoginActivity.this, "Thông báo", "Gửi yêu cần không thành công, vui lòng thử lại sau!");
                        }
                    }
                });
                requestServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Url.getQuenMatKhau(getApplicationContext()));
            }
        });
        builder.setNegativeButton("Hủy", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Builds one IntentFilter matching five broadcast action strings.
     */
    private static IntentFilter makeGattUpdateIntentFilterService()
    {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_begin_connect_bt");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("action_not_found_device");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_ENABLE_LOGIN_NOT_BLUETOOTH");
        return intentFilter;
    }

    /**
     * Without a location feature a toast is shown; with one, a disabled GPS provider leads to
     * enableLoc. Any exception is swallowed.
     */
    public void checkGPS()
    {
        try {
            PackageManager pm = getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                if (!((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    enableLoc();
                }
            } else {
                Toast.makeText(LoginActivity.this, R.string.khong_gps, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Second client used only by enableLoc, separate from mGoogleApiClient and created at most
     * once.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Builds and connects the second client on the first call only, then checks a high-accuracy
     * request (30000 ms interval, 5000 ms fastest) with setAlwaysShow(true) so the settings dialog
     * can be raised; later calls find the client non-null and do nothing.
     */
    private void enableLoc()
    {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(LoginActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @Override
                        public void onConnected(Bundle bundle)
                        {
                        }

                        @Override
                        public void onConnectionSuspended(int i)
                        {
                            // Reconnects after a suspension so the client stays usable for later
                            // checks.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult result)
                        {
                            Log.d("Location error", "Location error " + result.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result)
                {
                    final com.google.android.gms.common.api.Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but the user can fix them in a dialog
                            try {
                                // The outcome arrives in onActivityResult()
                                status.startResolutionForResult(LoginActivity.this, REQUEST_ENABLE_LOCATION);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Performs the manual login off the main thread and turns the reply into a ResultLogin;
     * onPostExecute dismisses the loading dialog and acts on its flag: 1 saves the session and
     * opens Main, 0 shows the server message, -1 offers offline login or a server error.
     */
    private class LongOperation extends AsyncTask<String, Void, ResultLogin>
    {
        private int flag = 0;
        ResultLogin resultLogin = new ResultLogin();

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected ResultLogin doInBackground(String... params)
        {

            try {
                HttpParamsList paramsList = HttpParamsList.putQuick("content-type", "application/json");
                paramsList.put("Accept", "application/json");
                String url = "";
                ServerResult res = null;
                // Three request shapes: outside isKDV without distance check sends user, password,
                // IMEI and sotai; with distance check it adds the MaCongTy literal and
                // coordinates; isKDV sends an OS-tagged model without sotai.
                if (!getApp().isKDV()) {
                    if (!getApp().IsCheckDistance.getValue()) {
                        LoginModelMoi loginModel = new LoginModelMoi();
                        url = Url.getLoginUrlMoi(LoginActivity.this);
                        loginModel.buildData(mUser.getText().toString().trim(), mMatkhau.getText().toString().trim(), getApp().getImei(), mSoTai.getText().toString());
                        res = WebApiManager.requestPostServer(LoginActivity.this, url, paramsList, loginModel, 20000);
                    } else {
                        LoginModelWithLocation loginModel = new LoginModelWithLocation();
                        url = Url.getLogin3(LoginActivity.this);

                        // Coordinates come from the static location; actionLogin only starts this
                        // path once it is non-null.
                        loginModel.buildData("7E49",
                                mUser.getText().toString().trim(),
                                mMatkhau.getText().toString().trim(),
                                getApp().getImei(),
                                mSoTai.getText().toString(),
                                loacationPhone.getLatitude(),
                                loacationPhone.getLongitude());
                        res = WebApiManager.requestPostServer(LoginActivity.this, url, paramsList, loginModel, 20000);
                    }
                } else {
                    LoginModelWithOS loginModel = new LoginModelWithOS("android", "", "",
                            mUser.getText().toString().trim(),
                            mMatkhau.getText().toString().trim(),
                            getApp().getImei(),
                            "7E49");
                    url = Url.getLoginmoiver3(LoginActivity.this);
                    res = WebApiManager.requestPostServer(LoginActivity.this, url, paramsList, loginModel, 20000);
                }
                // A null or non-OK result sets nothing, so resultLogin keeps the values its
                // constructor gave it; each field is copied only when its key is present in the
                // reply.
                if (res != null && res.isOK()) {
                    JSONObject content = res.content;
                    if (content.has("status")) {
                        resultLogin.setFlag(Integer.parseInt(content.getString("status")));
                    }
                    if (content.has("message")) {
                        resultLogin.setMessage(content.getString("message"));
                    }
                    if (content.has("bs")) {
                        resultLogin.setBs(content.getString("bs"));
                    }
                    if (content.has("model")) {
                        resultLogin.setModel(content.getString("model"));
                    }
                    if (content.has("socho")) {
                        resultLogin.setSocho(content.getInt("socho"));
                    }
                    if (content.has("Icon")) {
                        resultLogin.setIcon(content.getString("Icon"));
                    }
                    if (content.has("sotai")) {
                        resultLogin.setSotai(content.getString("sotai"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultLogin;
        }

        @Override
        protected void onPostExecute(ResultLogin result)
        {
            if (dialogLoading != null && dialogLoading.isShowing()) {
                dialogLoading.dismiss();
            }

            // On success message carries the session token; it is stored in Token before the
            // settings are updated.
            if (result.getFlag() == 1) {
                if (timerTask != null) {
                    timerTask.cancel();

                }
                getApp().Token.setValue(result.getMessage());
                getApp().IsHandleLogout.setValue(false);
                SettingMode setting = getApp().getSetting();
                setting.setModel(result.getModel());
                setting.setBs(result.getBs());
                setting.setSocho(result.getSocho());
                setting.setIcon(result.getIcon());
                // isKDV logins store credentials in the Kdv fields with the sotai returned by the
                // server; other logins store the typed sotai.
                if (getApp().isKDV()) {
                    setting.setPasswordKdv(mMatkhau.getText().toString().trim());
                    setting.setUserKdv(mUser.getText().toString());
                    setting.setSotaiKdv(result.getSotai());
                } else {
                    setting.setPassword(mMatkhau.getText().toString().trim());
                    setting.setUser(mUser.getText().toString());
                    setting.setSotai(mSoTai.getText().toString());
                }
                // checkView reads PassDisplay to decide whether to refill the password next time,
                // so clearing it turns remember-password off.
                if (cbRememberPass.isChecked()) {
                    setting.setPassDisplay(mMatkhau.getText().toString().trim());
                } else {
                    setting.setPassDisplay("");
                }
                getApp().User.setValue(mUser.getText().toString().trim());
                // The whole settings object is serialized with Gson into Setting so the changes
                // persist.
                getApp().Setting.setValue(new Gson().toJson(setting));
                getApp().IsNotDisplayBluetooth.setValue(false);
                getApp().Logs.writeLog(TAG, "LongOperation", "Dang nhat thanh cong");
                startMain();
            } else if (result.getFlag() == 0) {
                if (audio != null) {
                    audio.playIncorrect();
                }
                // One specific server message is replaced by the lost_device string resource; any
                // other message is shown as received.
                if (result.getMessage().equals("Không tìm thấy thiết bị")) {
                    UtilView.showDialogWithContent(LoginActivity.this, "Thông báo đăng nhập", getString(R.string.lost_device));
                } else {
                    UtilView.showDialogWithContent(LoginActivity.this, "Thông báo đăng nhập", result.getMessage());
                }
            } else if (result.getFlag() == -1) {
                // Same offline choice as actionLogin's no-network branch.
                if (!getApp().isKDV() && getApp().IsSongSong.getValue()) {
                    UtilView.showDialogComfirm(LoginActivity.this, "Thông báo", "Không có kết nối mạng bạn có muốn đăng nhập offline", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            if (which != DialogInterface.BUTTON_POSITIVE) return;
                            if (getApp().Token.getValue().isEmpty()) {
                                getApp().Token.setValue("token tam");
                            }
                            startMain();
                        }
                    });
                } else {
                    UtilView.showDialogWithContent(LoginActivity.this, "Thông báo đăng nhập", getString(R.string.error_server));
                }

            }
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Any touch or key returns brightness to the system setting through BRIGHTNESS_OVERRIDE_NONE
     * and restarts the 300000 ms dim countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        hlTimeout.removeCallbacks(screentimeout);
        setScreenBrightess(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        hlTimeout.postDelayed(screentimeout, DIM_TIME_DELAY);
    }
}
