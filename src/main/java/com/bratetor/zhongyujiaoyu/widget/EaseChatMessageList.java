/*
 * Wraps a ListView without dividers that fills this frame. init binds the list to a
 * ChatMessageAdapter for one conversation, sets the adapter's avatar and bubble styling, and
 * triggers the adapter's delayed refresh.
 */
package com.bratetor.zhongyujiaoyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;

/**
 * The messages of one conversation in a ListView through ChatMessageAdapter.
 */
public class EaseChatMessageList extends FrameLayout {

    /**
     * Handed to each chat row.
     */
    public interface ChatRowListener {
    }

    protected ListView listView;
    protected ChatMessageAdapter messageAdapter;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // Removes the separator lines between message rows.
        listView.setDivider(null);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the conversation with the user or group; chatType is one of AccountConfig.CHAT_TYPE_*.
     */
    public void init(String toChatUsername, int chatType) {
        messageAdapter = new ChatMessageAdapter(getContext(), toChatUsername, chatType, listView);
        messageAdapter.setShowAvatar(true);
        messageAdapter.setSentBubble(new ColorDrawable(Color.parseColor("#A8E27B")));
        messageAdapter.setReceivedBubble(new ColorDrawable(Color.WHITE));
        listView.setAdapter(messageAdapter);
        refreshSelectLast();
    }

    /**
     * messageAdapter is null until init has run, so calling this earlier throws
     * NullPointerException.
     */
    public void refreshSelectLast() {
        messageAdapter.refreshDelayed();
    }
}
