package it.mahd.taxidriver.app;

import android.content.Context;

import it.mahd.taxidriver.util.SaveLogs;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes an uncaught exception into the app's log file, then hands it to the handler that was the
 * default before this one (which ends the process as usual).
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    /**
     * Null when there was no default handler; then the exception is only logged.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public MyUncaughtExceptionHandler(Context context) {
        this.context = context;
        // A second application start in the same process (as under tests) keeps the original
        // default handler rather than chaining to the previous instance of this one.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.defaultHandler = current instanceof MyUncaughtExceptionHandler
                ? ((MyUncaughtExceptionHandler) current).defaultHandler : current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The full stack trace as one text, so the log entry keeps every frame and cause.
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        // Written before handing on, since the default handler ends the process.
        new SaveLogs(context).writeLog("MyUncaughtExceptionHandler", thread.getName(), trace.toString());
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
