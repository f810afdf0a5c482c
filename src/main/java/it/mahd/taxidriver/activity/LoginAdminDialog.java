/*
 * Admin login dialog. showDialogLogin builds a title-less dialog prefilled with the given
 * credentials, and both the button and the keyboard Done action call actionLogin. After
 * connectivity and non-empty checks, an AsyncTask posts the credentials as JSON to the admin URL
 * off the UI thread and maps the reply to a flag and token. Back on the UI thread it closes the
 * loading indicator and either hands the token to the caller's callback or shows an error dialog.
 * The dialog and field views are instance state, so showDialogLogin must run before any login
 * action.
 */
package it.mahd.taxidriver.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.network.AdminModel;
import it.mahd.taxidriver.network.LoginAdminResult;
import it.mahd.taxidriver.network.NetworkUtlis;
import it.mahd.taxidriver.network.ServerResult;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.network.WebApiManager;
import it.mahd.taxidriver.util.UtilView;

import org.json.JSONObject;

public class LoginAdminDialog {
    /**
     * loginDialog is the form and dialog is the loading indicator; each is replaced whenever it is
     * created again.
     */
    private Dialog loginDialog, dialog;
    private Context context;
    private ICallbackResult iCallbackResult;
    private NetworkUtlis networkUtlis = new NetworkUtlis();
    private EditText edtAdmin, edtPassword;

    /**
     * The callback receives the token only after the server reports flag 1.
     */
    public LoginAdminDialog(Context context, ICallbackResult iCallbackResult) {
        this.context = context;
        this.iCallbackResult = iCallbackResult;
    }

    public void showDialogLogin(String admin, String pass) {
        loginDialog = new Dialog(context, R.style.MyAppCompatAlertDialogStyle);
        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loginDialog.setContentView(R.layout.login_admin);
        edtAdmin = (EditText) loginDialog.findViewById(R.id.edt_admin);
        edtPassword = (EditText) loginDialog.findViewById(R.id.edt_pass_admin);
        edtAdmin.setText(admin);
        edtPassword.setText(pass);
        // Done on the password keyboard counts as handled only for IME_ACTION_DONE; other actions
        // fall through to default handling.
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    actionLogin();
                    handled = true;
                }
                return handled;
            }
        });
        Button btnLogin = (Button) loginDialog.findViewById(R.id.btn_login_admin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionLogin();
            }
        });
        loginDialog.show();
    }

    /**
     * Opens the form with empty fields.
     */
    public void showDialogLogin() {
        showDialogLogin("", "");
    }

    private void actionLogin() {
        if (NetworkUtlis.isNetworkAvailable(context)) {
            // The admin name is checked after trimming, but the password only by raw length. A
            // password of only spaces passes here and is then sent trimmed to empty.
            if (edtAdmin.getText().toString().trim().length() > 0 && edtPassword.getText().toString().length() > 0) {
                dialog = new UtilView().getDialogLoading("Đang đăng nhật vui lòng chờ...", context);
                dialog.show();
                // Both values are trimmed before the request; the string given to execute is never
                // read by doInBackground.
                new AdminLogin(edtAdmin.getText().toString().trim(), edtPassword.getText().toString().trim()).execute("");
            } else {
                Toast.makeText(context, R.string.admin_log, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, R.string.ket_noi_mang, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs the request on a background thread and reports a LoginAdminResult to onPostExecute on
     * the UI thread.
     */
    private class AdminLogin extends AsyncTask<String, Void, LoginAdminResult> {
        private String admin, pass;

        public AdminLogin(String admin, String pass) {
            this.admin = admin;
            this.pass = pass;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected LoginAdminResult doInBackground(String... params) {
            // Starts at flag -1, which onPostExecute shows as a server error. A reply without
            // "status", or an exception thrown before the flag is set, therefore ends in that
            // message.
            LoginAdminResult loginAdminResult = new LoginAdminResult(-1, "");
            try {
                String stringRequestUrl = Url.getAdminUrl(context);
                // Headers declare a JSON body and ask for a JSON reply.
                HttpParamsList requestHeaders = HttpParamsList.putQuick("content-type", "application/json");
                requestHeaders.put("Accept", "application/json");
                AdminModel adminModel = new AdminModel();
                adminModel.buildData(admin, pass);
                ServerResult serverResult = WebApiManager.requestPostServer(context, stringRequestUrl, requestHeaders, adminModel);
                // A null or non-OK result sets the flag to -1 explicitly.
                if (serverResult != null && serverResult.isOK()) {
                    JSONObject jsonAdsunLoginObject = serverResult.content;
                    if (jsonAdsunLoginObject.has("status")) {
                        // Status arrives as a string and is parsed. A non-numeric value throws, is
                        // caught below, and leaves the flag at -1.
                        int status = Integer.parseInt(jsonAdsunLoginObject.getString("status"));
                        loginAdminResult.setFlag(status);
                    }
                    if (jsonAdsunLoginObject.has("message")) {
                        // As in the device login, "message" is read as the token; it is stored
                        // whatever the status is.
                        String token = jsonAdsunLoginObject.getString("message");
                        loginAdminResult.setToken(token);
                    }
                } else {
                    loginAdminResult.setFlag(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loginAdminResult;
        }

        @Override
        protected void onPostExecute(LoginAdminResult loginAdminResult) {
            // The loading indicator is closed first, whatever the outcome.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Flag 1 delivers the token and then closes the form. Flag 0 shows admin_sai and -1
            // shows error_server, both in an info dialog while the form stays open for another
            // try. Any other flag shows nothing.
            if (loginAdminResult.getFlag() == 1) {
                iCallbackResult.onCallbackResult(loginAdminResult.getToken());
                loginDialog.dismiss();
            } else if (loginAdminResult.getFlag() == 0) {
                UtilView utilView = new UtilView();
                utilView.showDialogWithContent(context, "Thông báo", context.getString(R.string.admin_sai));
            } else if (loginAdminResult.getFlag() == -1) {
                UtilView utilView = new UtilView();
                utilView.showDialogWithContent(context, "Thông báo", context.getString(R.string.error_server));
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Implemented by the caller to receive the token from a successful admin login.
     */
    public interface ICallbackResult {
        public void onCallbackResult(String token);
    }


}
