/*
 * A chat row that fills contentView from a text message when onSetUpView runs, passing the body's
 * text through EmojiTextUtils.
 */
package com.bratetor.zhongyujiaoyu.widget.chatrow;

import android.content.Context;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;
import com.bratetor.zhongyujiaoyu.chat.EmojiTextUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class EaseChatRowText extends EaseChatRow {

    public EaseChatRowText(Context context, EMMessage message, int position, ChatMessageAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        // The cast assumes the message carries an EMTextMessageBody; any other body type throws
        // ClassCastException here.
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        // SPANNABLE asks the view to keep the returned text as a spannable buffer.
        contentView.setText(EmojiTextUtils.getEmojiText(context, body.getMessage()), TextView.BufferType.SPANNABLE);
    }
}
