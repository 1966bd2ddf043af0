// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.listeners;

import com.umeng.comm.core.beans.Topic;

public interface TopicClickSpanListener {
    void onClick(Topic topic);
}
