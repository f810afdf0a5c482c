/*
 * Writes app logs and a settings snapshot under the TaxiAdsun folder on external storage, and
 * uploads a log file to the server. writeLog appends timestamped lines to one file per day; when
 * it creates a new day's file, it uses the application's ArrayFile list to drop the oldest file.
 * writeInfoUser stores a SettingMode as JSON in InfoUser.bak, which ReadFile returns as text, and
 * both first check storage permission. uploadLogs posts a file's bytes with a token on a
 * background AsyncTask, while saveArray and loadArray keep a string list in SharedPreferences.
 */
package it.mahd.taxidriver.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.fenritor.network.util.HttpParamsList;
import com.fenritor.network.util.HttpUtils;
import com.fenritor.util.copy.StreamUtil;
import com.google.gson.Gson;

import it.mahd.taxidriver.app.DDApplication;
import it.mahd.taxidriver.model.SettingMode;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.network.WebApiManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SaveLogs {
    private Writer writer;
    private Context mContext;
    private String absolutePath;

    public SaveLogs(Context context) {
        this.mContext = context;
    }

    /**
     * The cast requires the application to run with DDApplication as its Application class.
     */
    private DDApplication getApp(){
        return (DDApplication) mContext.getApplicationContext();
    }

    private static final SimpleDateFormat timeformat = new SimpleDateFormat(
            "MM/dd/yyyy HH:mm:ss.SSS");
    private static final SimpleDateFormat timeFormatName = new SimpleDateFormat(
            "MMddyyyy");

    /**
     * Appends one entry to the current day's file: tag, a and logContent go into bracketed fields
     * after a millisecond timestamp, and the entry ends with "\r\n" plus the writer's newline.
     */
    public void writeLog(String tag,String a, String logContent) {
        String time = timeFormatName.format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory("TaxiAdsun");
        if (dir.exists() == false || dir.isDirectory() == false) {
            dir.mkdirs();
        }
        File file = new File("sdcard/TaxiAdsun/" + time + ".txt");
        ArrayList<String> arr = new ArrayList<>();
        // Rotation runs only when today's file does not exist yet, so the ArrayFile list is
        // updated once per new file.
        if (!file.exists()) {
            try {
                // ArrayFile holds file base names in creation order, oldest first; with no stored
                // list, rotation starts from an empty list.
                if (getApp().ArrayFile.getValue()!=null) {
                    arr=getApp().ArrayFile.getValue();
                    Log.d("SaveLog","gia tri hien tai cua mang: = "+  arr.toString());
                    // Keep at most seven daily log files
                    if (arr.size() == 7) {
                        // Index 0 is the oldest day, because new names are appended at the end.
                        File filetoDelete = new File("sdcard/TaxiAdsun/" +arr.get(0)+".txt");
                        if (filetoDelete.exists())
                            filetoDelete.delete();
                        arr.remove(0);
                    }
                }
                // If creation throws, today's name is not added to ArrayFile, although the append
                // below can still create the file.
                file.createNewFile();
                arr.add(time);
                getApp().ArrayFile.setValue(arr);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            try {
                String a1="["+timeformat.format(new Date())+ "],["+tag+"],["+ a + "],["+"--" + logContent +".\r\n";


                // The second FileWriter argument opens the file for appending, so earlier entries
                // of the day are kept.
                BufferedWriter bufferedWriter = new BufferedWriter(
                        new FileWriter(file, true));
                bufferedWriter.append(a1);
                bufferedWriter.newLine();
                bufferedWriter.close();

                Log.d("savelog",a1);


            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
    /**
     * Overwrites InfoUser.bak with one JSON line built by Gson; it does nothing without write
     * permission or when s is null.
     */
    public void writeInfoUser(SettingMode s)
    {
            if (mContext.checkCallingOrSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        else{
            if (s==null)
                return;

            String time = "InfoUser.bak";
            File dir = Environment.getExternalStoragePublicDirectory("TaxiAdsun");
            if (dir.exists() == false || dir.isDirectory() == false) {
                dir.mkdirs();
            }
            File file = new File("sdcard/TaxiAdsun/" + time);
            ArrayList<String> arr = new ArrayList<>();
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                try {
                    FileOutputStream fileOutputStream;
                    // Passing false replaces any earlier snapshot instead of appending to it.
                    fileOutputStream = new FileOutputStream(file, false);
                    String a2 = new Gson().toJson(s) + System.getProperty("line.separator");
                    fileOutputStream.write(a2.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } finally {
            }
        }
        }

    /**
     * Returns InfoUser.bak's text with each line ending in the platform line separator. It returns
     * an empty string when read permission is missing, the file is absent or reading fails.
     */
    public String ReadFile()
    {
        if (mContext.checkCallingOrSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String time = "InfoUser.bak";
        File dir = Environment.getExternalStoragePublicDirectory("TaxiAdsun");
        if (dir.exists() == false || dir.isDirectory() == false) {
            dir.mkdirs();
        }
        File file = new File("sdcard/TaxiAdsun/" + time);
        if (file.exists())
        {
            try {
                FileInputStream fs = null;
                fs = new FileInputStream(file);
                StringBuilder text = new StringBuilder();
                InputStreamReader inputStreamReader=new InputStreamReader(fs);
                BufferedReader br = new BufferedReader(inputStreamReader);
                String line;
                while ((line = br.readLine()) != null) {
                    text.append(line + System.getProperty("line.separator"));
                }
            fs.close();
            String a=text.toString();
            br.close();
            return a;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
        return "";
    }

    public Writer getWriter() {
        return writer;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    /**
     * time is the file name inside TaxiAdsun and is used as given, so it must include any
     * extension; the upload runs on an AsyncTask and its result is only logged.
     */
    public void uploadLogs(Context m, String token, String time) {
        new uploadLogs(m, token).execute(time);
    }

    private class uploadLogs extends AsyncTask<String, String, String> {
        Context mContext;
        String token;

        private uploadLogs(Context c, String t) {
            this.mContext = c;
            this.token = t;
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                File file = new File(
                        "sdcard/TaxiAdsun/"+strings[0]);
                Log.d("taximodel", "dang upload logs tai savelogs" + strings[0]);
                if (file.exists()) {
                    //convert file into array of bytes

                    FileInputStream fileInputStream = null;
                    fileInputStream = new FileInputStream(file);
                    // available() is taken as the whole file size, and a single read fills the
                    // buffer.
                    int size = fileInputStream.available();
                    byte[] byteBuffer = new byte[size];
                    fileInputStream.read(byteBuffer, 0, byteBuffer.length);
                    fileInputStream.close();
                    HttpParamsList mHttpParames = new HttpParamsList();
                    String token1 = token;
                    mHttpParames.put("token", token1);

                    // The token is sent as a request parameter and the file bytes as the POST
                    // body.
                    HttpURLConnection mConnection = HttpUtils.createHttpPOSTUrlConnection(Url.getUploadLogs(mContext), mHttpParames, null, byteBuffer);

                    // For a non-200 response, WebApiManager.parseServerResult decodes the reply
                    // and only its message is logged.
                    if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        String s = StreamUtil.slurp(mConnection.getInputStream());
                        Log.d("Auto Image", "Capture200::Status"
                                + s);

                    } else {
                        Log.d("Auto Image", "Capture::Status"
                                + WebApiManager.parseServerResult(mConnection).message);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


    }
    /**
     * Stores the list as arrayName_size plus arrayName_0 to arrayName_n-1 in the "preferencename"
     * file; commit writes synchronously and returns whether it succeeded.
     */
    public boolean saveArray(ArrayList<String> array, String arrayName,
                             Context mContext) {


        SharedPreferences prefs = mContext.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(arrayName + "_size", array.size());
        for (int i = 0; i < array.size(); i++) {
            editor.putString(arrayName + "_" + i, array.get(i));
        }

        return editor.commit();
    }
    /**
     * The size key bounds the read, so entries left over from a longer earlier list are ignored; a
     * name never saved gives an empty array, and a missing item comes back as null.
     */
    public String[] loadArray(String arrayName, Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "preferencename", Context.MODE_PRIVATE);
        int size = prefs.getInt(arrayName + "_size", 0);
        String array[] = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = prefs.getString(arrayName + "_" + i, null);
        }
        return array;
    }
}
