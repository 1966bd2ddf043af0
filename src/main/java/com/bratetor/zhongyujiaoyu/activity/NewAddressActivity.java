/*
 * Hosts the new-address screen: createFragment reads the Serializable "addressinfo" extra and
 * passes it to NewAddressFragment.newInstance, as null when absent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.NewAddressFragment;
import com.bratetor.zhongyujiaoyu.model.Address;

public class NewAddressActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        Address address=(Address)getIntent().getSerializableExtra("addressinfo");
        return NewAddressFragment.newInstance(address);
    }
}
