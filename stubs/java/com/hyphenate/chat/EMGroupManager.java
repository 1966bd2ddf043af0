// Local stand-in for the Hyphenate IM SDK.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/** The local stand-in has no group server: no user is in any group. */
public class EMGroupManager {
    private final Map<String, EMGroup> groups = new HashMap<String, EMGroup>();

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    public void loadAllGroups() {
    }
}
