/*
 * Shows the signed-in user's chat conversations in an EaseConversationList and keeps the list
 * current. initView looks up the list and the search box. initData fills the list and wires taps,
 * filtering and a message broadcast receiver. onResume and each broadcast rebuild the list through
 * loadConversationList, and a tap opens ChatMyActivity for that peer. initData must run before
 * onResume or a broadcast reaches refresh, because the list widget's adapter exists only after its
 * init.
 */
package com.bratetor.zhongyujiaoyu.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.ChatMyActivity;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.widget.EaseConversationList;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The logged-in user's conversations, newest first; refreshed on resume and when a message arrives.
 */
public class EaseConversationListFragment extends EaseBaseFragment {
    protected EaseConversationList conversationListView;
    protected EditText queryView;
    private BroadcastReceiver messageReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
    }

    @Override
    protected void initView() {
        // getView() returns the layout inflated in onCreateView, so this must run after that
        // method has returned; before then it is null.
        conversationListView = (EaseConversationList) getView().findViewById(R.id.conversation_list);
        queryView = (EditText) getView().findViewById(R.id.conversation_query);
    }

    @Override
    protected void initData() {
        conversationListView.init(loadConversationList());
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's user name serves as the peer id: it keys the display-name lookup and
                // goes to ChatMyActivity as the USER_ID_KEY extra.
                String peer = conversationListView.getItem(position).getUserName();
                // Set in shared static state before startActivity; the next tap overwrites it.
                AccountConfig.currentNickname = ChatHelper.getInstance().getDisplayNameMap().get(peer);
                Intent intent = new Intent(getActivity(), ChatMyActivity.class);
                intent.putExtra(AccountConfig.USER_ID_KEY, peer);
                startActivity(intent);
            }
        });
        queryView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change and hands the whole current text to the adapter's
                // filter.
                conversationListView.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        };
        // Registered on the host activity, so it stays registered until onDestroyView unregisters
        // it.
        getActivity().registerReceiver(messageReceiver, new IntentFilter("action_demo_receive_message"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds from the chat client's store each time the fragment returns to the foreground,
        // picking up changes made while another screen was showing.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The null check skips the call when initData never ran, and the reset turns a
        // second call into a no-op.
        if (messageReceiver != null) {
            getActivity().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
    }

    public void refresh() {
        conversationListView.refresh(loadConversationList());
    }

    /**
     * Conversations that hold messages, the newest last message first.
     */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without any message are left out.
            if (conversation.getAllMsgCount() > 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                long ta = a.getLastMessage().getMsgTime();
                long tb = b.getLastMessage().getMsgTime();
                // Sorts by last-message time, newest first: ta = 200 and tb = 100 give -1, so a
                // comes first. Comparing avoids the overflow that narrowing a long difference to
                // int could cause. Equal times give 0, and the stable sort keeps their store
                // order.
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        return list;
    }
}
