/*
 * Tests the address search dialog built by CountryPicker with two map backends chosen through the
 * app's AppConfig. openDialog writes the backend name into the config, shows the dialog on a plain
 * activity, and returns its location field. typeAndPick types, waits for suggestions, commits the
 * first one, and checks the listener and the field text. The VietBanDo case runs a local
 * VietBanDoServer, whose URL is stored in prefs, and counts its requests; the Google case waits
 * for the Places client to connect first.
 */
package it.mahd.taxidriver.PlaceAutocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.CompletionInfo;
import android.widget.Filter;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.engine.StringPrefs;
import vietbando.VietBanDoServer;

/** The address search dialog (CountryPicker) with each map backend, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AddressSearchTest {

    private final DDApplication app = (DDApplication) RuntimeEnvironment.getApplication();
    /**
     * Filled by the picker's listener; JUnit makes a new instance per test, so each test starts
     * empty.
     */
    private final List<ItemStruct> picked = new ArrayList<>();
    private VietBanDoServer vietBanDo;

    @After
    public void tearDown() {
        // Only the VietBanDo test starts a server, so it may be null here.
        if (vietBanDo != null) {
            vietBanDo.stop();
        }
    }

    private AutoCompleteLocation openDialog(String mapApi) {
        // The key matches the one VietBanDoServer is created with.
        app.AppConfig.setValue("{\"MapAPI\":{\"Name\":\"" + mapApi + "\",\"ApiKey\":\"key-1\"}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountryPicker picker = new CountryPicker.Builder().with(activity).theme(CountryPicker.THEME_NEW).build();
        picker.setAutoCompleteLocationListener(item -> picked.add(item));
        picker.showDialog(activity);
        // Idles so the dialog is shown before getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AutoCompleteLocation) dialog.findViewById(R.id.txtLocation);
    }

    private static int count(AutoCompleteLocation field) {
        try {
            return field.getAdapter().getCount();
        } catch (NullPointerException noResultYet) {
            return 0;
        }
    }

    /** Types the text, waits for the suggestions and picks the first one. */
    private void typeAndPick(AutoCompleteLocation field, String text, String expectedFirst) throws Exception {
        field.requestFocus();
        field.setText(text);
        assertTrue(StandIns.waitFor(() -> count(field) > 0));
        assertEquals(expectedFirst, ((ItemStruct) field.getAdapter().getItem(0)).getPrimaryText());
        // The drop-down must be shown and idled before a completion can be committed.
        field.showDropDown();
        ShadowLooper.idleMainLooper();
        // A completion at position 0 commits the first suggestion, which calls the listener.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
        assertEquals(1, picked.size());
        assertEquals(expectedFirst, picked.get(0).getPrimaryText());
        // The field then holds the primary and secondary text joined by ", ".
        assertEquals(picked.get(0).getPrimaryText() + ", " + picked.get(0).getSecondaryText(), field.getText().toString());
    }

    @Test
    public void vietBanDoListsMatchesAndShortTextAsksNothing() throws Exception {
        // Port 0 picks a free port; url() reports the real one.
        vietBanDo = new VietBanDoServer(0, "key-1");
        vietBanDo.start();
        // Points the app at the local server before the dialog reads the pref.
        new StringPrefs(app, "VietBanDoUrl", "").setValue(vietBanDo.url());
        AutoCompleteLocation field = openDialog("VietBanDo");

        // A one-element array, since the filter callback lambda cannot assign a local.
        final int[] shortCount = {-1};
        ((Filter) ((AutoCompleteAdapter) field.getAdapter()).getFilter()).filter("ch", c -> shortCount[0] = c);
        assertTrue(StandIns.waitFor(() -> shortCount[0] >= 0));
        // Two characters give zero results, and no request reaches the server.
        assertEquals(0, shortCount[0]);
        assertEquals(0, vietBanDo.requests.get());

        typeAndPick(field, "cho ben thanh", "Chợ Bến Thành");
        // Only the longer text reached the server, once.
        assertEquals(1, vietBanDo.requests.get());
    }

    @Test
    public void googlePlacesListsMatches() throws Exception {
        AutoCompleteLocation field = openDialog("Google");
        // the Places client connects on Play services' own executor: the driver types once it has
        GoogleApiClient client = ReflectionHelpers.getField(field, "mGoogleApiClient");
        // waitFor keeps idling the main looper while the connection, made on another executor,
        // completes.
        assertTrue(StandIns.waitFor(client::isConnected));
        typeAndPick(field, "san bay", "Sân bay Tân Sơn Nhất");
    }
}
