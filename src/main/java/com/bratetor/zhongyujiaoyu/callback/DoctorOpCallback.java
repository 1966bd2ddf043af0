/*
 * Listener that receives a DoctorInfo result, a text reply, or a failure message.
 */
package com.bratetor.zhongyujiaoyu.callback;

import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

public interface DoctorOpCallback {
    void onDoctor(DoctorInfo doctorInfo);
    void onText(String text);
    void onFail(String message);
}
