/*
 * Lazily created singleton holding one in-memory list of EMMessage objects, which handleMessages
 * appends to through addMessages.
 */
package com.bratetor.zhongyujiaoyu.model;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages received while the app runs.
 */
public class MessageCache {
    private static MessageCache instance;
    private final List<EMMessage> messages = new ArrayList<>();

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized MessageCache getInstance() {
        if (instance == null) {
            instance = new MessageCache();
        }
        return instance;
    }

    /**
     * The instance lock keeps concurrent batches from interleaving; a null list throws
     * NullPointerException.
     */
    public synchronized void addMessages(List<EMMessage> list) {
        messages.addAll(list);
    }

    public void handleMessages(List<EMMessage> list) {
        addMessages(list);
    }
}
