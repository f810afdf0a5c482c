/*
 * Downloads an image on a background thread through a GET connection built by WebApiManager,
 * decodes it to a bitmap, and saves it as avatar.png in a TaxiAdsun folder on external storage. It
 * then hands the bitmap to the listener on the main thread. Callers pass the URL as the first
 * argument and an id as the second, and the request carries that id plus a fixed companyId.
 * Exceptions are printed and swallowed, so the listener can receive null.
 */
package it.mahd.taxidriver.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;

import com.fenritor.network.util.HttpParamsList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImage extends AsyncTask<String, String, String> {

    private ProgressDialog pDialog;
    URL ImageUrl;
    Bitmap bmImg = null;
    String image_url;
    String myFileUrl1;
    private Context context;
    public DownloadImageListener downloadImageListener;


    public DownLoadImage(Context context, DownloadImageListener downloadImageListener) {
        this.context = context;
        this.downloadImageListener = downloadImageListener;
    }

    public void setOnDownloadImageCompleted(DownloadImageListener downloadImageListener) {
        this.downloadImageListener = downloadImageListener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        InputStream in = null;
        try {
            // The parsed URL is kept only for reading its path in the save step. A malformed URL
            // throws MalformedURLException, which the IOException catch takes, so ImageUrl stays
            // null and the save step then fails inside its own catch.
            ImageUrl = new URL(args[0]);
            HttpParamsList params = HttpParamsList.putQuick("companyId", "7E49");
            params.put("id", args[1]);
            HttpURLConnection conn = WebApiManager.createHttpGetUrlConnection(context, args[0], null, params);
            conn.setDoInput(true);
            conn.connect();

            in = conn.getInputStream();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bmImg = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String path = ImageUrl.getPath();
            String fileName = path.substring(path.lastIndexOf('/') + 1);

            File f = Environment.getExternalStorageDirectory();

            String extStorageDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/TaxiAdsun/";
            File folder = new File(extStorageDirectory);
            // have the object build the directory structure, if needed.
            folder.mkdirs();

            //////////////////////// Ghi Anh //////////////////////////////
            File file = new File(folder, "avatar.png");

            // If decoding failed, bmImg is null, compress throws, and the catch below absorbs the
            // exception. On success each run overwrites the same avatar.png.
            FileOutputStream Fos = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 75.
            bmImg.compress(Bitmap.CompressFormat.PNG, 75, Fos);
            Fos.flush();
            Fos.close();
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()},
                    new String[]{"image/jpeg"}, null);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in this finally releases the input stream whether the download, decode or
            // save failed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String args) {
        if (downloadImageListener != null)
            if (downloadImageListener != null) {
                // Runs on the main thread after doInBackground; the bitmap is null whenever
                // download or decoding failed.
                downloadImageListener.onDownloadImageCompleted(bmImg);
            }

    }

    public interface DownloadImageListener {
        void onDownloadImageCompleted(Bitmap downloadImageResult);
    }
}
