package it.mahd.taxidriver.app;

import android.content.Context;

import com.fenritor.ui.app.kbase.core_app.KBaseAppManager;

/**
 * The app's root manager, made by DDApplication.onCreateAppManager. The app registers no managers
 * of its own beyond the status bar tracker the framework adds.
 */
public class DDAppManager extends KBaseAppManager {

    public DDAppManager(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Context appContext) {
    }
}
