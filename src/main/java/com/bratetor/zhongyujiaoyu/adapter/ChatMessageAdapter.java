/*
 * Feeds a ListView with the messages of one chat conversation and draws each message as a chat row
 * chosen by its type and direction. The constructor looks up the conversation by id and chat type.
 * The message array stays null, so the list shows no rows, until a what-0 message reaches the
 * handler; that message copies all messages into the array, marks them read and notifies the list.
 * Reloads and scrolls are all posted to that one handler, so they run in queue order, and a scroll
 * queued after a reload sees the new array. Row types 0 to 13 are built in, and a row provider can
 * add custom types above them.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessage.Direct;
import com.hyphenate.chat.EMMessage.Type;
import com.bratetor.zhongyujiaoyu.chat.MessageUtils;
import com.bratetor.zhongyujiaoyu.widget.EaseChatMessageList;
import com.bratetor.zhongyujiaoyu.widget.chatrow.ChatRowProvider;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRow;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowBigExpression;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowFile;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowImage;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowLocation;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowText;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowVideo;
import com.bratetor.zhongyujiaoyu.widget.chatrow.EaseChatRowVoice;

public class ChatMessageAdapter extends BaseAdapter {
	private static final String TAG = "msg";
	private static final int CHAT_TYPE_CHAT = 0;
	private static final int CHAT_TYPE_GROUP = 1;
	private static final int CHAT_TYPE_CHATROOM = 2;

	/**
	 * View type ids returned by getItemViewType. They must stay distinct and inside 0..13, because
	 * getViewTypeCount reports 14 built-in types and ListView needs every type to be below that
	 * count.
	 */
	private static final int TYPE_RECEIVE_TEXT = 0;
	private static final int TYPE_SEND_TEXT = 1;
	private static final int TYPE_SEND_IMAGE = 2;
	private static final int TYPE_SEND_LOCATION = 3;
	private static final int TYPE_RECEIVE_LOCATION = 4;
	private static final int TYPE_RECEIVE_IMAGE = 5;
	private static final int TYPE_SEND_VOICE = 6;
	private static final int TYPE_RECEIVE_VOICE = 7;
	private static final int TYPE_SEND_VIDEO = 8;
	private static final int TYPE_RECEIVE_VIDEO = 9;
	private static final int TYPE_SEND_FILE = 10;
	private static final int TYPE_RECEIVE_FILE = 11;
	private static final int TYPE_SEND_EXPRESSION = 12;
	private static final int TYPE_RECEIVE_EXPRESSION = 13;

	private Context context;
	private String conversationId;
	private EMConversation conversation;
	private ChatRowProvider rowProvider;
	private EaseChatMessageList.ChatRowListener chatRowListener;
	public int selectedPosition;

	/**
	 * Snapshot of the conversation taken by loadMessages; while it is null, getCount returns 0 and
	 * getMessage returns null.
	 */
	EMMessage[] messages = null;
	private ListView listView;

	public ChatMessageAdapter(Context context, String conversationId, int chatType, ListView listView) {
		this.context = context;
		this.listView = listView;
		this.conversationId = conversationId;
		this.conversation = EMClient.getInstance().chatManager().getConversation(conversationId,
				MessageUtils.getConversationType(chatType), true);

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter. what 0
	 * reloads the messages, 1 scrolls to the last row, and 2 scrolls to the position in arg1.
	 */
	Handler handler = new Handler() {
		private void loadMessages() {
			// Copying into an array fixes the rows the ListView sees until the next reload, even
			// if the conversation gains messages in between.
			messages = conversation.getAllMessages().toArray(new EMMessage[0]);
			conversation.markAllMessagesAsRead();
			notifyDataSetChanged();
		}

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				loadMessages();
				break;
			case 1:
				// Without this check an empty conversation would select position -1.
				if (messages.length > 0) {
					listView.setSelection(messages.length - 1);
				}
				break;
			case 2:
				int position = message.arg1;
				listView.setSelection(position);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 刷新页面
	 */
	public void requestRefresh() {
		// If a reload is already queued, no second one is added, so a burst of calls costs a
		// single reload.
		if (!handler.hasMessages(0)) {
			Message msg = handler.obtainMessage(0);
			handler.sendMessage(msg);
		}
	}

	public void refreshDelayed() {
		// Pending reloads and scrolls are dropped and the 100 ms wait starts again, so a burst of
		// calls gives one reload and one scroll 100 ms after the last call.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(0, 100);
		// Queued after what 0 with the same delay, so the reload runs first and the scroll targets
		// the new last row.
		handler.sendEmptyMessageDelayed(1, 100);
	}

	public void refreshAndScrollTo(int position) {
		// Both messages share one queue, so the reload finishes before what 2 selects the
		// position; position 5, for example, is looked up in the fresh array.
		handler.sendMessage(handler.obtainMessage(0));
		Message msg = handler.obtainMessage(2);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	/**
	 * 获取item数
	 */
	@Override
	public int getCount() {
		return messages == null ? 0 : messages.length;
	}

	/**
	 * 获取item类型数
	 */
	@Override
	public int getViewTypeCount() {
		return rowProvider != null && rowProvider.getCustomChatRowTypeCount() > 0
				? rowProvider.getCustomChatRowTypeCount() + 14 : 14;
	}

	/**
	 * 获取item类型
	 */
	@Override
	public int getItemViewType(int position) {
		EMMessage message = getMessage(position);

		// -1 is the ListView ignore type, so such rows are never recycled.
		if (message == null) {
			return -1;
		}

		if (rowProvider != null && rowProvider.getCustomChatRowType(message) > 0) {
			return rowProvider.getCustomChatRowType(message) + 13;
		} else {
			if (message.getType() == Type.TXT) {
				// A big expression is a text message with the em_is_big_expression attribute set.
				// It is checked before the plain text case so that it gets its own row type.
				if (message.getBooleanAttribute("em_is_big_expression", false)) {
					return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_EXPRESSION : TYPE_SEND_EXPRESSION;
				}
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_TEXT : TYPE_SEND_TEXT;
			}
			if (message.getType() == Type.IMAGE) {
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_IMAGE : TYPE_SEND_IMAGE;

			}
			if (message.getType() == Type.LOCATION) {
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_LOCATION : TYPE_SEND_LOCATION;
			}
			if (message.getType() == Type.VOICE) {
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_VOICE : TYPE_SEND_VOICE;
			}
			if (message.getType() == Type.VIDEO) {
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_VIDEO : TYPE_SEND_VIDEO;
			}
			if (message.getType() == Type.FILE) {
				return message.direct() == Direct.RECEIVE ? TYPE_RECEIVE_FILE : TYPE_SEND_FILE;
			} else {
				return -1;// invalid
			}
		}
	}

	/**
	 * create chat row
	 */
	protected EaseChatRow createRow(Context cxt, EMMessage message, int position) {
		EaseChatRow chatRow = null;
		// The provider is asked first, and a non-null custom row wins. It is called twice here,
		// once to test the result and once to keep it.
		if (rowProvider != null
				&& rowProvider.getCustomChatRow(message, position, ChatMessageAdapter.this) != null) {
			chatRow = rowProvider.getCustomChatRow(message, position, ChatMessageAdapter.this);
		} else {
			switch (message.getType()) {
			case IMAGE:

				chatRow = new EaseChatRowImage(cxt, message, position, ChatMessageAdapter.this);

				break;
			case LOCATION:

				chatRow = new EaseChatRowLocation(cxt, message, position, ChatMessageAdapter.this);

				break;
			case VOICE:

				chatRow = new EaseChatRowVoice(cxt, message, position, ChatMessageAdapter.this);

				break;
			case VIDEO:

				chatRow = new EaseChatRowVideo(cxt, message, position, ChatMessageAdapter.this);

				break;
			case TXT:

				chatRow = message.getBooleanAttribute("em_is_big_expression", false) ? new EaseChatRowBigExpression(cxt,
						message, position, ChatMessageAdapter.this)
						: new EaseChatRowText(cxt, message, position, ChatMessageAdapter.this);

				break;
			case FILE:

				chatRow = new EaseChatRowFile(cxt, message, position, ChatMessageAdapter.this);

				break;
			// Any other message type returns null.
			default:
				break;
			}
		}
		return chatRow;
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	public EMMessage getMessage(int position) {
		// Returns null for positions past the end and before the first load.
		return messages != null && position < messages.length ? messages[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EMMessage message = getMessage(position);
		EaseChatRow chatRow = null;
		// A recycled view is reused as it is, because getItemViewType makes ListView hand back
		// only views of the same type. setUpView then rebinds the row to this message and
		// position.
		if (convertView == null) {
			chatRow = createRow(context, message, position);
		} else {
			chatRow = (EaseChatRow) convertView;
		}

		chatRow.setUpView(message, position, chatRowListener);

		return chatRow;
	}

	public String getConversationId() {
		return conversationId;
	}

	/**
	 * The display options below are kept for rows to read through the getters; the adapter does
	 * not apply them itself.
	 */
	public void setShowSenderName(boolean showSenderName) {
		this.showSenderName = showSenderName;
	}

	public void setShowAvatar(boolean showAvatar) {
		this.showAvatar = showAvatar;
	}

	public void setSentBubble(Drawable sentBubble) {
		this.sentBubble = sentBubble;
	}

	public void setReceivedBubble(Drawable receivedBubble) {
		this.receivedBubble = receivedBubble;
	}

	public void setChatRowListener(EaseChatMessageList.ChatRowListener chatRowListener) {
		this.chatRowListener = chatRowListener;
	}

	/**
	 * Set the provider before the adapter is attached, because ListView reads getViewTypeCount
	 * when the adapter is set.
	 */
	public void setRowProvider(ChatRowProvider rowProvider) {
		this.rowProvider = rowProvider;
	}

	public boolean isShowSenderName() {
		return showSenderName;
	}

	public boolean isShowAvatar() {
		return showAvatar;
	}

	public Drawable getSentBubble() {
		return sentBubble;
	}

	public Drawable getReceivedBubble() {
		return receivedBubble;
	}

	private boolean showSenderName;
	private boolean showAvatar;
	private Drawable sentBubble;
	private Drawable receivedBubble;
}
