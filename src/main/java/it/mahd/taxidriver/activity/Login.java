/*
 * Login form fragment hosted by Main. Email and password are validated live by a text watcher and
 * again on submit, then posted with the company id and device IMEI to the device login endpoint.
 * Status 1 stores the returned message as the session token in the application object and in the
 * "AppTaxiDriver" preferences, adds a user header to the navigation drawer, swaps the body to Book
 * and starts AdsunService. Status 0 toasts the server message. The sign-up button swaps the body
 * to SignUp.
 */
package it.mahd.taxidriver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.AdsunService;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.LoginModel;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Controllers;
import it.mahd.taxidriver.util.ServerRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Login extends Fragment {

    private EditText Email_etxt, Password_etxt;
    private TextInputLayout Email_input, Password_input;
    private Button Login_btn, SignUp_btn;
    /**
     * sr sends the login request in submitForm; conf checks connectivity before any request is
     * attempted.
     */
    ServerRequest sr = new ServerRequest();
    Controllers conf = new Controllers();
    /**
     * Assigned in onCreateView and read only later, by submitForm, to persist the token.
     */
    SharedPreferences pref;

    public Login() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.login, container, false);

        ((Main) getActivity()).getSupportActionBar().setTitle(getString(R.string.login));

        // Private preferences file that receives the "tokennew" key after a successful login.
        pref = getActivity().getSharedPreferences("AppTaxiDriver", Context.MODE_PRIVATE);

        Email_input = (TextInputLayout) rootView.findViewById(R.id.input_email);
        Password_input = (TextInputLayout) rootView.findViewById(R.id.input_password);

        Email_etxt = (EditText) rootView.findViewById(R.id.email_etxt);
        Password_etxt = (EditText) rootView.findViewById(R.id.password_etxt);

        Login_btn = (Button) rootView.findViewById(R.id.login_btn);
        SignUp_btn = (Button) rootView.findViewById(R.id.sign_up_btn);



        // Each watcher keeps its own EditText, so afterTextChanged can pick the matching validator
        // by view id.
        Email_etxt.addTextChangedListener(new MyTextWatcher(Email_etxt));
        Password_etxt.addTextChangedListener(new MyTextWatcher(Password_etxt));

        Login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and the request run only when a network is available; otherwise the
                // user sees just a toast.
                if (conf.NetworkIsAvailable(getActivity())) {
                    submitForm();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.networkunvalid), Toast.LENGTH_SHORT).show();
                }
            }
        });

        SignUp_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SignUpForm();

            }
        });

        return rootView;
    }

    public DDApplication getApp(){
        return (DDApplication) getActivity().getApplication();
    }

    /**
     * Replacing container_body and adding the transaction to the back stack lets Back return to
     * this login form.
     */
    private void SignUpForm(){
        FragmentManager fmgr = getFragmentManager();
        FragmentTransaction transaction = fmgr.beginTransaction();
        Fragment f = new SignUp();
        transaction.replace(R.id.container_body, f);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Bridges text edits to the validators; only the after-change callback does work.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Re-validates on every edit, so an error left by a failed submit clears as soon as the
         * field becomes non-blank, while a field cleared to blank gets its error and focus at
         * once.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {

                case R.id.email_etxt:
                    validateEmail();
                    break;
                case R.id.password_etxt:
                    validatePassword();
                    break;

            }
        }
    }

    /**
     * Stops at the first failing field, so with an empty email the password is not checked and
     * focus stays on the email field.
     */
    private void submitForm() {

        if (!validateEmail()) {
            return;
        }

        if (!validatePassword()) {
            return;
        }

        LoginModel model= new LoginModel();
        // Company id is a string resource and the IMEI comes from the application object. The
        // email and password are sent exactly as typed, not trimmed.
        model.buildData(Email_etxt.getText().toString(),getString(R.string.company_id),Password_etxt.getText().toString(), getApp().getImei());

        // A null result leaves the form as it is, with no message shown.
        JSONObject jsonAdsunLoginObject =sr.getJSON(Url.getBaseApiUrl(getActivity()) + "/device/login", model.toPostParams());
        if (jsonAdsunLoginObject != null) {
            try {
                if (jsonAdsunLoginObject.has("status")){
                    // Only statuses 1 and 0 are handled; any other value, or a reply without
                    // "status", changes nothing on screen.
                    int result =Integer.valueOf(jsonAdsunLoginObject.getString("status"));
                    if (result ==1) {//login thanh cong
                        // On success the "message" field carries the token; it is kept both in
                        // memory on the application object and in preferences under "tokennew".
                        getApp().Token.setValue(jsonAdsunLoginObject.getString("message"));
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("tokennew", jsonAdsunLoginObject.getString("message"));
                        // commit writes synchronously, so the token is on disk before the next
                        // screen and the service start.
                        editor.commit();
                        getApp().DriverName.setValue(Email_etxt.getText().toString());
                        // DriverName and Password on the application object take the values just
                        // submitted.
                        getApp().Password.setValue(Password_etxt.getText().toString());


                        // The drawer header is built by inflating toolnav_drawer, setting the
                        // entered email as the user name, and appending it to
                        // nav_header_container.
                        RelativeLayout relativeLayout = (RelativeLayout)getActivity().findViewById(R.id.nav_header_container);

                        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.toolnav_drawer, null);
                        TextView userName = (TextView)view.findViewById(R.id.usernameTool_txt);
                        ImageView imgAvatar = (ImageView)view.findViewById(R.id.pictureTool_iv);
                        userName.setText(Email_etxt.getText().toString());
                        relativeLayout.addView( view );

                        // Book replaces the form in the same container and goes on the back stack,
                        // like the sign-up path.
                        FragmentManager fmgr = getFragmentManager();
                        FragmentTransaction transaction = fmgr.beginTransaction();
                        Fragment f = new Book();
                        transaction.replace(R.id.container_body, f);
                        transaction.addToBackStack(null);
                        transaction.commit();
                        // From API 26 (O) a service started from the app must go through
                        // startForegroundService; older releases use startService.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            getActivity().startForegroundService(new Intent(getContext(), AdsunService.class));

                        } else
                            getActivity().startService(new Intent(getContext(), AdsunService.class));
                    }else if (result ==0){
                        // On status 0 the server's "message" text is shown as is.
                        Toast.makeText(getActivity(), jsonAdsunLoginObject.getString("message"), Toast.LENGTH_SHORT).show();

                    }
                }
            } catch (JSONException e) {
                // A malformed reply only logs its stack trace; the user sees no message.
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks only that the trimmed email is non-empty. A blank field enables the error, shows
     * email_err and moves focus here.
     */
    private boolean validateEmail() {
        String email = Email_etxt.getText().toString().trim();

        if (email.isEmpty()) {
            Email_input.setErrorEnabled(true);
            Email_input.setError(getString(R.string.email_err));
            requestFocus(Email_etxt);
            return false;
        } else {
            Email_input.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same rule as the email check: the trimmed password must be non-empty, or password_err is
     * shown and focus moves here.
     */
    private boolean validatePassword() {
        if (Password_etxt.getText().toString().trim().isEmpty()) {
            Password_input.setErrorEnabled(true);
            Password_input.setError(getString(R.string.password_err));
            requestFocus(Password_etxt);
            return false;
        } else {
            Password_input.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Forces the soft keyboard visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the fragment is destroyed for anything other than a configuration change such as
        // rotation, the hosting activity is finished as well.
        if (!getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
