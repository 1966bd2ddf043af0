// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One message. A created message is SEND; the addressee's copy that EMChatManager.sendMessage
 * delivers is RECEIVE and starts unread.
 */
public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Type type;
    private Direct direct = Direct.SEND;
    private String msgId;
    private long msgTime;
    private String from;
    private String to;
    private EMMessageBody body;
    private Map<String, String> attributes = new HashMap<String, String>();
    private EMCallBack statusCallback;
    boolean unread;

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet();
        this.msgTime = System.currentTimeMillis();
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        message.setReceipt(to);
        return message;
    }

    /**
     * The filePath and length arguments are ignored and no body is added, so getBody gives null,
     * unlike the real SDK, which attaches a voice body for the file.
     */
    public static EMMessage createVoiceSendMessage(String filePath, int length, String to) {
        EMMessage message = new EMMessage(Type.VOICE);
        message.setReceipt(to);
        return message;
    }

    /**
     * The videoPath, thumbPath and length arguments are ignored and no body is added, so getBody
     * gives null, unlike the real SDK, which attaches a video body.
     */
    public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int length, String to) {
        EMMessage message = new EMMessage(Type.VIDEO);
        message.setReceipt(to);
        return message;
    }

    /**
     * The filePath and sendOriginal arguments are ignored and no body is added, so getBody gives
     * null, unlike the real SDK, which attaches an image body.
     */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        EMMessage message = new EMMessage(Type.IMAGE);
        message.setReceipt(to);
        return message;
    }

    /** The addressee's copy of a sent message. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.from = from;
        copy.to = to;
        copy.body = body;
        copy.attributes = new HashMap<String, String>(attributes);
        copy.direct = Direct.RECEIVE;
        copy.unread = true;
        return copy;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The sender; unset, the logged-in user sends it. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        if (!attributes.containsKey(key)) {
            throw new HyphenateException("attribute not found: " + key);
        }
        return attributes.get(key);
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        if (!attributes.containsKey(key)) {
            return defaultValue;
        }
        return Boolean.parseBoolean(attributes.get(key));
    }
}
