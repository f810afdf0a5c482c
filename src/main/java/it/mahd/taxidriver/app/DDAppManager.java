package it.mahd.taxidriver.app;

import android.content.Context;

import com.fenritor.ui.app.kbase.core_app.KBaseAppManager;
import com.fenritor.util.copy.StreamUtil;

import it.mahd.taxidriver.R;

/**
 * The app's root manager, made by DDApplication.onCreateAppManager. The app registers no managers
 * of its own beyond the status bar tracker the framework adds; at start it fills the app settings
 * (DDApplication.AppConfig, "AppConfig_from_resource") from their resource when none are stored.
 */
public class DDAppManager extends KBaseAppManager {

    public DDAppManager(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Context appContext) {
        DDApplication app = (DDApplication) appContext;
        // A stored config always wins; the resource only fills settings that are still empty.
        if (app.AppConfig.getValue().isEmpty()) {
            String config = StreamUtil.slurpRawResource(appContext.getResources(), R.raw.app_config);
            // If the resource cannot be read, the settings stay empty and the next start tries
            // again.
            if (config != null) {
                app.AppConfig.setValue(config);
            }
        }
    }
}
