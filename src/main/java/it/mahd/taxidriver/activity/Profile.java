/*
 * Shows the signed-in driver's profile in a fragment and offers logout and account disabling.
 * onCreateView binds the views and reads the token from the "AppTaxiDriver" preferences. When the
 * network is up, it then calls findUser, which posts the token to the profile endpoint, decodes
 * each returned field with the key number the server sends back, and fills the name, age,
 * location, contact, rating and picture views. Tapping the age or phone text swaps it for an edit
 * row whose button writes the new value back into the text view only. logoutFunct and disableFunct
 * post the same token (disable also a password) and, when the server answers res true, clear the
 * stored session values, add a blank navigation header and switch the body to Home. Each request's
 * JSON result is used right after getJSON returns, on the thread that called it.
 */
package it.mahd.taxidriver.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import it.mahd.taxidriver.Main;
import it.mahd.taxidriver.R;
import it.mahd.taxidriver.network.Url;
import it.mahd.taxidriver.util.Calculator;
import it.mahd.taxidriver.util.Controllers;
import it.mahd.taxidriver.util.Encrypt;
import it.mahd.taxidriver.util.ServerRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends Fragment {
    private TextView Username_txt, DateN_txt, Age_txt, City_txt, Email_txt, Phone_txt;
    private ImageView Picture_iv;
    private EditText Phone_etxt;
    private RatingBar Point_rb;
    private LinearLayout Phone_ll, Age_ll;
    private Button Logout_btn;
    private Button Disable_btn;
    /**
     * Static, so one reference is shared by every Profile instance; each Disable_btn click
     * overwrites it with a new dialog, and that dialog's own buttons dismiss it through this
     * field.
     */
    private static Dialog disableDialog;
    private FloatingActionButton Phone_btn, Age_btn;
    /**
     * Boxed values that stay null until findUser gets a res true response; they feed the rating as
     * point * 5 / pointTotal.
     */
    private Float point, pointTotal;
    /**
     * Decoded server values; dateN and phone also serve as the reset text when the age or phone
     * edit row is reopened, since the edit buttons never update them.
     */
    private String fname, lname, gender, dateN, country, city, email, phone, picture;

    /**
     * Assigned in onCreateView before findUser runs, because every request method reads the token
     * from it.
     */
    SharedPreferences pref;
    ServerRequest sr = new ServerRequest();
    Controllers conf = new Controllers();
    Encrypt algo = new Encrypt();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile, container, false);
        ((Main) getActivity()).getSupportActionBar().setTitle(getString(R.string.profile));
        pref = getActivity().getSharedPreferences("AppTaxiDriver", 0);

        Username_txt = (TextView) view.findViewById(R.id.txtNameProfile);
        Username_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        Age_ll = (LinearLayout) view.findViewById(R.id.Age_ll);
        DateN_txt = (TextView) view.findViewById(R.id.DateN_txt);
        Age_txt = (TextView) view.findViewById(R.id.txtSoTai);
        // Swaps the age summary for the birth-date edit row, refilling it with the server date so
        // earlier unsaved picks are discarded.
        Age_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Age_txt.setVisibility(View.GONE);
                DateN_txt.setText(dateN);
                Age_ll.setVisibility(View.VISIBLE);
            }
        });

        Age_btn = (FloatingActionButton) view.findViewById(R.id.Age_btn);
        Age_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAge();
            }
        });

        // Opens a date picker preset to today; the chosen date is written by dateSetListener, not
        // here.
        DateN_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                int second = calendar.get(Calendar.SECOND);

                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, dateSetListener, year, month, day);
                dialog.show();
            }
        });


        City_txt = (TextView) view.findViewById(R.id.city_txt);
        City_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Email_txt = (TextView) view.findViewById(R.id.email_txt);
        Email_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        Phone_ll = (LinearLayout) view.findViewById(R.id.Phone_ll);
        Phone_etxt = (EditText) view.findViewById(R.id.Phone_etxt);
        Phone_txt = (TextView) view.findViewById(R.id.phone_txt);
        // Same swap as the age row: the edit field is refilled from the server phone value, not
        // from what Phone_txt currently shows.
        Phone_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Phone_txt.setVisibility(View.GONE);
                Phone_etxt.setText(phone);
                Phone_ll.setVisibility(View.VISIBLE);
            }
        });

        Phone_btn = (FloatingActionButton) view.findViewById(R.id.Phone_btn);
        Phone_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPhone();
            }
        });

        Point_rb = (RatingBar) view.findViewById(R.id.pt_rb);
        // The three progress layers are all tinted red, so empty, partly filled and filled stars
        // use the same colour.
        LayerDrawable stars = (LayerDrawable) Point_rb.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);

        Picture_iv = (ImageView) view.findViewById(R.id.picture_iv);
        // Loaded before findUser runs, so a non-empty server picture later replaces this bitmap;
        // an empty server picture only sets a background, leaving this image on top.
        File file = new File(Environment.getExternalStorageDirectory() + "/TaxiAdsun/avatar.png");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            Picture_iv.setImageBitmap(bitmap);
        }

        Logout_btn = (Button) view.findViewById(R.id.logout_btn);
        Logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check happens here, in the caller, so logoutFunct itself never
                // checks connectivity.
                if (conf.NetworkIsAvailable(getActivity())) {
                    logoutFunct();
                } else {
                    Toast.makeText(getActivity(), R.string.networkunvalid, Toast.LENGTH_SHORT).show();
                }
            }
        });


        Disable_btn = (Button) view.findViewById(R.id.Disable_btn);
        Disable_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every click, so the password field always starts
                // empty.
                disableDialog = new Dialog(getActivity(), R.style.FullHeightDialog);
                disableDialog.setContentView(R.layout.profile_dialog);
                disableDialog.setCancelable(true);

                final EditText Password_etxt = (EditText) disableDialog.findViewById(R.id.Password_etxt);

                Button disablexBtn = (Button) disableDialog.findViewById(R.id.Disablex_btn);
                Button cancelBtn = (Button) disableDialog.findViewById(R.id.Cancel_btn);

                disableDialog.show();

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableDialog.dismiss();
                    }
                });

                disablexBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the network check, so with no network the
                        // entered password is dropped and only a toast appears.
                        disableDialog.dismiss();
                        if (conf.NetworkIsAvailable(getActivity())) {
                            disableFunct(Password_etxt.getText().toString());
                        } else {
                            Toast.makeText(getActivity(), R.string.networkunvalid, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        // findUser runs last because it writes into views that must already be bound above; with
        // no network they keep their layout defaults.
        if (!conf.NetworkIsAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.networkunvalid, Toast.LENGTH_SHORT).show();
        } else {
            findUser();
        }
        return view;
    }

    /**
     * Posts the token and the password, each string value run through Encrypt.dec2enc with a key
     * derived from a number sent alongside. A null response does nothing, with no message.
     */
    public void disableFunct(String password) {
        new Encrypt();
        // The server gets num as the "key" parameter, so it can derive the same key_pass used to
        // encode app and password.
        int num = Encrypt.keyVirtual();
        String key_pass = Encrypt.key(num);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", Encrypt.dec2enc("AppTaxiDriver", key_pass)));
        params.add(new BasicNameValuePair("key", String.valueOf(num)));
        // With no stored token the empty string is sent.
        params.add(new BasicNameValuePair("tokennew", pref.getString("tokennew", "")));
        params.add(new BasicNameValuePair("password", Encrypt.dec2enc(password, key_pass)));

        JSONObject json = sr.getJSON(Url.getBaseApiUrl(getActivity()) + "/disableAccount", params);
        if (json != null) {
            try {
                // The server's message is shown before res is read; if "response" is absent the
                // JSONException skips the logout steps entirely.
                Toast.makeText(getActivity(), json.getString("response"), Toast.LENGTH_SHORT).show();
                boolean res = json.getBoolean("res");
                if (res) {
                    SharedPreferences.Editor e = pref.edit();
                    e.putString("tokennew", "");
                    e.putString("fname", "");
                    e.putString("lname", "");
                    e.putString("picture", "");
                    // commit writes synchronously, so the cleared token is stored before the
                    // fragment is switched.
                    e.commit();

                    RelativeLayout rl_header = (RelativeLayout) getActivity().findViewById(R.id.nav_header_container);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewToolNav = inflater.inflate(R.layout.toolnav_drawer, null);
                    TextView txt_usernameTool = (TextView) viewToolNav.findViewById(R.id.usernameTool_txt);
                    txt_usernameTool.setText("");
                    // The new header view is added to the container's existing children rather
                    // than replacing them.
                    rl_header.addView(viewToolNav);

                    // Replacing container_body removes this fragment, so nothing here should touch
                    // its views after commit.
                    FragmentTransaction gohome = getFragmentManager().beginTransaction();
                    Fragment home = new Home();
                    gohome.replace(R.id.container_body, home);
                    gohome.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hides the edit row and shows only the years part, age[0], of the date now in DateN_txt;
     * dateN is not changed and nothing is sent to the server.
     */
    private void editAge() {
        Age_ll.setVisibility(View.GONE);
        Calculator calculator = new Calculator();
        int[] age = calculator.getAge(DateN_txt.getText().toString());
        Age_txt.setText(age[0] + " tuổi");
        Age_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the edited number into Phone_txt only; the phone field and the server keep the old
     * value.
     */
    private void editPhone() {
        Phone_ll.setVisibility(View.GONE);
        Phone_txt.setText(Phone_etxt.getText().toString());
        Phone_txt.setVisibility(View.VISIBLE);
    }

    /**
     * Writes the picked date as year/month/day without zero padding. DatePicker months are
     * zero-based, hence month + 1: picking 5 March 1990 arrives as (1990, 2, 5) and shows
     * "1990/3/5".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
            DateN_txt.setText(new StringBuilder().append(year).append("/").append(month + 1).append("/").append(dayOfMonth));
        }
    };

    /**
     * Fetches the profile for the stored token. With res true, all fields are decoded and shown;
     * with res false, nothing changes; with a null response, the logout button is hidden and a
     * server error is shown.
     */
    public void findUser() {
        new Encrypt();
        int num = Encrypt.keyVirtual();
        String key_pass = Encrypt.key(num);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", Encrypt.dec2enc("AppTaxiDriver", key_pass)));
        params.add(new BasicNameValuePair("key", String.valueOf(num)));
        params.add(new BasicNameValuePair("tokennew", pref.getString("tokennew", "")));

        JSONObject json = sr.getJSON(Url.getBaseApiUrl(getActivity()) + "/profile", params);
        if (json != null) {
            try {
                boolean res = json.getBoolean("res");
                if (res) {
                    // The response carries its own key number, so decoding uses a key derived from
                    // it rather than the key_pass sent in the request.
                    String k = Encrypt.key(Integer.parseInt(json.getString("key")));

                    fname = Encrypt.enc2dec(json.getString("fname"), k);
                    lname = Encrypt.enc2dec(json.getString("lname"), k);
                    gender = Encrypt.enc2dec(json.getString("gender"), k);
                    dateN = Encrypt.enc2dec(json.getString("dateN"), k);
                    country = Encrypt.enc2dec(json.getString("country"), k);
                    city = Encrypt.enc2dec(json.getString("city"), k);
                    email = Encrypt.enc2dec(json.getString("email"), k);
                    phone = Encrypt.enc2dec(json.getString("phone"), k);
                    // Only JSONException is caught, so a key, pt or ptt that does not parse as a
                    // number ends this method with an uncaught NumberFormatException.
                    point = Float.parseFloat(Encrypt.enc2dec(json.getString("pt"), k));
                    pointTotal = Float.parseFloat(Encrypt.enc2dec(json.getString("ptt"), k));
                    // The picture is read as raw Base64 text, not passed through enc2dec like the
                    // other fields.
                    picture = json.getString("picture");

                    Username_txt.setText(fname + " " + lname);
                    Calculator calculator = new Calculator();
                    int[] age = calculator.getAge(dateN);
                    // The three entries returned by getAge are shown as years, months and days, in
                    // that order.
                    Age_txt.setText(age[0] + "years, " + age[1] + "month, " + age[2] + "day");
                    City_txt.setText(gender + " from " + country + ", lives in " + city);
                    Email_txt.setText(email);
                    Phone_txt.setText(phone);
                    // Scales the score to five stars: point 40 of pointTotal 50 gives 40 * 5 / 50
                    // = 4.0. Float division never throws, so a pointTotal of 0 gives Infinity or
                    // NaN.
                    Point_rb.setRating((point * 5) / pointTotal);
                    if (picture.equals("")) {
                        Picture_iv.setBackgroundResource(R.mipmap.ic_profile);
                    } else {
                        // Decodes the Base64 text to bytes and then to a bitmap; the whole array,
                        // offset 0 to its length, is passed to the decoder.
                        byte[] bytearray = Base64.decode(picture.getBytes(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
                        Picture_iv.setImageBitmap(bitmap);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Hiding logout means a failed profile load leaves only the disable button as a way to
            // act on the session.
            Logout_btn.setVisibility(View.GONE);
            Toast.makeText(getActivity(), R.string.serverunvalid, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the stored token to the logout endpoint and, when the server returns res true, clears
     * the same four preference keys as disableFunct, adds a blank header and shows Home. A null
     * response or res false leaves the session and screen unchanged without any message.
     */
    public void logoutFunct() {
        new Encrypt();
        int num = Encrypt.keyVirtual();
        String key_pass = Encrypt.key(num);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", Encrypt.dec2enc("AppTaxiDriver", key_pass)));
        params.add(new BasicNameValuePair("key", String.valueOf(num)));
        params.add(new BasicNameValuePair("tokennew", pref.getString("tokennew", "")));

        JSONObject json = sr.getJSON(Url.getBaseApiUrl(getActivity()) + "/logout", params);
        if (json != null) {
            try {
                boolean res = json.getBoolean("res");
                if (res) {
                    SharedPreferences.Editor e = pref.edit();
                    e.putString("tokennew", "");
                    e.putString("fname", "");
                    e.putString("lname", "");
                    e.putString("picture", "");
                    e.commit();

                    RelativeLayout rl_header = (RelativeLayout) getActivity().findViewById(R.id.nav_header_container);
                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View viewToolNav = inflater.inflate(R.layout.toolnav_drawer, null);
                    TextView txt_usernameTool = (TextView) viewToolNav.findViewById(R.id.usernameTool_txt);
                    txt_usernameTool.setText("");
                    rl_header.addView(viewToolNav);

                    FragmentTransaction gohome = getFragmentManager().beginTransaction();
                    Fragment home = new Home();
                    gohome.replace(R.id.container_body, home);
                    gohome.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
