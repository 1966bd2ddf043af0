// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.listeners;

public class Listeners {

    /** onStart when a request begins, onComplete with its answer (on the main thread). */
    public interface FetchListener<T> {
        void onStart();

        void onComplete(T response);
    }

    public static abstract class SimpleFetchListener<T> implements FetchListener<T> {
        @Override
        public void onStart() {
        }
    }

    public interface CommListener<T> {
        void onStart();

        void onComplete(T response);
    }
}
