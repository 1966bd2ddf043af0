/*
 * Static helpers for the IM SDK. One maps the app's chat-type constants to a conversation type.
 * The other gives a one-line preview of a message: its text, or a bracketed word for media.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;

import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public class MessageUtils {

    /**
     * AccountConfig.CHAT_TYPE_* to the IM conversation type.
     */
    public static EMConversationType getConversationType(int chatType) {
        if (chatType == AccountConfig.CHAT_TYPE_SINGLE) {
            return EMConversationType.Chat;
        } else if (chatType == AccountConfig.CHAT_TYPE_GROUP) {
            return EMConversationType.GroupChat;
        }
        // Any value other than the single and group constants, including unknown ones, gives
        // ChatRoom.
        return EMConversationType.ChatRoom;
    }

    /**
     * The text of a text message, else a short word for its type.
     */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case TXT:
                // Text bodies are cast to EMTextMessageBody to read their content.
                return ((EMTextMessageBody) message.getBody()).getMessage();
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case LOCATION:
                return "[位置]";
            case FILE:
                return "[文件]";
            default:
                // Message types not listed here give an empty preview.
                return "";
        }
    }
}
