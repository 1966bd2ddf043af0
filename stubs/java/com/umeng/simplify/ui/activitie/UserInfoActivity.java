// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.activitie;

import android.os.Bundle;

import com.umeng.comm.core.beans.CommUser;

/** A user's page (extra "user"). */
public class UserInfoActivity extends TextScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommUser user = getIntent().getParcelableExtra("user");
        setTitle(user.name);
        addUser(user);
    }
}
