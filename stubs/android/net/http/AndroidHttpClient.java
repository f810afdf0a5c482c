// Stand-in for android.net.http.AndroidHttpClient, which is in no served package (the platform
// dropped it). Written from the framework's only caller (service/download/HttpClientConnection),
// which checks whether its Apache HttpClient is one of these and then closes it. Nothing in the
// tree makes one, so only that type and its close() are here.
package android.net.http;

import org.apache.http.client.HttpClient;

/**
 * Abstract here; the platform's class is final and made by newInstance.
 */
public abstract class AndroidHttpClient implements HttpClient {

    /** Releases the client's connections; it cannot be used afterwards. */
    public abstract void close();
}
