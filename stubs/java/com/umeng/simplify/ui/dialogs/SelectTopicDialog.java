// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.umeng.comm.core.listeners.Listeners;

/** Topic choice dialog; only built and given its listener by the code (never shown). */
public class SelectTopicDialog extends Dialog {
    private Listeners.SimpleFetchListener mDataListener;

    public SelectTopicDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Gets the chosen Topic. */
    public void setDataListener(Listeners.SimpleFetchListener listener) {
        mDataListener = listener;
    }
}
