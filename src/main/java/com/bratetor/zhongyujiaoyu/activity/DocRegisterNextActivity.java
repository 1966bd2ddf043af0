/*
 * Single-fragment screen that casts the intent's serializable "docinfo" extra to DocInfo, which is
 * null if missing, and passes it to DocRegisterNextFramgent.newInstance.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.DocRegisterNextFramgent;
import com.bratetor.zhongyujiaoyu.model.DocInfo;

/**
 * 医生注册第二步（证件照片）
 */
public class DocRegisterNextActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return DocRegisterNextFramgent.newInstance((DocInfo) getIntent().getSerializableExtra("docinfo"));
    }
}
