/*
 * Checks that RequestServer passes null to its callback when a request fails. The first request
 * goes to a path the CompanyServer does not serve, and the second is sent after the server is
 * stopped.
 */
package it.mahd.taxidriver.network;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenritor.network.util.HttpParamsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import companyserver.CompanyServer;
import it.mahd.taxidriver.StandIns;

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
    public void failedRequestsGiveNull() throws Exception {
        final boolean[] done = new boolean[2];
        // Results start as "", so a null proves the callback ran and set it; the done flags tell
        // the waits when each callback has run.
        final String[] got = {"", ""};
        new RequestServer(1, null, null, null, r -> { got[0] = r; done[0] = true; })
                .execute(Url.getBaseApiUrl(context) + "/api/no-such-path");
        assertTrue(StandIns.waitFor(() -> done[0]));
        // Stopped so nothing answers the second request and it must fail rather than get a reply.
        server.stop();
        new RequestServer(0, jsonHeaders(), "{}", null, 2000, r -> { got[1] = r; done[1] = true; })
                .execute(Url.getAdminUrl(context));
        assertTrue(StandIns.waitFor(() -> done[1]));
        assertNull(got[0]);
        assertNull(got[1]);
    }
}
