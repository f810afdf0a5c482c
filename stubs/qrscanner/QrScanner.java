package qrscanner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * STAND-IN for the camera QR scanner (a device, not available here). Instead of reading the camera
 * it hands over the codes put in its queue with {@link #put(String)} (by a test, or by hand), one
 * per started scan, as the text a camera scan would have decoded. With an empty queue a scan
 * waits until a code is put.
 */
public class QrScanner {

    public interface ResultHandler {
        void handleResult(String text);
    }

    private static final ConcurrentLinkedQueue<String> CODES = new ConcurrentLinkedQueue<>();
    private static QrScanner running;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ResultHandler handler;

    /** Puts the text of a QR code "in front of the camera". */
    public static void put(String code) {
        CODES.add(code);
        QrScanner s = running;
        if (s != null) {
            s.deliver();
        }
    }

    /** Starts scanning; the next code goes to the handler (on the main thread). */
    public void startCamera(ResultHandler handler) {
        this.handler = handler;
        running = this;
        deliver();
    }

    public void stopCamera() {
        handler = null;
        if (running == this) {
            running = null;
        }
    }

    private void deliver() {
        main.post(new Runnable() {
            @Override
            public void run() {
                ResultHandler h = handler;
                if (h == null) {
                    return;
                }
                String code = CODES.poll();
                if (code != null) {
                    handler = null;
                    h.handleResult(code);
                }
            }
        });
    }
}
