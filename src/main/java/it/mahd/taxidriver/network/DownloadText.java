/*
 * Sends a GET to the URL given as the first argument, using a new OkHttpClient on a background
 * thread, and returns the body as a string, logging the URL, headers and body. Only status 200 and
 * 201 count as success; other codes and any IOException produce null. The result, null or not,
 * goes to the ResultServerInterface on the main thread. With the no-arg constructor there is no
 * listener and the result is dropped.
 */
package it.mahd.taxidriver.network;

import android.os.AsyncTask;
import android.util.Log;

import com.fenritor.network.util.IOUtil;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadText extends AsyncTask<String, Long, String> {
    private static final String LOG_TAG = DownloadText.class.getSimpleName();
    private ResultServerInterface resultServerInterface;

    public DownloadText(ResultServerInterface resultServerInterface) {
        this.resultServerInterface = resultServerInterface;
    }

    public DownloadText() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... url) {
        OkHttpClient client = new OkHttpClient();
        final String u = url[0];
        Log.d(LOG_TAG, u);
        Request request = new Request.Builder().url(u).get().build();

        Call call = client.newCall(request);
        Response response;
        try {
            response = call.execute();
            // Headers are logged one per line, and only for a success response.
            if (response.code() == 200 || response.code() == 201) {
                final Headers headers = response.headers();
                for (int i = 0; i < headers.size(); i++) {
                    Log.d(LOG_TAG, headers.name(i) + ": " + headers.value(i));
                }
            } else {
                return null;
            }
            InputStream is = null;
            try {
                is = response.body().byteStream();
                final String json = IOUtil.readStringWithLine(is, true);
                Log.d(LOG_TAG, "gia tri json: =" + json);
                return json;

            } finally {
                // The body stream is closed even if reading throws. That IOException then reaches
                // the outer catch, so the task returns null.
                if (is != null) {
                    is.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread; a null result means a non-success status or an I/O failure.
        if (resultServerInterface != null) {
            resultServerInterface.OnResultListener(result);
        }
    }

    public interface ResultServerInterface {
        void OnResultListener(String result);
    }


}
