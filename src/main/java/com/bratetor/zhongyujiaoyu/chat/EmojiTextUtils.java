/*
 * Turns emoji codes in text into inline icons. It uses the emoji map from the chat2 ChatHelper's
 * EmojiconProvider and marks each found code with an ImageSpan over the same characters.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bratetor.zhongyujiaoyu.chat2.ChatHelper;
import com.bratetor.zhongyujiaoyu.domain.EaseEmojicon;

public class EmojiTextUtils {

    /**
     * The text with each emoji code the EmojiconProvider knows shown as its icon.
     */
    public static Spannable getEmojiText(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text);
        ChatHelper.EmojiconProvider provider = ChatHelper.getInstance().getEmojiconProvider();
        // Without a provider or a map, the text comes back unchanged, but as a Spannable.
        if (provider == null || provider.getEmojiconMap() == null) {
            return spannable;
        }
        String plain = text.toString();
        for (String code : provider.getEmojiconMap().keySet()) {
            EaseEmojicon emojicon = provider.getEmojicon(code);
            // Entries whose icon is 0 stay as plain text.
            if (emojicon == null || emojicon.getIcon() == 0) {
                continue;
            }
            int index = plain.indexOf(code);
            while (index >= 0) {
                // A new ImageSpan is made for each match, because setting the same span object
                // again would move it rather than add a second one.
                spannable.setSpan(new ImageSpan(context, emojicon.getIcon()), index, index + code.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Example: the code "[x]" in "a[x]b[x]" marks positions 1–4 and 5–8; the search
                // resumes after each match, so matches never overlap.
                index = plain.indexOf(code, index + code.length());
            }
        }
        return spannable;
    }
}
