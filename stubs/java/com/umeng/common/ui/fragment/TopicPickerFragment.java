// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.fragment;

import android.support.v4.app.Fragment;

/** Only the type is used. */
public class TopicPickerFragment extends Fragment {
}
