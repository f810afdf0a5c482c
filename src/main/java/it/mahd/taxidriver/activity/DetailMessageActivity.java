/*
 * Shows one notification passed in the intent. The toolbar and time are always set up. For image
 * messages the note is the text and the content is a server path, loaded into the ImageView with
 * Picasso and opened in ImageZoomActivity on tap. For any other type the content itself is the
 * text.
 */
package it.mahd.taxidriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.UtilView;

/**
 * Detail of a text or image notification (extra "extra_data", a MessageImageModel). A text
 * message shows its content; an image message shows its note and the picture, which opens
 * full screen in ImageZoomActivity when tapped.
 */
public class DetailMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the user setting before the layout is inflated.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_detail_message);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chi tiết thông báo");

        final MessageImageModel message = (MessageImageModel) getIntent().getSerializableExtra("extra_data");
        TextView txtTime = (TextView) findViewById(R.id.txtTime);
        TextView txtContent = (TextView) findViewById(R.id.txtContent);
        ImageView imgMessage = (ImageView) findViewById(R.id.imgMessage);
        // Without a message the screen keeps the layout's defaults and only the up button works.
        if (message == null) {
            return;
        }
        txtTime.setText(UtilView.StringToDateString7(message.getTime()));
        if (message.getType() == MessageImageModel.IMAGE_MESSAGE) {
            txtContent.setText(message.getNote());
            // With an empty or missing path the ImageView keeps the visibility the layout gives it
            // and has no click handler.
            if (message.getContent() != null && !message.getContent().isEmpty()) {
                imgMessage.setVisibility(View.VISIBLE);
                Picasso.with(this)
                        .load(Url.getBaseApiUrl(getApplicationContext()) + "/" + message.getContent())
                        .into(imgMessage);
                imgMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailMessageActivity.this, ImageZoomActivity.class);
                        // The same model is handed on so the zoom screen can rebuild the URL.
                        intent.putExtra("extra_data", message);
                        startActivity(intent);
                    }
                });
            }
        } else {
            txtContent.setText(message.getContent());
        }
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
