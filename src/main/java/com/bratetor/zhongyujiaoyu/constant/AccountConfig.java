/*
 * Shared string keys for intent bundles and message attributes, numeric chat-type codes, and
 * mutable static slots for the current chat partner, avatars and a service account.
 */
package com.bratetor.zhongyujiaoyu.constant;

import android.graphics.Bitmap;

public class AccountConfig {

	// video call and voice call bundle param key
	public static final String IS_VOICE_CALL_KEY = "is_voice_call";
	public static final String IS_VIDEO_CALL_KEY = "is_video_call";

    public static final String EM_IS_BIG_EXPRESSION_KEY = "em_is_big_expression";

    public static final String EM_EXPRESSION_ID_KEY = "em_expression_id";

    public static final String EM_AT_LIST_KEY = "em_at_list";

    public static final String ALL_MEMBERS = "ALL";

    // 用于标记chat的一些状态操作
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;
    public static final int CHAT_TYPE_CHATROOM = 3;
    // 用于在chat 每个activity传递参数
    public static final String CHAT_TYPE_KEY = "chatType";
    public static final String USER_ID_KEY = "userId";

	/**
	 * These statics are plain mutable fields with no synchronization; they start as null and hold
	 * whatever was last stored.
	 */
	public static String currentChatId;
	public static String currentNickname;
	public static Bitmap defaultAvatar;
	public static Bitmap cachedAvatar;
	public static String serviceAccount;


}
