package it.mahd.taxidriver.PlaceAutocomplete;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.fenritor.network.util.HttpParamsList;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBufferUtils;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.engine.StringPrefs;
import it.mahd.taxidriver.model.AppConfig;
import it.mahd.taxidriver.model.VietBanDo.AutoSuggestSearchRequest;
import it.mahd.taxidriver.model.VietBanDo.AutoSuggestSearchResponse;
import it.mahd.taxidriver.network.RequestServer;
import it.mahd.taxidriver.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;


/**
 * Gives place suggestions from either Google Places or VietBanDo, chosen by the configured map API
 * name on each filter run.
 */
public class AutoCompleteAdapter extends ArrayAdapter<ItemStruct> implements Filterable {

    private static final CharacterStyle STYLE_BOLD = new StyleSpan(Typeface.BOLD);
    /**
     * Held in an array so the timeout Runnable can write it. It is also the exit condition of the
     * busy-wait in getAutocompleteVBD.
     */
    final boolean[] isComplete = {false};
    private ArrayList<ItemStruct> mResultFinalList;
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run () {
            // Timeout reached: stop waiting for the VietBanDo result
            isComplete[0] = true;
        }
    };
    /**
     * Handles autocomplete requests.
     */
    private GoogleApiClient mGoogleApiClient;
    private AppConfig appConfig;
    /**
     * The autocomplete filter used to restrict queries to a specific set of
     * place types.
     */
    private AutocompleteFilter mPlaceFilter;
    /**
     * The bounds used to restrict the area to search in.
     */
    private LatLngBounds mBounds;

    public AutoCompleteAdapter(Context context, AppConfig appConfig, GoogleApiClient googleApiClient, LatLngBounds bounds, AutocompleteFilter filter) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        mGoogleApiClient = googleApiClient;
        mBounds = bounds;
        mPlaceFilter = filter;
        this.appConfig = appConfig;
    }

    /**
     * Sets the bounds for all subsequent queries.
     */
    public void setBounds(LatLngBounds bounds) {
        mBounds = bounds;
    }

    @Override
    public int getCount() {
        // mResultFinalList is only set by publishResults, so the count is 0 until the first
        // non-empty result.
        return mResultFinalList == null ? 0 : mResultFinalList.size();
    }

    @Override
    public ItemStruct getItem(int position) {
        return mResultFinalList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ItemStruct item = getItem(position);
        TextView textView1 = (TextView) row.findViewById(android.R.id.text1);
        TextView textView2 = (TextView) row.findViewById(android.R.id.text2);
        textView1.setText(item.getPrimaryText());
        textView2.setText(item.getSecondaryText());
        return row;
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                ArrayList<ItemStruct> resultList = new ArrayList<>();

                // Any other configured name leaves mapService at -1, which gives an empty result
                // list.
                int mapService = -1;
                switch (appConfig.getMapAPIConfig().getName()) {
                    case "Google":
                        mapService = 0;
                        break;
                    case "VietBanDo":
                        mapService = 1;
                        break;
                }

                switch (mapService) {
                    case 0:
                        // Google Map
                        if (constraint != null) {
                            // Query the autocomplete API for the (constraint) search string.
                            resultList = getAutocomplete(constraint);
                        }
                        break;
                    case 1:
                        // VietBanDo
                        if (constraint != null) {
                            // Query the autocomplete API for the (constraint) search string.
                            resultList = getAutocompleteVBD(constraint);
                        }
                        break;
                }

                results.values = resultList;
                if (resultList != null) {
                    results.count = resultList.size();
                } else {
                    results.count = 0;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty or null result keeps the previous list and only marks the data invalid.
                if (results != null && results.count > 0) {
                    mResultFinalList = (ArrayList<ItemStruct>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Override this method to display a readable result in the AutocompleteTextView
                // when clicked.
                if (resultValue instanceof ItemStruct) {
                    ItemStruct itemStruct = (ItemStruct) resultValue;
                    // The text put back into the field joins both lines, for example "Main St,
                    // District 1".
                    return itemStruct.getPrimaryText() + ", " + itemStruct.getSecondaryText();
                } else {
                    return super.convertResultToString(resultValue);
                }
            }
        };
        return filter;
    }

    /**
     * Submits an autocomplete query to the Places Geo Data Autocomplete API.
     * Returns null if the API client is not available or the query did not complete
     * successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return Results from the autocomplete API or null if the query was not successful.
     */
    private ArrayList<ItemStruct> getAutocomplete(CharSequence constraint) {
        if (mGoogleApiClient.isConnected()) {
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter);

            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions = results.await(60, TimeUnit.SECONDS);

            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                // Toast is shown from performFiltering's worker thread.
                Toast.makeText(this.getContext(), "Error contacting API: " + status.toString(),
                        Toast.LENGTH_SHORT).show();
                autocompletePredictions.release();
                return null;
            }

            // Freeze the results immutable representation that can be stored safely.
            return Util.convertToItemStruct(DataBufferUtils.freezeAndClose(autocompletePredictions));
        }
        return null;
    }

    private ArrayList<ItemStruct> getAutocompleteVBD(CharSequence constraint) {
        // Queries shorter than 3 characters return an empty list and send no request.
        if (constraint.toString().length() < 3) return new ArrayList<>();
        AutoSuggestSearchRequest request = new AutoSuggestSearchRequest(constraint.toString());
        HttpParamsList params = new HttpParamsList().put("RegisterKey", appConfig.getMapAPIConfig().getApiKey());
        params.put("Content-Type", "application/json");
        // The callback fills this array, and the loop below polls it. An empty string means no
        // reply yet.
        final String[] resultFinal = {""};

        String jsonRequest = new Gson().toJson(request);

        RequestServer getAutoSuggestSearch = new RequestServer(0, params, jsonRequest, null, 60000,
                new RequestServer.ResultServerInterface() {
                    @Override
                    public void OnResultListener(String jsonResponse) {
                        if (jsonResponse != null) {
                            resultFinal[0] = jsonResponse;
                        }
                    }
                });

        // The address is a setting (pref "VietBanDoUrl", default R.string.vietbando_url).
        getAutoSuggestSearch.execute(new StringPrefs(getContext(), "VietBanDoUrl", getContext().getString(R.string.vietbando_url)).getValue());

        // Busy-wait for the response until it arrives or the 60s timeout fires
        handler.removeCallbacks(runnable);
        isComplete[0] = false;
        // Posted on the Handler of the thread that built this adapter. The loop runs on the filter
        // thread and spins until the runnable sets isComplete or a successful reply arrives.
        handler.postDelayed(runnable,60000);
        while (!isComplete[0]) {
            // A reply that parses but is not successful ends the wait below, and the method then
            // returns null.
            if (!resultFinal[0].isEmpty()) {
                AutoSuggestSearchResponse response = new Gson().fromJson(resultFinal[0], AutoSuggestSearchResponse.class);
                if (response != null && response.getIsSuccess()) {
                    Log.d("AutoSuggestSearch", "list address " + response.getList().toString());
                    handler.removeCallbacks(runnable);
                    isComplete[0] = true;
                    return Util.convertAddressToItemStruct(response.getList());
                }
            }
            // The callback above comes through the main looper, which does not turn while this
            // loop runs on the main thread (Robolectric runs filters there), so the reply is also
            // taken from the task itself. Once the task is done no other reply can come.
            try {
                String reply = getAutoSuggestSearch.get(20, TimeUnit.MILLISECONDS);
                if (reply == null || !resultFinal[0].isEmpty()) {
                    handler.removeCallbacks(runnable);
                    return null;
                }
                resultFinal[0] = reply;
            } catch (TimeoutException e) {
                // no reply yet
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public interface ResultServerInterface {
        List<ItemStruct> OnResultListener(List<ItemStruct> response);
    }
}
