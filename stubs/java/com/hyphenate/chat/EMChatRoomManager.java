// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/** The local stand-in has no chat-room server: no user is in any room. */
public class EMChatRoomManager {
    private final Map<String, EMChatRoom> rooms = new HashMap<String, EMChatRoom>();

    public EMChatRoom getChatRoom(String roomId) {
        return rooms.get(roomId);
    }
}
