package com.lb.library;

/** A flag a running job polls to learn that it should stop. */
public class CancelToken {

    private volatile boolean mCancelled;

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
