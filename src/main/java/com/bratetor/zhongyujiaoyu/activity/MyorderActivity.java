/*
 * Hands MyorderFragment.newInstance the PriceResult that the starting intent carries under
 * MyorderFragment.SERVICE_ID_KEY.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.MyorderFragment;
import com.bratetor.zhongyujiaoyu.model.PriceResult;

/**
 * 立即发单
 */
public class MyorderActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        // If the intent lacks this extra, the result is null, and that null goes to newInstance
        // unchanged.
        PriceResult priceResult = (PriceResult) getIntent().getSerializableExtra(MyorderFragment.SERVICE_ID_KEY);
        return MyorderFragment.newInstance(priceResult);
    }
}
