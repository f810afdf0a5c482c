/*
 * Builds alert and confirm dialogs on top of a themed builder that inflates a shared alert layout
 * and marks its message view. The overloads chain downward: resource-id variants resolve strings
 * and call the String variants, which all end in buildAlertDialog(context, title, message). Every
 * builder from the String and id overloads therefore carries a title, a message and an OK button.
 * Confirm variants then replace the positive button and add a negative one. showDialog shows a
 * finished dialog only while its context counts as a live activity.
 */
package com.fenritor.ui.app.kframework.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.View;

import com.fenritor.R;
import com.fenritor.ui.app.kbase.KUtils;

/**
 * 用於创建、显示dialog的工具类
 *
 */
public class KDialogFactory {
    /**
     * Treats zero or negative ids as "no text" and returns null, so callers can pass 0 to leave
     * out a title, message or button label.
     */
    private static String getString(Context context, int resId) {
        if (resId <= 0) {
            return null;
        }
        return context.getString(resId);
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, View view) {
        // Wraps the caller's view without the message-view id that the no-view overload sets.
        return createThemeAlertDialog(context, view);
    }

    public static AlertDialog.Builder buildAlertDialog(Context context) {
        return createThemeAlertDialog(context);
    }


    public static AlertDialog.Builder buildAlertDialog(Context context, int messageResId) {
        return buildAlertDialog(context, getString(context, messageResId));
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, String message) {
        // A message-only dialog gets the R.string.error title.
        return buildAlertDialog(context, getString(context, R.string.error), message);
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, int titleResId, int messageResId) {
        return buildAlertDialog(context, titleResId, getString(context, messageResId));
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, int titleResId, String message) {
        return buildAlertDialog(context, getString(context, titleResId), message);
    }

    public static AlertDialog.Builder buildAlertDialog(Context context, String title, String message) {
        // Starts from the inflated dialog_alert layout, and the OK button is given no listener.
        AlertDialog.Builder builder = buildAlertDialog(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder;
    }

    public static KThemeAlertDialogBuilder createThemeAlertDialog(Context context, View view) {
        KThemeAlertDialogBuilder builder = new KThemeAlertDialogBuilder(context);
        builder.setView(view);
        return builder;
    }

    public static KThemeAlertDialogBuilder createThemeAlertDialog(Context context) {
        // The layout is inflated with a null parent, so the layout params of its root are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        KThemeAlertDialogBuilder builder = createThemeAlertDialog(context, view);
        // Points the builder at R.id.tv_dialog as the view that shows the message.
        builder.setMessageViewId(R.id.tv_dialog);
        return builder;
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, int titleResId, int messageResId, OnClickListener positiveListener, OnClickListener negativeListener) {
        // Builds with a null title and message, then sets both from the ids; setTitle and
        // setMessage return the builder, so the chain yields the same object.
        return buildConfirmDialog(context, null, null, positiveListener, negativeListener).setTitle(titleResId).setMessage(messageResId);
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, String title, String message, OnClickListener positiveListener, OnClickListener negativeListener) {
        AlertDialog.Builder builder = buildAlertDialog(context, title, message);
        // Replaces the OK button set by buildAlertDialog with one using positiveListener, and adds
        // Cancel.
        builder.setPositiveButton(android.R.string.ok, positiveListener);
        builder.setNegativeButton(android.R.string.cancel, negativeListener);
        return builder;
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, int titleResId, int messageResId, OnClickListener callback) {
        return buildConfirmDialog(context, null, null, callback).setTitle(titleResId).setMessage(messageResId);
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, String title, String message, OnClickListener callback) {
        AlertDialog.Builder builder = buildAlertDialog(context, title, message);
        builder.setPositiveButton(android.R.string.ok, callback);
        // With no negative listener supplied, Cancel calls dialog.cancel(), which fires any cancel
        // listener before dismissing.
        builder.setNegativeButton(android.R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return builder;
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, OnClickListener positiveCallback, OnClickListener negativeCallback) {
        AlertDialog.Builder builder = buildAlertDialog(context, title, message);
        // Button labels come from the caller, and a null label from a zero id in the int overload
        // is passed through unchanged.
        builder.setPositiveButton(positiveText, positiveCallback);
        builder.setNegativeButton(negativeText, negativeCallback);
        return builder;
    }

    public static AlertDialog.Builder buildConfirmDialog(Context context, int titleResId, int messageResId, int positiveResId, int negativeResId, OnClickListener positiveListener, OnClickListener negativeListener) {
        return buildConfirmDialog(context, getString(context, titleResId), getString(context, messageResId), getString(context, positiveResId), getString(context, negativeResId), positiveListener, negativeListener);
    }

    public static void showDialog(Context context, Dialog dialog) {
        try {
            // Shows the dialog only when isAliveActivity accepts the context; any exception from
            // the check or from show is caught and dropped, so a failure leaves the dialog unshown
            // with no error.
            if (KUtils.isAliveActivity(context)) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }
}
