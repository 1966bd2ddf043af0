// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.activitie;

import com.umeng.common.ui.activitie.BaseFragmentActivity;

/** Only its name is used (as a log tag); nothing starts it. */
public class PostFeedActivity extends BaseFragmentActivity {
}
