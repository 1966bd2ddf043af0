// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.activitie;

import android.os.Bundle;

import com.umeng.comm.core.beans.CommUser;

/** The community page of a user (extra "user"). */
public class FindActivity extends TextScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("发现");
        CommUser user = getIntent().getParcelableExtra("user");
        if (user != null) {
            addUser(user);
        } else {
            addLine("未登录社区");
        }
    }
}
