/*
 * Listener that receives one DocCmPic model object from its caller.
 */
package com.bratetor.zhongyujiaoyu.callback;

import com.bratetor.zhongyujiaoyu.model.DocCmPic;

public interface DocPicCallback {
    void onDocPic(DocCmPic docCmPic);
}
