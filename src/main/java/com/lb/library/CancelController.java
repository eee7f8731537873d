package com.lb.library;

/**
 * A {@link CancelToken} owned by a dialog that shows a running job: releasing it (when the dialog
 * goes) cancels the job.
 */
public class CancelController extends CancelToken {

    public void release() {
        cancel();
    }

    public boolean isCanceled() {
        return isCancelled();
    }
}
