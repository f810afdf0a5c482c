package it.mahd.taxidriver.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenritor.network.util.HttpParamsList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import companyserver.CompanyServer;
import companyserver.LoginRoutes;
import it.mahd.taxidriver.StandIns;
import it.mahd.taxidriver.model.LoginModelWithLocation;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private CompanyServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startCompanyServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static HttpParamsList jsonHeaders() {
        return HttpParamsList.putQuick("content-type", "application/json").put("Accept", "application/json");
    }

    @Test
    public void loginThroughWebApiManagerCarriesTheTokenTheServerIssued() throws Exception {
        LoginModelWithLocation body = new LoginModelWithLocation();
        body.buildData("7E49", "taixe02", "123456", "device-102", "102", 10.8, 106.6);
        ServerResult res = WebApiManager.requestPostServer(context, Url.getLogin3(context), jsonHeaders(), body, 20000);
        assertTrue(res.isOK());
        assertEquals(1, Integer.parseInt(res.content.getString("status")));
        assertEquals(server.driver("taixe02").token, res.content.getString("message"));
        assertEquals(7, res.content.getInt("socho"));
        assertEquals("TAXI", res.content.getString("Icon"));
    }

    @Test
    public void requestServerGetAndPostRoundTrip() throws Exception {
        final String[] got = new String[2];
        HttpParamsList query = new HttpParamsList().put("sdt", "0901000001").put("imei", "a b&c");
        new RequestServer(1, null, null, query, r -> got[0] = r).execute(Url.getQuenMatKhau(context));
        AdminModel admin = new AdminModel();
        admin.buildData("admin", "admin123");
        new RequestServer(0, jsonHeaders(), admin.toPostContent(), null, 60000, r -> got[1] = r)
                .execute(Url.getAdminUrl(context));
        assertTrue(StandIns.waitFor(() -> got[0] != null && got[1] != null));

        assertEquals(1, new JSONObject(got[0]).getInt("status"));
        assertEquals("0901000001", server.store(LoginRoutes.PasswordResets.class, LoginRoutes.PasswordResets::new).sentTo.get(0));
        JSONObject adminReply = new JSONObject(got[1]);
        assertEquals(1, adminReply.getInt("status"));
        assertFalse(adminReply.getString("message").isEmpty());
    }

    @Test
    public void failedRequestsGiveNull() throws Exception {
        final boolean[] done = new boolean[2];
        final String[] got = {"", ""};
        new RequestServer(1, null, null, null, r -> { got[0] = r; done[0] = true; })
                .execute(Url.getBaseApiUrl(context) + "/api/no-such-path");
        assertTrue(StandIns.waitFor(() -> done[0]));
        server.stop();
        new RequestServer(0, jsonHeaders(), "{}", null, 2000, r -> { got[1] = r; done[1] = true; })
                .execute(Url.getAdminUrl(context));
        assertTrue(StandIns.waitFor(() -> done[1]));
        assertNull(got[0]);
        assertNull(got[1]);
    }
}
