/*
 * Sends the driver's feedback text to the server. send() checks the text, builds JSON headers with
 * the stored Token and a JSON body with the content, shows a loading dialog and runs a
 * RequestServer task against Url.getFeedback. The callback closes the dialog, then shows the
 * server's message or an error dialog. The text is cleared only on status 1.
 */
package it.mahd.taxidriver.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenritor.network.util.HttpParamsList;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.UtilView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's feedback (drawer entry "feedback"): a text sent to the company server
 * (Url.getFeedback) with the login token, the way the other screens call the server.
 */
public class FeedbackActivity extends AppCompatActivity {
    private EditText edtFeedback;
    /**
     * Kept in a field so the asynchronous callback can dismiss the dialog that send() opened.
     */
    private Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        edtFeedback = (EditText) findViewById(R.id.edt_feedback);
        ((Button) findViewById(R.id.btn_send_feedback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    private void send() {
        // Trimmed, so a text of spaces only counts as empty and nothing is sent.
        String content = edtFeedback.getText().toString().trim();
        if (content.isEmpty()) {
            UtilView.showDialogWithContent(this, getString(R.string.feedback), getString(R.string.start_feedback_empty));
            return;
        }
        HttpParamsList headers = HttpParamsList.putQuick("content-type", "application/json");
        headers.put("Accept", "application/json");
        // The login token identifies the driver to the server.
        headers.put("token", getApp().Token.getValue());
        JSONObject body = new JSONObject();
        try {
            body.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new dialog is created for each send.
        dialogLoading = UtilView.getDialogLoadingDot(this);
        dialogLoading.show();
        new RequestServer(0, headers, body.toString(), null, new RequestServer.ResultServerInterface() {
            @Override
            public void OnResultListener(String result) {
                dialogLoading.dismiss();
                // A null result is shown as a server error; the typed text is kept so the driver
                // can retry.
                if (result == null) {
                    UtilView.showDialogWithContent(FeedbackActivity.this, getString(R.string.feedback), getString(R.string.error_server));
                    return;
                }
                try {
                    JSONObject reply = new JSONObject(result);
                    // Status 1 clears the field; any other status keeps it, and the server's
                    // message is shown in both cases.
                    if (reply.getInt("status") == 1) {
                        edtFeedback.setText("");
                    }
                    UtilView.showDialogWithContent(FeedbackActivity.this, getString(R.string.feedback), reply.getString("message"));
                } catch (JSONException e) {
                    UtilView.showDialogWithContent(FeedbackActivity.this, getString(R.string.feedback), getString(R.string.error_server));
                }
            }
        }).execute(Url.getFeedback(getApplicationContext()));
    }
}
