/*
 * Shows an optional-update prompt and reports the choice to the fragment set as target, not to the
 * Activity. newInstance packs title, message and the showIgnore flag into the arguments, which the
 * framework keeps when the fragment is recreated. onCreateDialog reads them back to build an
 * AlertDialog whose buttons both call sendResult. The target fragment and its request code must be
 * set before the dialog is shown.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.bratetor.zhongyujiaoyu.R;

/**
 * 可选更新对话框：按钮（android.R.string.ok / cancel）和“忽略”勾选经目标Fragment的onActivityResult交回
 */
public class VersionDialogFragment extends DialogFragment {
    /**
     * Keys the receiver reads from the result Intent; VersionDialogMustFragment reuses
     * EXTRA_RESULT as well.
     */
    public static final String EXTRA_RESULT = "VersionDialog.RESULT";
    public static final String EXTRA_IGNORE = "VersionDialog.IGNORE";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_SHOW_IGNORE = "show_ignore";

    public static VersionDialogFragment newInstance(String title, String message, boolean showIgnore) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_SHOW_IGNORE, showIgnore);
        VersionDialogFragment fragment = new VersionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The box is created every time but attached only when showIgnore is true. When it is not
        // attached it stays unchecked, so the negative button then reports false.
        final CheckBox ignoreBox = new CheckBox(getActivity());
        ignoreBox.setText(R.string.version_ignore);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.version_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing to update never carries the ignore choice, so the flag is fixed
                        // at false.
                        sendResult(android.R.string.ok, false);
                    }
                })
                .setNegativeButton(R.string.version_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendResult(android.R.string.cancel, ignoreBox.isChecked());
                    }
                });
        if (getArguments().getBoolean(ARG_SHOW_IGNORE)) {
            builder.setView(ignoreBox);
        }
        return builder.create();
    }

    private void sendResult(int button, boolean ignore) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, button);
        data.putExtra(EXTRA_IGNORE, ignore);
        // resultCode is always RESULT_OK; the pressed button is told apart by the EXTRA_RESULT
        // value, android.R.string.ok or android.R.string.cancel. Closing the dialog without
        // pressing a button sends nothing.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }
}
