/*
 * Static helpers that fill a chat row's avatar and name from ChatHelper's caches, and look up a
 * user through the chat2 ChatHelper's user provider.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.domain.EaseUser;

/**
 * Avatar and name of a chat peer from what ChatHelper has cached (getIconUrlMap and
 * getDisplayNameMap, as ConversationAdapter fills them).
 */
public class AvatarUtils {

    public static EaseUser getUserInfo(String username) {
        com.bratetor.zhongyujiaoyu.chat2.ChatHelper.UserProvider provider =
                com.bratetor.zhongyujiaoyu.chat2.ChatHelper.getInstance().getUserProvider();
        // With no provider registered, every user lookup gives null.
        return provider == null ? null : provider.getUser(username);
    }

    public static void setUserAvatar(Context context, String username, ImageView imageView) {
        Bitmap bitmap = ChatHelper.getInstance().getBitmapCache().get(username);
        String iconUrl = ChatHelper.getInstance().getIconUrlMap().get(username);
        // Order of choice: a cached bitmap wins, then a known icon URL loaded through WhiteDoc's
        // image loader, and otherwise the default avatar.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (iconUrl != null) {
            // The tag records the URL being loaded into this view.
            imageView.setTag(iconUrl);
            WhiteDoc.getInstance().getImageLoader().get(iconUrl, ImageListeners.createPlaceholderListener(imageView));
        } else {
            imageView.setImageResource(R.drawable.ease_default_avatar);
        }
    }

    public static void setUserNick(String username, TextView textView) {
        String name = ChatHelper.getInstance().getDisplayNameMap().get(username);
        // With no display name cached, the raw username is shown.
        textView.setText(name != null ? name : username);
    }
}
