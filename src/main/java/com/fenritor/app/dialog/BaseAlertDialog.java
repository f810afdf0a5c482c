/*
 * Sizes an AlertDialog, which closes on an outside touch, to a fraction of the screen each time it
 * starts. setupDialogSize takes the shorter screen side, scales it by the phone factor and then by
 * the large or xlarge one, and passes the result to setDialogWidth. setDialogWidthPercent replaces
 * the factors, and the orientation and activity hooks are empty.
 */
package com.fenritor.app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.fenritor.util.DeviceUtil;

/**
 * abstract dialog
 */
public abstract class BaseAlertDialog extends AlertDialog {

    /** the phone window width percent default value */
    public static final float WIDTH_PERCENT_PHONE = 0.85f;

    /** large screen size width percent */
    public static final float WIDTH_PERCENT_LARGE_PHONE = 0.70f;

    /**
     * Extra width factor applied on top of the phone factor when isXLarge reports true and isLarge
     * does not.
     */
    public static final float WIDTH_PERCENT_XLARGE_PHONE = 0.60f;

    private float mWidthPercentPhone = WIDTH_PERCENT_PHONE;

    private float mWidthPrecentLargePhone = WIDTH_PERCENT_LARGE_PHONE;

    private float mWidthPrecentXLargePhone = WIDTH_PERCENT_XLARGE_PHONE;

    public BaseAlertDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    public BaseAlertDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sizing runs on every start, so factors changed through setDialogWidthPercent take effect the
     * next time the dialog is shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        setupDialogSize();
    }

    /***
     * 计算dialog的大小
     */
    protected void setupDialogSize() {

        int mWidth = DeviceUtil.getScreenWidth(getContext());
        int mHeight = DeviceUtil.getScreenHeight(getContext());

        // Example: a 1080x1920 screen is taller than wide, so 1080 * 0.85 gives 918. On a large
        // screen 918 * 0.70 gives 642, because the compound *= narrows back to int by truncation.
        // A 1920x1080 screen takes the else branch and starts from the height, 1080, so the result
        // is the same.
        if (mWidth < mHeight) {
            mWidth *= mWidthPercentPhone;

            // isLarge is tested first, so if both checks report true only the large factor is
            // used.
            if (DeviceUtil.isLarge(getContext())) {
                mWidth *= mWidthPrecentLargePhone;
            } else if (DeviceUtil.isXLarge(getContext())) {
                mWidth *= mWidthPrecentXLargePhone;
            } else {
                // cell phone
            }
        } else {
            mWidth = mHeight;
            mWidth *= mWidthPercentPhone;
            if (DeviceUtil.isLarge(getContext())) {
                mWidth *= mWidthPrecentLargePhone;
            } else if (DeviceUtil.isXLarge(getContext())) {
                mWidth *= mWidthPrecentXLargePhone;
            } else {
                // cell phone
            }
        }

        setDialogWidth(mWidth);
    }

    /**
     * Only forwards the new orientation to updateOrientation, which is empty here, so the width is
     * not recomputed unless a subclass does it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        final int newOrientation = newConfig.orientation;
        updateOrientation(newOrientation);
    }

    /**
     * we can call this method when we need re-set the dialog size when dialog
     * orientation changed <br>
     * <p>
     * one call example just like: <font color='red'>
     * updateOrientation(getContext().getResources()
     * .getConfiguration().orientation);</font>
     * 
     * @param newOrientation
     */
    public void updateOrientation(int newOrientation) {

    }

    /**
     * set the dialog width percent, if you need
     */
    public void setDialogWidthPercent(float widthPercentPhone, float percentLargePhone,
            float percentXLargePhone) {
        mWidthPercentPhone = widthPercentPhone;
        mWidthPrecentLargePhone = percentLargePhone;
        mWidthPrecentXLargePhone = percentXLargePhone;

        // Zero or negative factors revert to the defaults; values above 1 are kept and would make
        // the dialog wider than the base side.
        if (mWidthPercentPhone <= 0.0f) {
            mWidthPercentPhone = WIDTH_PERCENT_PHONE;
        }

        if (mWidthPrecentLargePhone <= 0.0f) {
            mWidthPrecentLargePhone = WIDTH_PERCENT_LARGE_PHONE;
        }

        if (mWidthPrecentXLargePhone <= 0.0f) {
            mWidthPrecentXLargePhone = WIDTH_PERCENT_XLARGE_PHONE;
        }
    }

    /**
     * set dialog width
     * 
     * @param width
     */
    public void setDialogWidth(int width) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        this.getWindow().setAttributes(params);
    }

    /**
     * set dialog height
     * 
     * @param height
     */
    public void setDialogHeight(int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = height;
        this.getWindow().setAttributes(params);
    }

    /**
     * call when {@link Activity#onDestroy()}
     */
    public void onDestroyActivity() {

    }

    /**
     * call when {@link Activity#onResume()}
     */
    public void onResumeActivity() {

    }

    /**
     * call when {@link Activity#onPause()}
     */
    public void onPauseActivity() {

    }
}
