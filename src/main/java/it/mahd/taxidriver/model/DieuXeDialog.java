package it.mahd.taxidriver.model;

import android.app.Dialog;
import android.content.Context;

/**
 * The app's plain dialog for its state and result pop-ups (content set by the caller).
 */
public class DieuXeDialog extends Dialog {
    public DieuXeDialog(Context context) {
        super(context);
    }
}
