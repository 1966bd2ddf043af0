/*
 * Listener that receives either a list of DoctorInfo objects or an error message.
 */
package com.bratetor.zhongyujiaoyu.callback;

import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

import java.util.List;

public interface DoctorListCallback {
    void onDoctorList(List<DoctorInfo> list);
    void onError(String message);
}
