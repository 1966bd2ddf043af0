/*
 * Holds its own copy of the conversation list and hands that list to a ConversationAdapter with
 * fixed text, time and unread colours. init builds the adapter. refresh swaps the list contents
 * and notifies the adapter. filter and getItem go through the adapter, so init must come first.
 */
package com.bratetor.zhongyujiaoyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ListView;

import com.bratetor.zhongyujiaoyu.adapter.ConversationAdapter;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list through ConversationAdapter; it sets the adapter's colours.
 */
public class EaseConversationList extends ListView {

    /**
     * Text shown for a conversation's last message; null keeps the digest.
     */
    public interface MessageFormatter {
        String formatMessage(EMMessage lastMessage);
    }

    protected ConversationAdapter adapter;
    /**
     * This instance is passed to the adapter when init builds it; init and refresh only change its
     * contents.
     */
    protected final List<EMConversation> conversations = new ArrayList<EMConversation>();

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversationList) {
        conversations.clear();
        // addAll copies the elements, so later changes to the caller's list don't reach this one.
        conversations.addAll(conversationList);
        adapter = new ConversationAdapter(getContext(), 0, conversations);
        adapter.setTextColor(Color.BLACK);
        adapter.setTimeColor(Color.GRAY);
        adapter.setUnreadColor(Color.RED);
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getConversation(position);
    }

    public void refresh(List<EMConversation> conversationList) {
        conversations.clear();
        conversations.addAll(conversationList);
        adapter.notifyDataSetChanged();
    }

    public void filter(CharSequence text) {
        // Android's Filter does its filtering asynchronously, so the list changes after this
        // returns.
        adapter.getFilter().filter(text);
    }
}
