/*
 * A chat row subclass that adds no behaviour: its single constructor passes context, message,
 * position and adapter unchanged to EaseChatRow.
 */
package com.bratetor.zhongyujiaoyu.widget.chatrow;

import android.content.Context;

import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;
import com.hyphenate.chat.EMMessage;

public class EaseChatRowFile extends EaseChatRow {

    public EaseChatRowFile(Context context, EMMessage message, int position, ChatMessageAdapter adapter) {
        super(context, message, position, adapter);
    }
}
