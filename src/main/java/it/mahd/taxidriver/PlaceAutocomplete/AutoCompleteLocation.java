/*
 * Ties an autocomplete text field to a Google Places geo-data client and reports the suggestion
 * the user picks. The client is built once in the constructor, connected while the view is
 * attached to a window and disconnected on detach. setAppConfig installs an AutoCompleteAdapter
 * that is handed this client. A tapped row is cast to ItemStruct and passed to the listener
 * registered with setAutoCompleteTextListener.
 */
package it.mahd.taxidriver.PlaceAutocomplete;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Places;

import it.mahd.taxidriver.model.AppConfig;

/**
 * The address field of the search dialog: the text typed is looked up by AutoCompleteAdapter in the
 * map service the AppConfig names, and the suggestion picked is handed to the listener.
 */
public class AutoCompleteLocation extends AppCompatAutoCompleteTextView {

    /**
     * Built with the geo-data API only; it is connected only while the view is attached.
     */
    private GoogleApiClient mGoogleApiClient;
    private AutoCompleteLocationListener mAutoCompleteLocationListener;

    public AutoCompleteLocation(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGoogleApiClient = new GoogleApiClient.Builder(context).addApi(Places.GEO_DATA_API).build();
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast needs the installed adapter to return ItemStruct rows.
                ItemStruct item = (ItemStruct) parent.getItemAtPosition(position);
                // With no listener set, a pick still fills the field but nobody is told.
                if (mAutoCompleteLocationListener != null) {
                    mAutoCompleteLocationListener.onItemSelected(item);
                }
            }
        });
    }

    public void setAppConfig(AppConfig appConfig) {
        // Each call replaces the adapter, so call it after construction and again only to switch
        // configuration; the two trailing arguments are passed as null.
        setAdapter(new AutoCompleteAdapter(getContext(), appConfig, mGoogleApiClient, null, null));
    }

    public void setAutoCompleteTextListener(AutoCompleteLocationListener listener) {
        mAutoCompleteLocationListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disconnect comes before the superclass detach, mirroring connect after the superclass
        // attach.
        mGoogleApiClient.disconnect();
        super.onDetachedFromWindow();
    }

    public interface AutoCompleteLocationListener {
        void onItemSelected(ItemStruct item);
    }
}
