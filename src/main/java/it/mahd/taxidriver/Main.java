/*
 * Main activity that sets up the toolbar and navigation drawer, starts AdsunService and loads the
 * driver's avatar. Drawer selections are dispatched by title, either to an activity or to a
 * fragment placed in container_body. A sticky TaxiModelNew event from EventBus, received while the
 * activity is started, updates onTrip, which decides whether the trip-detail and trip-payment menu
 * items show. Restart and logout both stop the service and reopen SplashScreenActivity as the root
 * of a fresh task.
 */
package it.mahd.taxidriver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import it.mahd.taxidriver.DongHo.ThongTinCaFragment;
import it.mahd.taxidriver.activity.CachThanhToanActivity;
import it.mahd.taxidriver.activity.FeedbackActivity;
import it.mahd.taxidriver.activity.KetThucCuocActivity;
import it.mahd.taxidriver.activity.Login;
import it.mahd.taxidriver.activity.Profile;
import it.mahd.taxidriver.activity.SettingUserActivity;
import it.mahd.taxidriver.activity.SplashScreenActivity;
import it.mahd.taxidriver.activity.ViTienActivity;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.fragment.NotificationFragment;
import it.mahd.taxidriver.history.DayHistory;
import it.mahd.taxidriver.model.BundelThanhToanModel;
import it.mahd.taxidriver.model.FragmentDrawer;
import it.mahd.taxidriver.model.SubFeeModel;
import it.mahd.taxidriver.model.TaxiModelNew;
import it.mahd.taxidriver.model.ThanhToanModel;
import it.mahd.taxidriver.model.ThongTinKhachHang;
import it.mahd.taxidriver.network.DownLoadImage;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Util;
import it.mahd.taxidriver.util.UtilView;

import java.util.HashMap;
import java.util.List;

/**
 * The main screen after login: toolbar, the drawer menu (FragmentDrawer) and container_body for
 * the screen picked in the drawer. Starts AdsunService.
 */
public class Main extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener {
    private Toolbar mToolbar;
    private FragmentDrawer drawerFragment;
    /**
     * Mirrors whether the latest TaxiModelNew had command 4; onCreateOptionsMenu reads it.
     */
    private boolean onTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation comes from the application and is set before the layout is inflated.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_main);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // setUp ties the drawer fragment to the drawer layout and toolbar; the listener then
        // routes its selections to this activity.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);
        startAdsunService(this);
        downloadAvatar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart delivers the last posted sticky TaxiModelNew at once, so onTrip
        // catches up with events sent while the activity was stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /** While the taxi is on a trip (command 4) the toolbar offers the trip's details (fare, fees, payment, end) and card / cash payment. */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(TaxiModelNew taxi) {
        // Only a change of trip state flips onTrip and rebuilds the menu; repeated events with the
        // same state do nothing.
        if (onTrip != (taxi.getCommand() == 4)) {
            onTrip = !onTrip;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Both trip items stay hidden unless a trip is under way.
        menu.findItem(R.id.action_trip_detail).setVisible(onTrip);
        menu.findItem(R.id.action_pay_trip).setVisible(onTrip);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_trip_detail) {
            startActivity(new Intent(this, KetThucCuocActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_pay_trip) {
            // The payment screen gets the BundelThanhToanModel as an extra under the key
            // serialize_data.
            startActivity(new Intent(this, CachThanhToanActivity.class).putExtra("serialize_data", tripPayment()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The trip under way as the card / cash payment reads it: id, customer, the meter's fare, promotion, saved fees. */
    private BundelThanhToanModel tripPayment() {
        DDApplication app = getApp();
        ThongTinKhachHang customer = app.getThongTinKhachHang();
        // Without a customer the id is 0 and the name is empty, so the fare and fees are looked up
        // under id 0.
        int id = customer != null ? customer.getId() : 0;
        double fare = app.getHashMapMoneyWithIdCuoc(id);
        HashMap<String, Double> fees = new HashMap<>();
        List<SubFeeModel> saved = app.getHashMapListPhuPhi(id);
        if (saved != null) {
            for (SubFeeModel fee : saved) {
                // Each saved fee is copied into the map by its key, with its value cast to double;
                // a later fee with the same key overwrites an earlier one.
                fees.put(fee.getKey(), (double) fee.getValue());
            }
        }
        String idCuoc = String.valueOf(id);
        // Util.getDiscount works out the discount from the customer, the fare and two values of
        // the app settings. The same id string names both the trip and its ThanhToanModel.
        return new BundelThanhToanModel(idCuoc, customer != null ? customer.getName() : "", fare,
                Util.getDiscount(customer, fare, app.getSetting().getModel(), app.getSetting().getSocho()),
                fees, new ThanhToanModel(idCuoc));
    }

    /** Fetches the driver's avatar into TaxiAdsun/avatar.png (read by the drawer and Profile) and shows it. */
    private void downloadAvatar() {
        // DownLoadImage runs with the avatar URL and the stored user value; the callback shows the
        // bitmap only when both the bitmap and the toolbar image view exist.
        new DownLoadImage(this, new DownLoadImage.DownloadImageListener() {
            @Override
            public void onDownloadImageCompleted(Bitmap bitmap) {
                ImageView avatar = (ImageView) findViewById(R.id.pictureTool_iv);
                if (bitmap != null && avatar != null) {
                    avatar.setImageBitmap(bitmap);
                }
            }
        }).execute(Url.getAvatar(this), getApp().User.getValue());
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    /** Starts AdsunService (the app's start and this screen; a second start of the running service does nothing). */
    public static void startAdsunService(Context context) {
        // The application context keeps the service start independent of this activity.
        Intent service = new Intent(context.getApplicationContext(), AdsunService.class);
        // From Android O on, background apps may not start such a service with startService, so
        // startForegroundService is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        } else {
            context.startService(service);
        }
    }

    /**
     * Only the title-based overload below acts on drawer selections.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
    }

    /** Each drawer entry, by its title (the entries move by one with the shift-info entry). */
    @Override
    public void onDrawerItemSelected(String title) {
        // The title is matched against the string resources one at a time; a title that matches no
        // entry does nothing.
        if (title.equals(getString(R.string.wallet))) {
            startActivity(new Intent(this, ViTienActivity.class));
        } else if (title.equals(getString(R.string.history))) {
            showFragment(new DayHistory(), title);
        } else if (title.equals(getString(R.string.notification))) {
            showFragment(NotificationFragment.newInstance("", ""), title);
        } else if (title.equals(getString(R.string.info_ca))) {
            showFragment(new ThongTinCaFragment(), title);
        } else if (title.equals(getString(R.string.feedback))) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (title.equals(getString(R.string.setting_app))) {
            startActivity(new Intent(this, SettingUserActivity.class));
        } else if (title.equals(getString(R.string.restart_app))) {
            restartApp();
        } else if (title.equals(getString(R.string.profile_title))) {
            // The profile needs the older login's token; without it that login is shown first.
            boolean signedIn = !getSharedPreferences("AppTaxiDriver", MODE_PRIVATE).getString("tokennew", "").isEmpty();
            showFragment(signedIn ? new Profile() : new Login(), title);
        } else if (title.equals(getString(R.string.logout_title))) {
            confirmLogout();
        }
    }

    /** Shows a drawer screen that is a fragment in container_body, titled like its entry. */
    private void showFragment(Fragment fragment, String title) {
        // replace removes the previous drawer fragment and adds no back stack entry, so Back does
        // not return to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        getSupportActionBar().setTitle(title);
    }

    /** Restarts the service and the screens: the start goes straight back here while logged in. */
    private void restartApp() {
        // Stopping first makes the next startAdsunService create a new service instance instead of
        // reaching the running one.
        stopService(new Intent(getApplicationContext(), AdsunService.class));
        openStart();
    }

    private void confirmLogout() {
        UtilView.showDialogComfirm(this, getString(R.string.logout_title), getString(R.string.logout_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any other button leaves the login as it is.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    logout();
                }
            }
        });
    }

    /**
     * Forgets the login (token; IsHandleLogout back to true, as before the first login), stops the
     * service and goes back to the start, which then shows the app-type choice. The settings,
     * remembered password included, stay.
     */
    private void logout() {
        getApp().Logs.writeLog("Main", "logout", "Tai xe dang xuat");
        getApp().Token.setValue("");
        getApp().IsHandleLogout.setValue(true);
        stopService(new Intent(getApplicationContext(), AdsunService.class));
        openStart();
    }

    private void openStart() {
        Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
        // CLEAR_TASK with NEW_TASK drops every activity of the task, so the start screen becomes
        // its root and Back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /** Offers the update to the given version from the app store. */
    public static void showUpdateDialog(String version, final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(R.string.update_title);
        // The version string fills the placeholder of update_message.
        builder.setMessage(activity.getString(R.string.update_message, version));
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The market URI opens the store page of this package. When no app can handle
                    // it, the ActivityNotFoundException leads to a message dialog instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    UtilView.showDialogWithContent(activity, activity.getString(R.string.update_title), activity.getString(R.string.update_no_store));
                }
            }
        });
        // The later button has no listener, so it only closes the dialog.
        builder.setNegativeButton(R.string.update_later, null);
        builder.show();
    }
}
