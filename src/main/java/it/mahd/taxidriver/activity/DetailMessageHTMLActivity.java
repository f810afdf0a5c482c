/*
 * Renders an HTML message in a WebView under the toolbar, with the note as title and the formatted
 * time above. Without a message, onCreate returns early and the title stays as the layout sets it.
 */
package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.UtilView;

/**
 * Detail of an HTML notification (type 3, extra "extra_data", a MessageImageModel): its content
 * is rendered as a page, relative links resolved against the company server.
 */
public class DetailMessageHTMLActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_detail_message_html);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        MessageImageModel message = (MessageImageModel) getIntent().getSerializableExtra("extra_data");
        if (message == null) {
            return;
        }
        getSupportActionBar().setTitle(message.getNote());
        ((TextView) findViewById(R.id.txtTime)).setText(UtilView.StringToDateString7(message.getTime()));
        WebView webView = (WebView) findViewById(R.id.webView);
        // The base URL ends with a slash, so relative paths in the HTML resolve under the API
        // root; for example "img/a.png" becomes base + "/img/a.png". A null content gives an empty
        // page.
        webView.loadDataWithBaseURL(Url.getBaseApiUrl(getApplicationContext()) + "/",
                message.getContent() == null ? "" : message.getContent(), "text/html", "UTF-8", null);
    }

    private DDApplication getApp() {
        return (DDApplication) getApplication();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow only closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
