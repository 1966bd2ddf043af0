// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMConversation.EMConversationType;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Conversations of every user, in memory for the process, keyed by user and then by peer. A sent
 * message goes into the sender's conversation with the addressee and, as a RECEIVE copy, into the
 * addressee's conversation with the sender; when the addressee is the logged-in user, the
 * listeners get the copy on the main thread.
 */
public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    private static String currentUser() {
        String user = EMClient.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        Map<String, EMConversation> conversations = conversationsByUser.get(user);
        if (conversations == null) {
            conversations = new LinkedHashMap<String, EMConversation>();
            conversationsByUser.put(user, conversations);
        }
        return conversations;
    }

    private synchronized EMConversation conversationOf(String user, String peer, EMConversationType type,
                                                       boolean create) {
        Map<String, EMConversation> conversations = conversationsOf(user);
        EMConversation conversation = conversations.get(peer);
        if (conversation == null && create) {
            conversation = new EMConversation(peer, type);
            conversations.put(peer, conversation);
        }
        return conversation;
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public EMConversation getConversation(String username) {
        // Always creates a missing conversation in this stub; the Hyphenate SDK returns null for
        // an unknown user.
        return getConversation(username, EMConversationType.Chat, true);
    }

    public EMConversation getConversation(String username, EMConversationType type, boolean createIfNotExists) {
        return conversationOf(currentUser(), username, type, createIfNotExists);
    }

    /** The logged-in user's conversations by peer. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversationsOf(currentUser()));
    }

    /** Conversations live in memory; there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversationsOf(currentUser()).values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * deleteMessages is ignored; the conversation is dropped from memory either way.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversationsOf(currentUser()).remove(username) != null;
    }

    /** Adds the messages to the logged-in user's conversations as they are. */
    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            String peer = message.direct() == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
            getConversation(peer).addMessage(message);
        }
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(currentUser());
        }
        final EMMessage received = message.receivedCopy();
        final boolean cmd = message.getType() == EMMessage.Type.CMD;
        if (!cmd) {
            conversationOf(message.getFrom(), message.getTo(), EMConversationType.Chat, true).addMessage(message);
            conversationOf(message.getTo(), message.getFrom(), EMConversationType.Chat, true).addMessage(received);
        }
        if (message.getMessageStatusCallback() != null) {
            // Called at once on the sending thread, with no network round trip, unlike the SDK's
            // callback, which comes later from its own thread.
            message.getMessageStatusCallback().onSuccess();
        }
        if (message.getTo() != null && message.getTo().equals(EMClient.getInstance().getCurrentUser())) {
            final List<EMMessage> list = Collections.singletonList(received);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (EMMessageListener listener : messageListeners) {
                        if (cmd) {
                            listener.onCmdMessageReceived(list);
                        } else {
                            listener.onMessageReceived(list);
                        }
                    }
                }
            });
        }
    }
}
