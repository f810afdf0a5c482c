/*
 * Builds and shows a full-screen dialog that hosts an AutoCompleteLocation view, configured by a
 * nested Builder. Builder setters collect the context, style and theme, and build() copies them
 * into a new picker. The caller then registers a listener and calls showDialog. The listener is
 * attached only while showDialog builds the dialog, so it must be set first. dimissDialog closes
 * the most recently shown dialog.
 */
package it.mahd.taxidriver.PlaceAutocomplete;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.mahd.taxidriver.R;
import it.mahd.taxidriver.app.DDApplication;

@SuppressWarnings("unused")
public class CountryPicker {

    public static final int SORT_BY_NONE = 0;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_ISO = 2;
    public static final int SORT_BY_DIAL_CODE = 3;
    public static final int THEME_OLD = 1;
    public static final int THEME_NEW = 2;
    private Dialog dialog;

    private Context context;

    private int theme;
    private int style;
    private int sortBy = SORT_BY_NONE;
    private boolean canSearch = true;
    private Drawable searchIcon;
    private int searchIconId;
    private int textColor;
    private int hintColor;
    private int backgroundColor;
    private RecyclerView countriesRecyclerView;
    private LinearLayout rootView;
    private EditText searchEditText;
    private AutoCompleteLocation.AutoCompleteLocationListener mAutoCompleteLocationListener;

    private CountryPicker() {
        // Required empty constructor
    }

    /**
     * Copies only the builder's sortBy, style, context, canSearch and theme. Builder.with must
     * have been called, because the context is read when the theme is THEME_NEW.
     */
    CountryPicker(Builder builder) {
        this.sortBy = builder.sortBy;
        this.style = builder.style;
        this.context = builder.context;
        this.canSearch = builder.canSearch;
        this.theme = builder.theme;
    }

    public void showDialog(Activity activity) {
        dialog = new Dialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        // No parent is given because the dialog's window supplies the root once setContentView
        // runs.
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.activity_test_main, null);
        dialog.setContentView(dialogView);
        AutoCompleteLocation autoCompleteTextView = (AutoCompleteLocation) dialog.findViewById(R.id.txtLocation);
        // Requires the activity's Application to be a DDApplication, or the cast throws
        // ClassCastException. The view receives the app-wide config before the listener is
        // attached.
        autoCompleteTextView.setAppConfig(((DDApplication) activity.getApplication()).getAppConfig());
        autoCompleteTextView.setAutoCompleteTextListener(mAutoCompleteLocationListener);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the dialog content is
        // resized rather than panned.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //Setting the dialog Layout Params
        if (dialog.getWindow() != null) {
            ViewGroup.LayoutParams lp = dialog.getWindow().getAttributes();
            // MATCH_PARENT on both axes makes the dialog fill the screen instead of wrapping its
            // content.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) lp);
            // THEME_NEW is the builder's default, so this branch runs unless theme(THEME_OLD) or
            // another value was set. In this branch the window background ends up transparent.
            if (theme == THEME_NEW) {
                Drawable mDrawable = ContextCompat.getDrawable(context, R.drawable.ic_dialog_new_background);
                if (mDrawable != null) {
                    mDrawable.setColorFilter(new PorterDuffColorFilter(backgroundColor, PorterDuff.Mode.SRC_ATOP));
                }
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        dialog.show();
    }

    /**
     * Does nothing if showDialog has never been called. Otherwise it dismisses the last dialog
     * created.
     */
    public void dimissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Must be called before showDialog. A dialog that is already open keeps the listener it was
     * given.
     */
    public void setAutoCompleteLocationListener(AutoCompleteLocation.AutoCompleteLocationListener mAutoCompleteLocationListener) {
        this.mAutoCompleteLocationListener = mAutoCompleteLocationListener;
    }

    /**
     * Defaults are THEME_NEW, SORT_BY_NONE and canSearch true. Sort order and canSearch have no
     * setters, so they always keep these defaults.
     */
    public static class Builder {

        private Context context;
        //Optional parameters - initialized to default values
        private int theme = THEME_NEW;
        private int style;
        private int sortBy = SORT_BY_NONE;
        private boolean canSearch = true;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder theme(int theme) {
            this.theme = theme;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
