/*
 * Shows an incoming ride offer full-screen, even over the lock screen, and counts down while the
 * driver accepts, rejects or skips it. The offer list arrives as a sticky EventBus event once
 * onStart registers the activity. onEvent then rebuilds the screen from the list's last entry
 * through setup, which also wires the buttons and starts the timer. Every outcome goes through
 * pushServerCommand, which posts a sticky ServiceEvent with the chosen command, cancels the timer
 * and closes the activity. The static isRunning flag tells other code whether this screen is up.
 */
package it.mahd.taxidriver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritor.util.Log;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.ServiceEvent;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.util.AndroidTagView.TagContainerLayout;
import it.mahd.taxidriver.util.BlinkTextView;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;
import it.mahd.taxidriver.util.circleprogress.ArcProgress;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NhanDiemActivityKDV extends AppCompatActivity {


	private static final String TAG = NhanDiemActivityKDV.class.getSimpleName();
	/**
	 * Starts empty, so the setup call in onCreate only checks the time left, and the real screen
	 * is built when onEvent swaps in the posted list.
	 */
	private ArrayList<ThongTinKhachHang> arrayCuoc = new ArrayList<>();
	private CountDownTimer countTimer;
	private Button btnTuChoi;
	/**
	 * Seconds left for this offer, recomputed in setup from the server countdown minus the time
	 * already used.
	 */
	private int countdown;
	/**
	 * Set true only in onCreate and cleared in onPause and onDestroy; onResume does not set it
	 * back.
	 */
	public static boolean isRunning = false;
	private BlinkTextView txtTip;

	private LinearLayout llSoCuocDieu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		setRequestedOrientation(getApp().getRequestedOrientation());
		setContentView(R.layout.activity_nhan_diem_kdv);


		getWindow().getDecorView().setSystemUiVisibility(4);
		// These four window flags wake the screen, keep it on and show the offer above the
		// keyguard, so a locked phone still displays it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		btnTuChoi = findViewById(R.id.btn_tuchoi_dialog);
		llSoCuocDieu = findViewById(R.id.ll_socuoc_dieu);
		txtTip = findViewById(R.id.txt_tip);
		txtTip.setFadingDuration(300);
		isRunning = true;
		// Provisional value; setup overwrites it with the remaining time before the timer is
		// built.
		countdown = getApp().getConfigServer().getCountdown();
		setup();
	}

	private boolean isShowingNhandiem = false;


	private DDApplication getApp() {
		return (DDApplication) getApplication();
	}

	/**
	 * Posts the command as a sticky event, so the service receives it even if it subscribes after
	 * the post. Then it stops the countdown and finishes, so every accept, reject, skip or timeout
	 * path ends here and closes the screen.
	 */
	public void pushServerCommand(int cmd) {
		ServiceEvent serviceEvent = new ServiceEvent();
		serviceEvent.setCommand(cmd);

		serviceEvent.setRunning(null);
		EventBus.getDefault().postSticky(serviceEvent);
		if (countTimer != null) {
			countTimer.cancel();
		}
		getApp().Logs.writeLog(TAG, "pushServerCommand","User: " + getApp().getSetting().getUser() + " truyen xuong service");
		finish();
	}

	private void setup() {
		// Time left = server countdown minus time already used. Example: countdown 15, 4 used
		// gives 11 seconds. If nothing is left, the offer is answered as timed out (107) at once
		// and setup() returns before the timer is built.
		if (Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc()) < getApp().getConfigServer().getCountdown()) {
			countdown = getApp().getConfigServer().getCountdown() - Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc());
		} else {
			pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
			return;
		}
		// khai bao cac tham so
		ArcProgress arcProgress = (ArcProgress) findViewById(R.id.arc_store);


		TextView txtDiemDon = (TextView) findViewById(R.id.txt_diem_don);
		TextView txtDiemDen = (TextView) findViewById(R.id.txt_diem_den);
		TextView txtMoney = (TextView) findViewById(R.id.txt_estimates_money_dialog);
		TextView txtDistance = (TextView) findViewById(R.id.txt_estimates_distance_dialog);

		TagContainerLayout tagContainer = findViewById(R.id.tag_layout);
		// The tag container is styled but then hidden, so no tags show on this screen.
		tagContainer.setTheme(-1);
		tagContainer.setTagBackgroundColor(0);
		tagContainer.setBackgroundColor(0);
		tagContainer.setTagBackgroundColor(getResources().getColor(R.color.md_green_500));
		tagContainer.setTagTextColor(getResources().getColor(R.color.white));
		tagContainer.setTagBorderColor(0);
		tagContainer.setGravity(Gravity.CENTER);
		tagContainer.setVisibility(View.GONE);

		if (this.arrayCuoc != null && this.arrayCuoc.size() > 0) {
			// Only the newest offer, the last element, is shown; the list size goes into the
			// counter near the end of setup.
			ThongTinKhachHang info = this.arrayCuoc.get(this.arrayCuoc.size() - 1);

			if (info != null) {
				if (info.getLocation() != null && info.getLocation().getAddr() != null) {
					txtDiemDon.setText(info.getLocation().getAddr());
				}

				if (info.getEnd() != null && info.getEnd().getAddr() != null) {
					txtDiemDen.setText(info.getEnd().getAddr());
				}

				if (getApp().isKDV()) {
					if (info.getMoney() != 0) {
						txtMoney.setVisibility(View.VISIBLE);
						// The fare is rounded to a whole number and formatted with the currency
						// suffix, e.g. 25400.6 shows as 25,401đ if the formatter groups digits.
						txtMoney.setText(UtilView.getFormatNumble().format(Math.round(info.getMoney())) + "đ");
					} else {
						txtMoney.setVisibility(View.GONE);
					}
					// Distance
					if (info.getDistance() != 0) {
						txtDistance.setVisibility(View.VISIBLE);
						// The distance is divided by 1000 and rounded to whole kilometres, e.g.
						// 3600 gives 3.6, shown as 4Km; a value under 500 shows as 0Km.
						txtDistance.setText(UtilView.getFormatNumble().format(Math.round(info.getDistance() / 1000.0)) + "Km");
					} else
						txtDistance.setVisibility(View.GONE);

				} else {
					txtMoney.setVisibility(View.GONE);
					txtDistance.setVisibility(View.GONE);
				}

				TextView txtNote = (TextView) findViewById(R.id.txtNote);

				txtNote.setVisibility(View.GONE);

				if (info.getNote() != null && !info.getNote().isEmpty()) {
					txtNote.setText("Ghi chú: " + info.getNote());
					txtNote.setVisibility(View.VISIBLE);
				} else
					txtNote.setVisibility(View.GONE);



				// Offers flagged by isTungDiem get a skip button that sends the same close command
				// as a timeout. Other offers get a reject button that sends CMD_TUCHOI. Both ask
				// for confirmation first and reset the stored progress to 0.
				if (info.isTungDiem()) {
					llSoCuocDieu.setVisibility(View.VISIBLE);
					btnTuChoi.setText("BỎ QUA");
					btnTuChoi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UtilView.showDialogComfirm(NhanDiemActivityKDV.this, "Thông báo", "Bạn chắc chắn muốn bỏ qua cuốc xe này?", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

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
						public void onClick(View v) {
							UtilView.showDialogComfirm(NhanDiemActivityKDV.this, "Thông báo", "Bạn chắc chắn muốn từ chối cuốc xe này?", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {

									if (which == DialogInterface.BUTTON_POSITIVE) {
										Log.e(TAG, "da nhan vao tu choi");
										getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " tu choi nhan cuoc xe quet xe");
										// pushServerCommand already cancels the timer and requests
										// finish. The lines after it still run on this click.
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


				// The arc works in tenths of a second, matching onTick's millis/100. With a server
				// countdown of 15 and 11 seconds left, max is 150 and progress starts at 110.
				arcProgress.setMax(Integer.valueOf(getApp().getConfigServer().getCountdown()) * 10);
				arcProgress.setProgress(countdown * 10);

				Log.d("testViewDialog", "ma code 0");

				// nhan diem click vào background

				if (getApp().getSettingUser().getCachNhanDiem() == 1) {

					findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							countTimer.cancel();
							Log.e(TAG, "da nhan vao nhan diem");
							getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " nhan nhan cuoc xe");

							// The accept command is chosen by the server config flag, not by the
							// offer's own isTungDiem flag.
							if (getApp().getConfigServer().getTungdiem()) {
								pushServerCommand(ServiceEvent.CMD_NHANDIEM_TUNGDIEM);
							} else {
								pushServerCommand(ServiceEvent.CMD_NHANDIEM);
							}
							isShowingNhandiem = false;
							finish();
						}
					});
					txtTip.setVisibility(View.VISIBLE);
				} else if (getApp().getSettingUser().getCachNhanDiem() == 0) {
					Button btnNhan = (Button) findViewById(R.id.btn_nhan_cuoc);
					btnNhan.setVisibility(View.VISIBLE);
					btnNhan.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							countTimer.cancel();
							Log.e(TAG, "da nhan vao nhan diem");
							getApp().Logs.writeLog(TAG, "dieuXeDialog", "User: " + getApp().getSetting().getUser() + " nhan nhan cuoc xe");

							if (getApp().getConfigServer().getTungdiem()) {
								pushServerCommand(ServiceEvent.CMD_NHANDIEM_TUNGDIEM);
							} else {
								pushServerCommand(ServiceEvent.CMD_NHANDIEM);
							}
							isShowingNhandiem = false;
							finish();
						}
					});
					txtTip.setVisibility(View.GONE);
				}

				// setup runs again for each new list, so the old timer is cancelled first;
				// otherwise two timers would tick and both would send the timeout command.
				if (countTimer != null) {
					countTimer.cancel();
					countTimer = null;
				}

				// Ticks every 100 ms for countdown seconds. Each tick stores the remaining
				// milliseconds in the application, where onStop and the answer paths reset it to
				// 0.
				countTimer = new CountDownTimer(countdown * 1000, 100) {
					public void onTick(final long millisUntilFinished) {
						getApp().setProgDieuxe(millisUntilFinished);
						Handler handle = new Handler();
						handle.post(new Runnable() {
							@Override
							public void run() {
								Log.d(TAG, "gia tri cua prog " + (int) millisUntilFinished / 100);
								// The cast applies before the division, so 10950 ms gives 109;
								// this matches the scale of 10 units per second set above.
								arcProgress.setProgress((int) millisUntilFinished / 100);
							}
						});
					}

					public void onFinish() {
						isShowingNhandiem = false;
						// Clearing the list also empties the instance held here, so a later
						// re-delivery of the same object is still skipped by onEvent's identity
						// check.
						arrayCuoc.clear();
						getApp().setProgDieuxe(0);
						getApp().Logs.writeLog(TAG, "dieuXeDialog","User: " + getApp().getSetting().getUser() + " het thoi gian diem nguoc tai xe ko nhan cuoc");
						// Day xuong serivce
						pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
					}
				};

				TextView tv_socuoc_dieu = (TextView) findViewById(R.id.txt_socuoc_dieu);
				tv_socuoc_dieu.setText(String.valueOf(arrayCuoc.size()));



				Log.d("testViewDialog", "ma code 1");

				if (this.countTimer != null) {
					this.countTimer.start();
				}
			}
		}
	}


	/**
	 * Left empty so the back key cannot dismiss the offer; the driver must answer it or let it
	 * time out.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * Sticky delivery on the main thread means the last posted list arrives as soon as onStart
	 * registers. The identity check stops a re-delivery of the same list object, e.g. after stop
	 * and start, from rebuilding the view and restarting the timer.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final ArrayList<ThongTinKhachHang> arrayList) {
		if (arrayList != this.arrayCuoc) {
			this.arrayCuoc = arrayList;

			setup();

			Log.d(TAG, "thong tin cuoc cap nhat: " + arrayList.toString());
		}
	}

	private void updateView(ArrayList<ThongTinKhachHang> arrayList) {}

	@Override
	public void onStart() {
		super.onStart();
		// Registration here is matched by the unregister in onStop, so the activity receives offer
		// updates only while started.
		EventBus.getDefault().register(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// On return from the background, the offer is answered as timed out (107), which closes
		// the screen, if its time has already run out and setup has not answered it.
		if (!isFinishing() && Util.getTimeoutCuoc(getApp().getProgressCurrentCuoc())> getApp().getConfigServer().getCountdown() ){
			pushServerCommand(ServiceEvent.CMD_DONG_GIAODIEN_NHANCUOC);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
		// Zeroes the stored progress when the screen leaves the foreground, even though the timer
		// itself is only cancelled in onDestroy or on an answer.
		getApp().setProgDieuxe(0);
	}


	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
		// Cancels the countdown so onFinish cannot send a timeout command after the activity is
		// gone.
		if (countTimer != null) {
			countTimer.cancel();
			countTimer = null;
		}
	}
}
