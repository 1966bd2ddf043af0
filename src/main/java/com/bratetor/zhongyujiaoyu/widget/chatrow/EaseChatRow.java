/*
 * Lays out one chat message as a horizontal row of avatar and content bubble, built in code. The
 * constructor fixes the child order from the message direction; sent rows put the content before
 * the avatar, at the end. setUpView then binds a message to the row, picks the avatar source and
 * the bubble from the adapter, and calls onSetUpView. Subclasses override onSetUpView to show
 * other content.
 */
package com.bratetor.zhongyujiaoyu.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.adapter.ChatMessageAdapter;
import com.bratetor.zhongyujiaoyu.chat.AvatarUtils;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.MessageUtils;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.widget.EaseChatMessageList;
import com.hyphenate.chat.EMMessage;

/**
 * One message row: the avatar and the content, sent rows on the right and received ones on the
 * left. The direction is fixed when the row is made (ChatMessageAdapter recycles rows by type).
 */
public class EaseChatRow extends LinearLayout {
    protected Context context;
    protected EMMessage message;
    protected int position;
    protected ChatMessageAdapter adapter;
    protected ImageView avatarView;
    protected TextView contentView;

    public EaseChatRow(Context context, EMMessage message, int position, ChatMessageAdapter adapter) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        // 8 dp for padding and margins and 40 dp for the square avatar, converted to pixels.
        int padding = ImUserProfileHelper.dpToPx(context, 8);
        int size = ImUserProfileHelper.dpToPx(context, 40);
        setOrientation(HORIZONTAL);
        setPadding(padding, padding, padding, padding);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView = new TextView(context);
        contentView.setTextColor(Color.BLACK);
        contentView.setPadding(padding, padding, padding, padding);
        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(padding, 0, padding, 0);
        if (message.direct() == EMMessage.Direct.SEND) {
            setGravity(Gravity.END);
            addView(contentView, contentParams);
            addView(avatarView, new LayoutParams(size, size));
        } else {
            setGravity(Gravity.START);
            addView(avatarView, new LayoutParams(size, size));
            addView(contentView, contentParams);
        }
    }

    /**
     * Rebinds the row, which may be reused for another message; the child order still comes from
     * the message given to the constructor.
     */
    public void setUpView(EMMessage message, int position, EaseChatMessageList.ChatRowListener listener) {
        this.message = message;
        this.position = position;
        boolean sent = message.direct() == EMMessage.Direct.SEND;
        avatarView.setVisibility(adapter.isShowAvatar() ? VISIBLE : GONE);
        // Received rows load the sender's avatar. Sent rows use AccountConfig's cached bitmap if
        // it is set, otherwise the default image.
        if (!sent) {
            AvatarUtils.setUserAvatar(context, message.getFrom(), avatarView);
        } else if (AccountConfig.cachedAvatar != null) {
            avatarView.setImageBitmap(AccountConfig.cachedAvatar);
        } else {
            avatarView.setImageResource(R.drawable.ease_default_avatar);
        }
        Drawable bubble = sent ? adapter.getSentBubble() : adapter.getReceivedBubble();
        if (bubble != null) {
            // A Drawable keeps only one callback view, so each row gets its own instance from the
            // adapter bubble's constant state instead of sharing it.
            contentView.setBackgroundDrawable(bubble.getConstantState().newDrawable());
        }
        // Runs last, after the avatar and bubble are set, so an override sees the row already
        // styled.
        onSetUpView();
    }

    /**
     * Shows the message's content; this row shows its digest.
     */
    protected void onSetUpView() {
        contentView.setText(MessageUtils.getMessageDigest(message, context));
    }
}
