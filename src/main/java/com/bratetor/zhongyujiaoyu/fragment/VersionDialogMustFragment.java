/*
 * Shows a mandatory-update prompt with a single button that reports back through the target
 * fragment's onActivityResult. newInstance stores only title and message, and onCreateDialog reads
 * them back to build the AlertDialog.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bratetor.zhongyujiaoyu.R;

/**
 * 强制更新对话框：只有“更新”，经目标Fragment的onActivityResult交回 RESULT_UPDATE
 */
public class VersionDialogMustFragment extends DialogFragment {
    /**
     * Sent as the EXTRA_RESULT value. Framework resource ids such as those the optional dialog
     * sends lie far above 1001, so one receiver can tell the two replies apart.
     */
    public static final int RESULT_UPDATE = 1001;
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    // showIgnore: 与可选更新同一形式；强制更新不可忽略，故不用
    public static VersionDialogMustFragment newInstance(String title, String message, boolean showIgnore) {
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        VersionDialogMustFragment fragment = new VersionDialogMustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(ARG_TITLE))
                .setMessage(getArguments().getString(ARG_MESSAGE))
                .setPositiveButton(R.string.version_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        // Keyed with VersionDialogFragment.EXTRA_RESULT, so the receiver reads a
                        // single key for both dialogs; no ignore flag is added.
                        data.putExtra(VersionDialogFragment.EXTRA_RESULT, RESULT_UPDATE);
                        // Needs a target fragment set before showing; resultCode is always
                        // RESULT_OK.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .create();
    }
}
