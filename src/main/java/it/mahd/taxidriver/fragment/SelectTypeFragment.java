/*
 * Splash-screen step where the driver picks the app type with one of two buttons and then
 * continues to login. btnKDV stores type 1 and btnCDV type 0 in the application's typeApp before
 * the host activity's startLogin is called. When a token is stored and no logout is being handled,
 * both buttons are disabled and the host opens the main screen directly; a sticky login event
 * received while started can do the same. The exit button asks for confirmation, then shuts the
 * app down. The host activity must be SplashScreenActivity, since navigation casts to it.
 */
package it.mahd.taxidriver.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import io.supercharge.shimmerlayout.ShimmerLayout;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.activity.LoginActivity;
import it.mahd.taxidriver.activity.SplashScreenActivity;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.ServiceToLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTypeFragment extends Fragment implements View.OnClickListener {

    private LinearLayout btnKDV;
    private LinearLayout btnCDV;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public SelectTypeFragment() {
        // Required empty public constructor
    }

    public static SelectTypeFragment newInstance(String param1, String param2) {
        SelectTypeFragment fragment = new SelectTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_type, container, false);
        btnKDV = view.findViewById(R.id.btnKDV);
        btnCDV = view.findViewById(R.id.btnCDV);
        btnKDV.setOnClickListener(this);
        btnCDV.setOnClickListener(this);
        ShimmerLayout shimmerLayout = view.findViewById(R.id.shimmer_text);
        // Starts the shimmer animation on the layout with id shimmer_text.
        shimmerLayout.startShimmerAnimation();

        String token = getApp().Token.getValue();
        // Logs only whether a token exists, never its value.
        Log.d("tokenlogin", "token: " + (token.isEmpty() ? "empty" : "present"));
        if (!getApp().Token.getValue().isEmpty() && !getApp().IsHandleLogout.getValue()) {


            // Inside this branch the token is non-empty, so both calls pass false and disable the
            // buttons before the main screen opens.
            btnKDV.setEnabled(getApp().Token.getValue().isEmpty());
            btnCDV.setEnabled(getApp().Token.getValue().isEmpty());
            ((SplashScreenActivity) getActivity()).startMain();

        }
        ImageButton imageButton = view.findViewById(R.id.btnExit);
        imageButton.setOnClickListener(this);
        return view;
    }

    /**
     * Opens LoginActivity directly; the click handlers use the host activity's startLogin instead.
     */
    public void startLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private DDApplication getApp() {
        return ((DDApplication) this.getActivity().getApplication());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnKDV:
                // btnKDV selects type 1.
                getApp().typeApp.setValue(1);
                ((SplashScreenActivity) getActivity()).startLogin();
                break;
            case R.id.btnExit:
                showConfirmExit();
                break;
            case R.id.btnCDV:
                // btnCDV selects type 0.
                getApp().typeApp.setValue(0);
                ((SplashScreenActivity) getActivity()).startLogin();
                break;
        }
    }

    /**
     * On confirmation it logs the exit, cancels every notification, sets IsExit, stops the
     * background service, finishes the activity, launches the home screen and finally ends the
     * process. Cancel or a back press only closes the dialog.
     */
    private void showConfirmExit() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        dialog.setTitle("Yêu cầu xác nhận");
        dialog.setMessage("Ứng dụng sẽ bị tắt kể cả chạy ngầm bạn không thể nhận cuốc mới và thông báo mới. Bạn có chắc thoát ứng dụng!");

        dialog.setPositiveButton("Xác nhận", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getApp().Logs.writeLog("TAG", "showConfirmExit", "Tai xe nhan thoat úng dung");
                NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancelAll();
                getApp().IsExit.setValue(true);
                getActivity().stopService(new Intent(getActivity(), AdsunService.class));

                getActivity().finish();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                startActivity(intent);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);

            }
        });
        dialog.setNegativeButton("Hủy", null);


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events reach the fragment only while it is
        // visible; sticky delivery hands over the last login event on registering.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(ServiceToLoginEvent value) {
        switch (value.getCommand()) {
            case LOGIN_AVAILIBLE:
                if (!getApp().Token.getValue().isEmpty() &&
                        ((!getApp().getSetting().getSotai().isEmpty() && !getApp().isKDV()) || getApp().isKDV())) {
                    ((SplashScreenActivity) getActivity()).startMain();
                }
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
