package com.lb.library;

/** Callback types shared by the library's helpers. */
public final class Callbacks {

    private Callbacks() {
    }

    /** Receives the result of an asynchronous request (e.g. a picked image's Uri). */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
