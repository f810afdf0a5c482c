/*
 * Shows a full-screen ride offer that wakes the device, appears over the lock screen and counts
 * down until the driver accepts, rejects or runs out of time. The ride list arrives as a sticky
 * EventBus post: registering in onStart hands it to onEvent, which stores it and runs setup on the
 * main thread. setup always works on the last entry of that list. It picks the accept control from
 * the user's setting, wires the reject button and starts a CountDownTimer sized to the time still
 * left. Each accept, reject and timeout path goes through pushServerCommand, which posts a sticky
 * ServiceEvent with the chosen command code, stops the timer and closes the screen.
 */
package it.mahd.taxidriver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenritor.util.Log;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.ServiceEvent;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.util.BlinkTextView;
import it.mahd.taxidriver.util.RippleBackground;
import it.mahd.taxidriver.util.SlidetoSelect.UnlockBar;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NhanDiemActivity extends AppCompatActivity {
    private static final String TAG = NhanDiemActivity.class.getSimpleName();
    private RippleBackground background;
    private RelativeLayout llNhanDiem;
    private boolean isShowingNhandiem = false;
    private Button btnTuChoi;
    private TextView count;
    private CountDownTimer countTimer;
    private CountDownTimer countDownND;
    /**
     * Seconds left for the current offer; onCreate seeds it with the full configured value and
     * setup replaces it with what remains after the elapsed time.
     */
    private int countdown;
    private BlinkTextView txtTip;
    private long progingNhandiem = 0;
    /**
     * Static flag raised in onCreate and lowered in onDestroy, so it tells whether an instance of
     * this screen currently exists in the process.
     */
    public static boolean isRunning = false;
    private LinearLayout llSoCuocDieu;
    private ProgressBar progBar;
    /**
     * Starts empty and is replaced wholesale by each list posted to onEvent; only its last element
     * is shown, while its size fills the ride-count label.
     */
    private ArrayList<ThongTinKhachHang> arrayCuoc = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.dieuxe_dialog);
        // Hides the status bar and, with the window flags below, turns the screen on, keeps it on
        // and shows this screen above the keyguard, so an offer is visible on a locked device.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        llNhanDiem = findViewById(R.id.ll_background_dieuxe);
        txtTip = findViewById(R.id.txt_tip);
        btnTuChoi = findViewById(R.id.btn_tuchoi_dialog);
        llSoCuocDieu = findViewById(R.id.ll_socuoc_dieu);
        background = (RippleBackground) findViewById(R.id.ripple_background_dieuxe);
        background.startRippleAnimation();
        isRunning = true;
        getIntent();
        countdown = getApp().getConfigServer().getCountdown();
        // At this point the list is still empty, so setup returns at once; the real setup happens
        // only when the sticky list is delivered after onStart registers.
        setup();
        Log.d(TAG, "countdown diem nguoc " + countdown);
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    /**
     * Sticky posting keeps the event available to a subscriber that registers later, as well as
     * delivering it to current ones. The timer is cancelled before finish so that a later tick or
     * onFinish cannot post a second command after this one.
     */
    public void pushServerCommand(int code) {
        ServiceEvent event = new ServiceEvent();
        event.setCommand(code);
        event.setRunning(null);
        EventBus.getDefault().postSticky(event);
        if (countTimer != null) {
            countTimer.cancel();
        }
        getApp().Logs.writeLog(TAG, "pushServerCommand", "User: " + getApp().getSetting().getUser() + " truyen xuong service");
        finish();
    }

    /**
     * Can run several times per instance: once for each list delivered to onEvent, including the
     * redelivered sticky list after every onStart. Each run rebuilds the listeners and replaces
     * the timer.
     */
    private void setup() {
        if (arrayCuoc == null || arrayCuoc.size() <= 0)
            return;
        // The newest ride is the last element; earlier ones only count toward the ride total.
        final ThongTinKhachHang cuoc = arrayCuoc.get(arrayCuoc.size() - 1);
        //Tinh countdown diem nguoc tu luc cuoc duoc gui xuong
        if (cuoc == null) {
            return;
        }
        // Worked example: with a countdown of 15 and 4 elapsed, 11 seconds are left. If the
        // elapsed time has reached the countdown, the ride is answered as timed out (107) at once
        // and setup returns before the timer below is built.
        if (Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc()) < getApp().getConfigServer().getCountdown()) {
            countdown = getApp().getConfigServer().getCountdown() - Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc());
        } else {
            pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
            return;
        }

        // Rides flagged by isTungDiem show the ride-count row, and confirming their reject dialog
        // sends the close command; other rides send CMD_TUCHOI instead.
        if (cuoc.isTungDiem()) {
            llSoCuocDieu.setVisibility(View.VISIBLE);
            btnTuChoi.setText("BỎ QUA");
            btnTuChoi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilView.showDialogComfirm(NhanDiemActivity.this, "Thông báo", "Bạn chắc chắn muốn bỏ qua cuốc xe này?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button acts; any other choice leaves the offer and
                            // its timer running.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Log.e(TAG, "da nhan vao tu choi");
                                getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " bo qua cuoc xe tung diem");
                                isShowingNhandiem = false;
                                countTimer.cancel();
                                getApp().setProgDieuxe(0);
                                pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
                            }
                        }
                    });

                }
            });
        } else {
            llSoCuocDieu.setVisibility(View.GONE);
            btnTuChoi.setText("TỪ CHỐI");
            btnTuChoi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UtilView.showDialogComfirm(NhanDiemActivity.this, "Thông báo", "Bạn chắc chắn muốn từ chối cuốc xe này?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                Log.e(TAG, "da nhan vao tu choi");
                                getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " tu choi nhan cuoc xe quet xe");

                                pushServerCommand(ServiceEvent.CMD_TUCHOI);
                                isShowingNhandiem = false;
                                countTimer.cancel();
                                getApp().setProgDieuxe(0);
                            }
                        }
                    });

                }
            });
        }

        txtTip.setFadingDuration(300);

        count = (TextView) findViewById(R.id.nhan_diem_count);
        final ProgressBar progBar = findViewById(R.id.progress_bar);

        // Progress is counted in tenths of a second. With a configured countdown of 15, the bar's
        // maximum is 150, and a tick with 11000 ms left sets it to 110.
        progBar.setMax(Integer.valueOf(getApp().getConfigServer().getCountdown()) * 10);
        progBar.setProgress(countdown);
        Log.d("testViewDialog", "ma code 0");
        // The value of getCachNhanDiem chooses the accept control. With 1, the whole background is
        // clickable and the tip is shown; 2 reveals the slide bar; 0 reveals the accept button.
        // With any other value, no accept control is wired, and only reject or timeout can end the
        // offer.
        if (getApp().getSettingUser().getCachNhanDiem() == 1) {
            llNhanDiem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countTimer.cancel();
                    Log.e(TAG, "da nhan vao nhan diem");
                    getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " nhan nhan cuoc xe");
                    // Rides flagged by isTungDiem are accepted with CMD_NHANDIEM_TUNGDIEM and
                    // others with CMD_NHANDIEM; the other two accept controls follow the same
                    // rule.
                    if (cuoc.isTungDiem()) {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM_TUNGDIEM);
                    } else {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM);
                    }
                    isShowingNhandiem = true;
                    finish();
                }
            });
            txtTip.setVisibility(View.VISIBLE);
        } else if (getApp().getSettingUser().getCachNhanDiem() == 2) {
            UnlockBar unlock = (UnlockBar) findViewById(R.id.slide_to_select);
            unlock.setVisibility(View.VISIBLE);
            unlock.setOnUnlockListener(new UnlockBar.OnUnlockListener() {
                @Override
                public void onUnlock() {
                    countTimer.cancel();
                    Log.e(TAG, "da nhan vao nhan diem");
                    getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " nhan nhan cuoc xe");
                    if (cuoc.isTungDiem()) {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM_TUNGDIEM);
                    } else {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM);
                    }
                    isShowingNhandiem = false;
                }
            });

            txtTip.setVisibility(View.GONE);
        } else if (getApp().getSettingUser().getCachNhanDiem() == 0) {
            final Button btnNhanDiem = findViewById(R.id.btnNhanDiem);
            btnNhanDiem.setVisibility(View.VISIBLE);
            btnNhanDiem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    countTimer.cancel();
                    getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " nhan nhan cuoc xe");

                    if (cuoc.isTungDiem()) {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM_TUNGDIEM);
                        Log.e(TAG, "da nhan vao nhan diem tung diem");
                    } else {
                        pushServerCommand(ServiceEvent.CMD_NHANDIEM);
                        Log.e(TAG, "da nhan vao nhan diem quet xe");

                    }

                    isShowingNhandiem = false;
                }
            });
            txtTip.setVisibility(View.GONE);
        }

        //Huy timer cu truoc khi tao timer moi
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
        // Runs for the seconds left and ticks every 100 ms; with 11 seconds left it runs 11000 ms.
        countTimer = new CountDownTimer(Integer.valueOf(countdown) * 1000, 100) {

            public void onTick(final long millisUntilFinished) {
                // The remaining milliseconds are stored on the application object at each tick and
                // reset to 0 whenever the offer ends or the screen stops.
                getApp().setProgDieuxe(millisUntilFinished);

                // A Handler created here is bound to the current thread's looper, which is the
                // main one because setup runs on the main thread, so the progress update runs on a
                // later pass of that loop.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "gia tri cua prog " + (int) millisUntilFinished / 100);
                        progBar.setProgress((int) millisUntilFinished / 100);
                    }
                });
                // Integer division drops the fraction, so 10900 ms left shows as 10s.
                count.setText(millisUntilFinished / 1000 + "s");
            }

            // Reached only if no accept or reject cancelled the timer first. It clears the list,
            // resets the stored progress and sends the close command, which also finishes the
            // screen.
            public void onFinish() {
                isShowingNhandiem = false;
                arrayCuoc.clear();
                getApp().setProgDieuxe(0);
                getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " het thoi gian diem nguoc tai xe ko nhan cuoc");
                pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
            }
        };

        TextView txtSoCuocDieu = findViewById(R.id.txt_socuoc_dieu);
        // Shows how many rides the latest list holds, not only the one displayed.
        txtSoCuocDieu.setText(String.valueOf(arrayCuoc.size()));

        // The pickup and drop-off title blocks appear only for a non-null, non-empty address;
        // otherwise their titles stay as laid out.
        if (cuoc.getLocation() != null && cuoc.getLocation().getAddr() != null && !cuoc.getLocation().getAddr().isEmpty()) {
            TextView txtAddrStartDieu = findViewById(R.id.title_address_diemdon);
            txtAddrStartDieu.setText(cuoc.getLocation().getAddr());
            findViewById(R.id.txtTitleDiemDon).setVisibility(View.VISIBLE);
        }

        if (cuoc.getEnd() != null && cuoc.getEnd().getAddr() != null && !cuoc.getEnd().getAddr().isEmpty()) {
            TextView txtAddrEndDieu = findViewById(R.id.title_address_diemden);
            txtAddrEndDieu.setText(cuoc.getEnd().getAddr());
            findViewById(R.id.txtTitleDiemDen).setVisibility(View.VISIBLE);

        }
        Log.d("testViewDialog", "ma code 1");
        if (countTimer != null) {
            countTimer.start();
        }
        // This second pickup label is filled whenever the address is non-null, even if it is
        // empty, unlike the drop-off label below, which also requires a non-empty address.
        if (cuoc.getLocation() != null && cuoc.getLocation().getAddr() != null) {
            TextView txtAddrStart = findViewById(R.id.title_address_person_don);
            txtAddrStart.setText("Điểm đón: " + cuoc.getLocation().getAddr());
        }
        if (cuoc.getEnd() != null && cuoc.getEnd().getAddr() != null && !cuoc.getEnd().getAddr().isEmpty()) {
            TextView txtAddrEnd = findViewById(R.id.title_address_person_den);
            txtAddrEnd.setText("Điểm đến: " + cuoc.getEnd().getAddr());
        }

    }

    /**
     * Sticky with main-thread delivery. Registering hands over the last posted list at once, and
     * later posts arrive while the screen is started; each one replaces the list and reruns setup.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ArrayList<ThongTinKhachHang> arrayCuoc) {
        this.arrayCuoc = arrayCuoc;
        setup();
        Log.d(TAG, "thong tin cuoc cap nhat: " + arrayCuoc.toString());
    }

    private void updateView(ArrayList<ThongTinKhachHang> list) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregistering in onStop, this limits deliveries to the started period and
        // replays the sticky list each time the screen returns to the foreground.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        getApp().setProgDieuxe(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Answers the ride as timed out (107), which closes the screen, if it timed out while the
        // screen was in the background and setup has not answered it. Strictly greater is used
        // here, while setup also answers on an exact match.
        if (!isFinishing() && Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc()) > getApp().getConfigServer().getCountdown()) {
            pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
        }
    }

    /**
     * Left empty so the back key cannot dismiss an offer; the screen closes only through an
     * accept, reject or timeout path.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        // Cancels the timer as well, so an offer still open when the activity is destroyed stops
        // updating and cannot post the close command afterwards.
        super.onDestroy();
        isRunning = false;
        if (countTimer != null) {
            countTimer.cancel();
            countTimer = null;
        }
    }
}
