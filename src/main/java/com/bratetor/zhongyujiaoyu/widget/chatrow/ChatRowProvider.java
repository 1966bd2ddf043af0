package com.bratetor.zhongyujiaoyu.widget.chatrow;

import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;
import com.hyphenate.chat.EMMessage;

/**
 * Custom chat rows: a type above 0 for a message makes ChatMessageAdapter ask for the row here.
 */
public interface ChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(EMMessage message);

    EaseChatRow getCustomChatRow(EMMessage message, int position, ChatMessageAdapter adapter);
}
