/*
 * Hosts an AddWorkInfFragment kept in a field, so the same instance that createFragment returns
 * also receives every activity result forwarded by onActivityResult.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.AddWorkInfFragment;

public class WorkListActivity extends BaseFragmentMyActivity {
    AddWorkInfFragment fragment =new AddWorkInfFragment();
    @Override
    protected Fragment createFragment() {
        return fragment;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
