/*
 * Fetches the URL given as the first argument on a background thread and writes the response body
 * to TaxiAdsun/MD5.txt on external storage, creating the folder if needed. It then reports the
 * file to the listener on the main thread. Any exception is logged and recorded in Error, and
 * onPostExecute then passes null instead of a file. The listener can be given at construction or
 * replaced with the setter before the task finishes.
 */
package it.mahd.taxidriver.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadMD5 extends AsyncTask<String, String, String> {

    private IDownloadMD5CompleteListener iDownloadMD5CompleteListener;

    public IDownloadMD5CompleteListener getiDownloadMD5CompleteListener() {
        return iDownloadMD5CompleteListener;
    }

    public void setiDownloadMD5CompleteListener(
            IDownloadMD5CompleteListener iDownloadMD5CompleteListener) {
        this.iDownloadMD5CompleteListener = iDownloadMD5CompleteListener;
    }

    private Context context;
    private String Error = null;
    private String Content;

    public DownloadMD5(Context context, IDownloadMD5CompleteListener iDownloadMD5CompleteListener) {
        this.context = context;
        this.iDownloadMD5CompleteListener = iDownloadMD5CompleteListener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            URL url = new URL(params[0]);

            // No extra query parameters are sent; connection setup is left entirely to
            // WebApiManager.
            HttpURLConnection connection = WebApiManager.createHttpGetUrlConnection(context, url.toString(), null, null);

            connection.connect();
            int lenghtOfFile = connection.getContentLength();

            // This will be used to read the data from the server
            InputStream inputStream = new BufferedInputStream(connection.getInputStream(), 8192);

            // This will be used to write the downloaded data into the file we created
            String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/TaxiAdsun/";
            File folder = new File(extStorageDirectory);
            // have the object build the directory structure, if needed.

            folder.mkdirs();

            OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory()
                    .toString() + "/TaxiAdsun/MD5.txt");

            // The body is copied in 1 KB chunks until read returns -1. A 2500-byte body, for
            // example, is written as 1024, 1024 and 452 bytes.
            byte[] data = new byte[1024];
            int count;
            while ((count = inputStream.read(data)) != -1) {

                output.write(data, 0, count);
            }

            // Close the output stream
            output.flush();
            output.close();

            inputStream.close();

        } catch (Exception e) {
            // A non-null Error is the only failure signal onPostExecute checks.
            Error = String.valueOf(e.getMessage());
            // Log.e rejects a null message, so Error is always a non-null string here.
            Log.e("Error: ", Error);
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String result) {
        File downloadFile = null;
        // On failure downloadFile stays null. On success a File for the known path is built;
        // constructing a File does not check that the file exists.
        if (Error != null) {

        } else {
            String model = Build.MODEL;
            model = model.replace(' ', '_');
            downloadFile = new File(Environment.getExternalStorageDirectory() + "/TaxiAdsun/"
                    + "MD5.txt");
        }

        if (iDownloadMD5CompleteListener != null) {
            iDownloadMD5CompleteListener.onDownloadMD5Complete(downloadFile);
        }
    }

    public interface IDownloadMD5CompleteListener {
        void onDownloadMD5Complete(File result);
    }

}
