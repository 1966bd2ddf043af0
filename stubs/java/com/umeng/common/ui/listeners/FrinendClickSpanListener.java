// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.listeners;

import com.umeng.comm.core.beans.CommUser;

public interface FrinendClickSpanListener {
    void onClick(CommUser user);
}
