/*
 * Base Android service that logs its lifecycle and, in onBind, returns a binder chosen by the int
 * extra under KEY_BIND_TYPE. BIND_LOCAL gives an in-process LocalBinder whose getService returns
 * this instance. BIND_MESSENGER gives a Messenger whose handler passes each Message to
 * handleIncomingMessage. Each binder is built on the first bind of its type and reused afterwards.
 * onDestroy sets a flag that holders of the instance can read through isDestroyed.
 */
package com.fenritor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.fenritor.util.Log;

public class BaseService extends Service {
    public static final String KEY_BIND_TYPE = "KEY_BIND_TYPE";
    public static final int BIND_LOCAL = 1;
    public static final int BIND_MESSENGER = 2;

    protected String TAG = getClass().getSimpleName();

    private Binder mLocalBinder;
    private Messenger mMessenger;
    private Handler mIncomingHandler;

    private boolean mIsDestroyed = false;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        Log.i(TAG, "onBind paramIntent: " + paramIntent);
        if (paramIntent == null) {
            return null;
        }
        // A missing extra reads as 0, which matches neither bind type, so the method returns null
        // and the client gets no binder.
        int bindType = paramIntent.getIntExtra(KEY_BIND_TYPE, 0);
        if (bindType == BIND_LOCAL) {
            if (mLocalBinder == null) {
                mLocalBinder = new LocalBinder();
            }
            return mLocalBinder;
        } else if (bindType == BIND_MESSENGER) {
            if (mMessenger == null) {
                // The no-argument Handler runs on the looper of the thread calling onBind, which
                // for a service is the main thread.
                mIncomingHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        handleIncomingMessage(msg);
                    }
                };
                mMessenger = new Messenger(mIncomingHandler);
            }
            return mMessenger.getBinder();
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent paramIntent, int flags, int startId) {
        Log.i(TAG, "onStartCommand intent: " + paramIntent);
        return super.onStartCommand(paramIntent, flags, startId);
    }

    public class LocalBinder extends Binder {
        public BaseService getService() {
            return BaseService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "[onDestroy]");
        mIsDestroyed = true;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    /**
     * Empty hook; subclasses override it to act on messages from clients bound with
     * BIND_MESSENGER.
     */
    protected void handleIncomingMessage(Message paramMessage) {

    }

}
