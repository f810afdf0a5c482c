/*
 * Shows a progress dialog with its own layout, a message and an optional background. Either value
 * may be set before or after the dialog is created. Each setter stores the value and updates the
 * view if it exists. onCreate reapplies the stored values after setContentView, so values set
 * early are not lost.
 */
package com.fenritor.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fenritor.R;

public class ProgressDlg extends ProgressDialog {
    private String mMsg = null;
    private int mBgResId = -1;

    public ProgressDlg(Context context, boolean canCancel) {
        // The flag only picks the clear or dimmed theme; it does not call setCancelable.
        super(context, canCancel ? R.style.DialogTransparentInClear : R.style.DialogTransparentInDim);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    public ProgressDlg(Context context) {
        this(context, true);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.progress_dlg_main);
        if (mMsg != null) {
        	setMessage(mMsg);
        }
        
        if (mBgResId >= 0) {
            setBackground(mBgResId);
        }
    }
    
    @Override
    public void setMessage(CharSequence message) {
        mMsg = message == null ? null : message.toString();
        
        // Before onCreate the layout is not set, so this lookup finds nothing and only the stored
        // message is kept.
        TextView txtMsg = (TextView)findViewById(R.id.txt_message);
        if (txtMsg == null)
            return;
        txtMsg.setText(message);
    }
    
    public void setBackground(int drawableRes) {
        mBgResId = drawableRes;
        
        View vwContainer = findViewById(R.id.main_layout);
        if (vwContainer == null)
            return;
        vwContainer.setBackgroundResource(mBgResId);
    }
}
