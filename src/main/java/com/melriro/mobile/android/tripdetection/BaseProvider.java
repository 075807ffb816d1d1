/*
 * Common provider state: start and stop only set the flag that isStarted returns, and
 * setProviderListener stores the listener in a public field.
 */
package com.melriro.mobile.android.tripdetection;

public abstract class BaseProvider implements Provider{

    protected boolean mIsStarted;
    public ProviderListener mListener;

    @Override
    public void start() {
        mIsStarted = true;
    }

    @Override
    public void stop(){
        mIsStarted = false;
    }

    @Override
    public void setProviderListener(ProviderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

}
