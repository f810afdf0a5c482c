package it.mahd.taxidriver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.mahd.taxidriver.R;

/**
 * The sign-up screen of the older login: new drivers are told how to get an account.
 */
public class SignUp extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout file: a centred TextView built in code is the whole screen, and the container
        // is not used.
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.sign_up_text);
        return text;
    }
}
