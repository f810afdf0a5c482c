/*
 * Alert dialog whose window is a dialog_layout frame with a title bar, a button bar and a content
 * panel, themed by the KAlertDialogTheme attribute. The frame is inflated in the constructor so
 * its views can be changed before the dialog is created, and it becomes the content view in
 * onCreate. Making the dialog non-cancelable also blocks outside touches and the back key.
 */
package com.fenritor.ui.app.kframework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenritor.R;
import com.fenritor.app.dialog.BaseAlertDialog;

/**
 * dialog  增加title bar 和button bar用于增加dialog风格
 *
 *
 */
public class KThemeAlertDialog extends BaseAlertDialog {

    LinearLayout dialog_layout;
    View buttons_panel;
    ViewGroup content_panel;
    TextView mTitle;

    /**
     * Package-private id of the message TextView inside content_panel; it starts at 0 unless code
     * in this package sets it.
     */
    int mMessageViewId;

    protected KThemeAlertDialog(Context context) {
        super(context, getAlertDialogTheme(context));
        dialog_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
        buttons_panel = dialog_layout.findViewById(R.id.button_bar);
        content_panel = (ViewGroup) dialog_layout.findViewById(R.id.dialog_content);
        mTitle = (TextView) dialog_layout.findViewById(R.id.tv_dialog_title);
    }

    public void hideButtonBar() {
        // Hides the bar by id lookup and also hides its divider, so no stray line remains.
        dialog_layout.findViewById(R.id.button_bar).setVisibility(View.GONE);
        dialog_layout.findViewById(R.id.divider_dialog_button_bar).setVisibility(View.GONE);
    }

    public void hideTitleBar() {
        dialog_layout.findViewById(R.id.title_bar).setVisibility(View.GONE);
        dialog_layout.findViewById(R.id.divider_dialog_title).setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The frame is set here, after the constructor built it, so hide calls made before show
        // already apply.
        setContentView(dialog_layout);
    }

    public void removeDimBackground() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dimAmount of 0 leaves the screen behind undimmed, and the panel then gets its own
        // background drawable.
        lp.dimAmount = 0;
        getWindow().setAttributes(lp);
        dialog_layout.setBackgroundResource(R.drawable.bg_dialog_panel);
    }

    public TextView getMessageTextView() {
        // Searches only content_panel and returns null when no view there has mMessageViewId.
        return (TextView) content_panel.findViewById(mMessageViewId);
    }

    private static int getAlertDialogTheme(Context context) {
        return getTheme(context, R.attr.KAlertDialogTheme);
    }


    private static int getTheme(Context context, int attr) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, outValue, true);
        // resolveAttribute leaves resourceId at 0 when the attribute is missing from the theme.
        return outValue.resourceId;
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        if (false == flag) {
            setCanceledOnTouchOutside(false);// 取消back键的同时也要屏蔽外面的点击事件
            // This replaces any key listener already set; consuming KEYCODE_BACK keeps the dialog
            // open, while other keys return false and take the default handling.
            setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false; // 默认返回 false
                    }
                }
            });
        }
    }
}
