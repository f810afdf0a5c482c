/*
 * Shows one message image full screen in a zoomable view. onCreate reads a serialized
 * MessageImageModel from the "extra_data" extra. When it qualifies, Picasso loads the base API URL
 * joined with the model's content path into the PhotoView.
 */
package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.MessageImageModel;
import it.mahd.taxidriver.network.Url;

import uk.co.senab.photoview.PhotoView;

public class ImageZoomActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation comes from the application object, so this screen follows the same lock as
        // the rest of the app; it is applied before the layout is set.
        setRequestedOrientation(getApp().getRequestedOrientation());
        setContentView(R.layout.activity_image_zoom);
         MessageImageModel messageImage = (MessageImageModel) getIntent().getSerializableExtra("extra_data");
        PhotoView iv_photo = (PhotoView) findViewById(R.id.iv_photo);
        // Only type 1 is loaded. A null model, another type, or null or empty content leaves the
        // view blank. For example, content "img/a.jpg" loads base + "/img/a.jpg".
        if(messageImage != null && messageImage.getType() == 1 && messageImage.getContent() != null && !messageImage.getContent().isEmpty()) {
            Picasso.with(this)
                    .load(Url.getBaseApiUrl(this.getApplicationContext())+ "/"+messageImage.getContent())
                    .into(iv_photo);
        }
    }

    private DDApplication getApp(){
        return (DDApplication) getApplication();
    }
}
