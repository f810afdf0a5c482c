/*
 * Splash-screen step where the driver picks the app type by swiping between two cards, then
 * continues to login. The index of the visible card is stored in the application's typeApp before
 * the host activity's startLogin is called. When a token is already stored and no logout is being
 * handled, the fragment asks the host to open the main screen right away, and while started it
 * listens for a sticky login event that can do the same. The exit button asks for confirmation,
 * then shuts the app down. The host activity must be SplashScreenActivity, since every navigation
 * call casts to it.
 */
package it.mahd.taxidriver.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.activity.SplashScreenActivity;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.event.ServiceToLoginEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTypeCardFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private ShadowTransformer shadowTransformer;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private CardPagerAdapter mCardAdapter;

    public SelectTypeCardFragment() {

    }

    public static SelectTypeCardFragment newInstance(String param1, String param2) {
        SelectTypeCardFragment fragment = new SelectTypeCardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private DDApplication getApp() {
        return ((DDApplication) this.getActivity().getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_type_card, container, false);

        viewPager = view.findViewById(R.id.viewPager);

        mCardAdapter = new CardPagerAdapter();
        // Card order sets the stored type: the first card is page 0 and the second page 1.
        mCardAdapter.addCard(new CardItem(R.drawable.ic_hang_taxi, "HÃNG XE TRUYỀN THỐNG"));
        mCardAdapter.addCard(new CardItem(R.drawable.ic_hang_vip, "XE CÔNG NGHỆ"));

        shadowTransformer = new ShadowTransformer(viewPager, mCardAdapter);
        // Scaling lets the transformer enlarge the centred card and shrink its neighbours as the
        // pager scrolls.
        shadowTransformer.enableScaling(true);

        viewPager.setAdapter(mCardAdapter);
        viewPager.setPageMargin(100);
        viewPager.setPageTransformer(false, shadowTransformer);
        // A limit of 3 keeps both cards built at all times, so neither page is recreated while
        // swiping.
        viewPager.setOffscreenPageLimit(3);

        // A stored token with no logout in progress skips type selection and goes straight to the
        // main screen.
        if (!getApp().Token.getValue().isEmpty() && !getApp().IsHandleLogout.getValue()) {
            ((SplashScreenActivity) getActivity()).startMain();
        }

        Button btnSelectType = view.findViewById(R.id.btnSelectType);
        btnSelectType.setOnClickListener(this);

        ImageButton imageButton = view.findViewById(R.id.btnExit);
        imageButton.setOnClickListener(this);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop delivers events only while the
        // fragment is visible; because the subscriber is sticky, the last posted login event
        // arrives as soon as it registers.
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

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSelectType:
                // Stores the page index, 0 or 1, of the card currently shown.
                getApp().typeApp.setValue(viewPager.getCurrentItem());
                ((SplashScreenActivity) getActivity()).startLogin();
                break;
            case R.id.btnExit:
                showConfirmExit();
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
        // A null listener means the button just closes the dialog.
        dialog.setNegativeButton("Hủy", null);


        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
    }
}
