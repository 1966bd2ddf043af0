/*
 * Renders a big-expression message exactly as EaseChatRowText does, passing the constructor
 * arguments straight through and adding no behaviour.
 */
package com.bratetor.zhongyujiaoyu.widget.chatrow;

import android.content.Context;

import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;
import com.hyphenate.chat.EMMessage;

/**
 * A text message marked "em_is_big_expression"; shown as its text.
 */
public class EaseChatRowBigExpression extends EaseChatRowText {

    public EaseChatRowBigExpression(Context context, EMMessage message, int position, ChatMessageAdapter adapter) {
        super(context, message, position, adapter);
    }
}
