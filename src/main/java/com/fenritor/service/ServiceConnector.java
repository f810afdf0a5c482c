/*
 * Binds a Context to a BaseService subclass in the same process and hands the typed service
 * instance to a callback. bindService builds an Intent carrying BIND_LOCAL, then both starts and
 * binds the service, so the service keeps running after unbinding until stopService is called.
 * mIsBinding blocks a second bind while one is pending, mBound tracks a live connection, and
 * mRegistered records whether an unbindService call is owed. A failure inside onServiceConnected
 * stops the service and reports through onBindServiceError.
 */
package com.fenritor.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.fenritor.util.Log;

public class ServiceConnector<T extends BaseService> {

    protected String TAG = getClass().getSimpleName();

    private T mService;

    private Context mContext;
    private boolean mBound = false;
    private boolean mIsBinding = false;
    private boolean mRegistered = false;

    private Class<? extends BaseService> mServiceClass;
    private IServiceConnectorCallback<T> mServiceCallback;

    private Intent mServiceIntent;

    public ServiceConnector(Context paramContext, Class<? extends BaseService> paramClass) {
        mContext = paramContext;
        mServiceClass = paramClass;
    }

    /**
     * A null service forces both flags false, so after a disconnect or unbind this reports false
     * even if a flag was left set.
     */
    public boolean isBoundService() {
        if (mService == null) {
            mBound = false;
            mIsBinding = false;
        }
        return mBound;
    }

    public void setOnServiceConnectionCallback(IServiceConnectorCallback<T> paramIServiceConnectorCallback) {
        mServiceCallback = paramIServiceConnectorCallback;
    }

    public void bindService() {
        bindService(mServiceCallback);
    }

    public void bindService(IServiceConnectorCallback<T> paramIServiceConnectorCallback) {
        bindService(null, paramIServiceConnectorCallback);
    }

    /**
     * Throws IllegalArgumentException when the connector was built with a null class. A call while
     * a bind is pending is ignored and its callback is not stored. The bundle's extras are added
     * after the bind type, so a bundle carrying KEY_BIND_TYPE replaces it.
     */
    public void bindService(Bundle bundle, IServiceConnectorCallback<T> paramIServiceConnectorCallback) {
        if (mServiceClass == null) {
            throw new IllegalArgumentException("Please init connector with Service Class");
        }
        if (mIsBinding) {
            Log.w(TAG, "bindService fails, service is binding.....");
            return;
        }
        Log.i(TAG, "start bind service data: " + bundle + ", callback: " + paramIServiceConnectorCallback);
        mIsBinding = true;
        mServiceCallback = paramIServiceConnectorCallback;

        mServiceIntent = new Intent(mContext, mServiceClass);
        mServiceIntent.putExtra(BaseService.KEY_BIND_TYPE, BaseService.BIND_LOCAL);
        if (bundle != null) {
            mServiceIntent.putExtras(bundle);
        }
        // Starting before binding makes the service a started one too, so unbinding alone does not
        // end it.
        mContext.startService(mServiceIntent);
        mContext.bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mRegistered = true;

        Log.i(TAG, "end bind service data: " + bundle + ", callback: " + paramIServiceConnectorCallback);
    }

    /**
     * Android delivers these callbacks on the main thread; onServiceDisconnected passes the old
     * service to the callback before clearing the reference.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName paramComponentName) {
            Log.d(TAG, "[onServiceDisconnected] " + mService);

            mBound = false;
            mIsBinding = false;
            if (mServiceCallback != null) {
                mServiceCallback.onServiceDisconnected(mService);
            }
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
            try {
                // The LocalBinder cast throws when the binder came from another bind type or
                // process; the cast to T is unchecked, so a wrong service class only fails where
                // the caller uses it.
                mService = (T) (((BaseService.LocalBinder) paramIBinder).getService());
                Log.d(TAG, "[onServiceConnected] " + mService);

                mIsBinding = false;
                mBound = true;
                if (mServiceCallback != null) {
                    mServiceCallback.onServiceConnected(mService);
                }
            } catch (Exception e) {
                Log.printStackTrace(e);
                // stopService() clears the callback, so keep it for the error report
                IServiceConnectorCallback<T> callback = mServiceCallback;
                stopService();
                if (callback != null) {
                    callback.onBindServiceError(e);
                }
            }
        }
    };

    public T getBoundService() {
        return mService;
    }

    /**
     * Resets every binding field and drops the callback, so no later connection event reaches it;
     * calling it twice makes a single unbindService call.
     */
    public void unBindService() {
        // unbindService is only called when a binding was registered.
        if (mRegistered) {
            mContext.unbindService(mServiceConnection);
            mRegistered = false;
        }

        mBound = false;
        mIsBinding = false;
        mServiceCallback = null;
        mService = null;
    }

    /**
     * Unbinds first, then stops the service only if bindService has built an Intent at least once.
     */
    public void stopService(){
        unBindService();
        if(mServiceIntent != null){
            mContext.stopService(mServiceIntent);
        }
    }

    public static interface IServiceConnectorCallback<T extends BaseService> {
        public void onServiceConnected(T connectedService);

        public void onServiceDisconnected(T service);

        public void onBindServiceError(Exception e);
    }

}
