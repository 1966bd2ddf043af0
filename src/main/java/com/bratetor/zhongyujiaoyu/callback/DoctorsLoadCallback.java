/*
 * Listener that is handed a list of DoctorInfo objects once they are loaded.
 */
package com.bratetor.zhongyujiaoyu.callback;

import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

import java.util.List;

public interface DoctorsLoadCallback {
    void onDoctorsLoaded(List<DoctorInfo> doctors);
}
