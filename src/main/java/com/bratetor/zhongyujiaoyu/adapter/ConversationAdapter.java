/*
 * Shows one row per chat conversation: a name and icon taken from the group, the chat room or the
 * user, the unread count, and the latest message's digest and time. For a single chat, the name
 * and avatar come from per-user caches in the chat helper. On a cache miss the adapter asks the
 * server for the user and then fetches the community profile, whose callback fills both the row
 * and the caches. Search runs the nested filter over the saved full list. Its publishResults
 * rewrites the shown list and sets a flag, so that the next notifyDataSetChanged does not copy the
 * narrowed list over the full one. Password errors from the lookup are shown as a toast through
 * the handler, and once one has arrived the generic error toast is no longer shown.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMConversation.EMConversationType;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.DateUtils;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.callback.UserCallback;
import com.bratetor.zhongyujiaoyu.chat.AvatarUtils;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.EmojiTextUtils;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.MessageUtils;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.d.DocInfoDao;
import com.bratetor.zhongyujiaoyu.model.DocCmPic;
import com.bratetor.zhongyujiaoyu.model.Results;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.widget.EaseConversationList;
import com.bratetor.zhongyujiaoyu.widget.photoview.CircleImageView;
import com.umeng.comm.core.beans.CommUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adapter for the conversation list. It keeps two lists: conversations is what the list shows, and
 * allConversations is a copy of the full set that the filter searches.
 */
public class ConversationAdapter extends ArrayAdapter {
	private static final String TAG = "ChatAllHistoryAdapter";

	private List<EMConversation> allConversations;
	private List<EMConversation> conversations;
	private ConversationFilter filter;

	protected int textColor;
	protected int timeColor;
	protected int unreadColor;
	protected int textSize;
	protected int itemPadding;
	protected float fontScale;
	private boolean filtering;
	private Context context;
	private Map<String, Bitmap> avatarCache;
	DocCmPic docPic;
	private Bitmap defaultAvatar;
	private String searchText;
	private String displayName;
	private Activity activity;
	private EaseConversationList.MessageFormatter lastMessageFormatter;
	/**
	 * Logs and shows the generic network error only while errorMessage is empty. After a password
	 * error has set it, later failures show and log nothing.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (context != null && errorMessage.equals("")) {
				Toast.makeText(context, context.getString(R.string.http_error), Toast.LENGTH_LONG).show();
				Log.e("volley", error.toString());
			}
		}
	};

	/**
	 * Written by the password-error listener and never cleared in this adapter, so it also
	 * switches off the generic error toast.
	 */
	private String errorMessage = "";

	/**
	 * The context must be an Activity, because the constructor casts it and throws
	 * ClassCastException otherwise.
	 */
	public ConversationAdapter(Context context, int resource, List<EMConversation> objects) {
		super(context, resource, objects);
		this.context = context;
		this.activity = (Activity) context;
		this.avatarCache = ChatHelper.getInstance().getBitmapCache();
		imageLoader = WhiteDoc.getInstance().getImageLoader();
		docInfoStore = ApiClient.getInstance().getDocInfoDao();
		// conversations is the caller's list itself, which ArrayAdapter also holds.
		// allConversations is a separate copy, so the filter can clear and refill the shown list
		// without losing any entries.
		this.conversations = objects;
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(objects);
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	public EMConversation getConversation(int position) {
		// Returns null for positions at or past the end.
		if (position < conversations.size()) {
			return conversations.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getConversation(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private com.android.volley.toolbox.ImageLoader imageLoader;
	private DocInfoDao docInfoStore;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ConversationViewHolder holder = null;

		// A new row inflates the layout once and keeps its views in a holder stored as the view's
		// tag; a recycled row reuses that holder.
		if (convertView == null) {
			holder = new ConversationViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_conversation_item, parent, false);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.avatar);
			holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.list_itease_layout);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.lastTextView = (TextView) convertView.findViewById(R.id.lasttext);
			convertView.setTag(holder);
		} else {
			holder = (ConversationViewHolder) convertView.getTag();
		}
		holder.containerLayout.setBackgroundResource(R.drawable.ease_mm_listitem);

		// get conversation
		final EMConversation conversation = getConversation(position);
		String userName = conversation.getUserName();
		// Records which conversation the holder now shows. The profile callback compares against
		// this value before it writes to the row.
		holder.userName = userName;
		// get username or group id
		if (conversation.getType() == EMConversationType.GroupChat) {
			holder.avatarView.setImageResource(R.drawable.ease_group_icon);
			EMGroup group = EMClient.getInstance().groupManager().getGroup(userName);
			// Falls back to the raw id when the group is not known locally.
			holder.nameView.setText(group != null ? group.getGroupName() : userName);
		} else if (conversation.getType() == EMConversationType.ChatRoom) {
			holder.avatarView.setImageResource(R.drawable.ease_group_icon);
			EMChatRoom room = EMClient.getInstance().chatroomManager().getChatRoom(userName);
			// Falls back to the id when the room is unknown or its name is empty.
			holder.nameView.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : userName);
		} else {
			AvatarUtils.setUserAvatar(getContext(), userName, holder.avatarView);

			AvatarUtils.setUserNick(userName, holder.nameView);
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// show unread message count
			holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
			// shift.
			holder.unreadView.setVisibility(View.INVISIBLE);
		}

		if (conversation.getAllMsgCount() != 0) {
			// show the content of latest message
			EMMessage lastMessage = conversation.getLastMessage();
			String content = null;
			if (lastMessageFormatter != null) {
				content = lastMessageFormatter.formatMessage(lastMessage);
			}
			// The digest is always set first, with emoji spans. A non-null formatter result then
			// replaces it as plain text.
			holder.lastTextView.setText(
					EmojiTextUtils.getEmojiText(getContext(), MessageUtils.getMessageDigest(lastMessage, getContext())),
					TextView.BufferType.SPANNABLE);
			if (content != null) {
				holder.lastTextView.setText(content);
			}
			holder.timeView.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
		}

		holder.nameView.setTextColor(textColor);
		// Zero means no size was set, and the layout's own size stays. Any other value is taken as
		// pixels.
		if (textSize != 0) {
			holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

		// Single chats only: a group or chat room keeps the name and icon set above.
		if (conversation.getType() != EMConversationType.GroupChat
				&& conversation.getType() != EMConversationType.ChatRoom) {
			loadUserInfo(userName, holder);
		}
		return convertView;
	}

	/**
	 * Whether the user is cached is decided by getIconUrlMap, which holds the avatar URL;
	 * getDisplayNameMap holds the display name. On a miss the server is asked, then the
	 * community profile is fetched.
	 */
	private void loadUserInfo(final String userName, final ConversationViewHolder holder) {
		// Only the icon map decides a hit. The display-name map is read only on a hit and can
		// return null there.
		if (ChatHelper.getInstance().getIconUrlMap().get(userName) == null) {

			Response.Listener<Results> listener = new Response.Listener<Results>() {

				@Override
				public void onResponse(Results response) {
					// Only result code 200 leads to the profile fetch; any other code does
					// nothing.
					switch (response.getResultcode()) {
					case 200:
						WhiteDoc.getInstance().getCommunitySDK().fetchUserProfile(
								response.getResult().getUmid(),
								ImUserProfileHelper.newUserInfoListener(response.getResult().getUmid(),
										new UserCallback() {
											@Override
											public void onUserResult(String uid, CommUser commUser) {
												// The row may show another conversation by now.
												if (!userName.equals(holder.userName)) {
													return;
												}
												String displayName = commUser.name;
												// Names longer than six characters lose their last
												// six: a 10-character name keeps its first 4
												// characters. Names of six characters or fewer stay
												// whole.
												if (commUser.name != null && commUser.name.length() > 6) {
													displayName = commUser.name.substring(0,
															commUser.name.length() - 6);
												}
												holder.nameView.setText(displayName);
												// The caches are filled only when the row still
												// matches. A result for a row that has since been
												// recycled leaves the cache empty, so the next bind
												// of that user asks the server again.
												ChatHelper.getInstance().getIconUrlMap().put(userName,
														commUser.iconUrl);
												ChatHelper.getInstance().getDisplayNameMap().put(userName,
														displayName);
												Log.e("userssssname", String.valueOf(commUser.name));
												holder.avatarView.setTag(commUser.iconUrl);
												WhiteDoc.getInstance().getImageLoader().get(commUser.iconUrl,
														ImageListeners.createPlaceholderListener(
																holder.avatarView));
											}
										}));
						break;
					}
				}
			};

			// The request carries the global auth token. Failures go to errorListener and password
			// errors go to pwdErrorListener.
			ApiClient.getInstance().getApi().findUser(AppConfig.authToken, userName, listener,
					errorListener, pwdErrorListener);
		} else {
			Log.e("222", "222");
			// Cache hit: the avatar is loaded from the cached URL and the cached name is shown
			// without any request.
			String avatar = ChatHelper.getInstance().getIconUrlMap().get(userName);
			String name = ChatHelper.getInstance().getDisplayNameMap().get(userName);
			holder.avatarView.setTag(avatar);
			WhiteDoc.getInstance().getImageLoader().get(avatar,
					ImageListeners.createPlaceholderListener(holder.avatarView));
			holder.nameView.setText(name);
		}
	}

	private ApiCallbacks.PasswordErrorListener pwdErrorListener = new ApiCallbacks.PasswordErrorListener() {

		@Override
		public void onValue(String msg) {
			Log.e("pwderror", msg);

			errorMessage = msg;

			// Routed through the handler, so the toast is shown on the thread that built the
			// adapter, whatever thread the callback runs on.
			handler.sendEmptyMessage(1);
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();

				break;
			}
		}
	};

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Only a change that did not come from the filter refreshes the full copy, and the flag is
		// then cleared for the next call. For example, with 5 conversations and a filter showing
		// 2, the filter's notify leaves allConversations at 5.
		if (!filtering) {
			allConversations.clear();
			allConversations.addAll(conversations);
		}
		filtering = false;
	}

	@Override
	public Filter getFilter() {
		// The filter is created once. It holds a reference to allConversations, which
		// notifyDataSetChanged refills in place, so the filter sees later changes.
		if (filter == null) {
			// The filter searches the saved full list, whatever the displayed list shows.
			filter = new ConversationFilter(allConversations);
		}
		return filter;
	}

	private static class ConversationViewHolder {
		LinearLayout containerLayout;
		CircleImageView avatarView;
		TextView nameView;
		TextView unreadView;
		String userName;
		public TextView timeView;
		public TextView extraView;
		public TextView lastTextView;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setTimeColor(int timeColor) {
		this.timeColor = timeColor;
	}

	public void setUnreadColor(int unreadColor) {
		this.unreadColor = unreadColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setItemPadding(int padding) {
		this.itemPadding = padding;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	private class ConversationFilter extends Filter {
		List<EMConversation> conversations = null;

		public ConversationFilter(List<EMConversation> conversations) {
			this.conversations = conversations;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (this.conversations == null) {
				this.conversations = new ArrayList<EMConversation>();
			}

			// An empty query restores the full list.
			if (prefix == null || prefix.length() == 0) {
				results.values = allConversations;
				results.count = allConversations.size();
			} else {
				String prefixString = prefix.toString();
				final int count = conversations.size();
				final List<EMConversation> newValues = new ArrayList<EMConversation>();

				EMConversation conversation = null;
				for (int i = 0; i < count; i++) {
					conversation = conversations.get(i);
					String username = conversation.getUserName();
					// Group conversations are matched by group name and all others by user id.
					EMGroup group = EMClient.getInstance().groupManager().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					} else {
						AvatarUtils.getUserInfo(username);
					}

					// First match against the whole, non-splitted value
					if (username.startsWith(prefixString)) {
						newValues.add(conversation);
					} else {
						// Otherwise any space-separated word may match, and matching is
						// case-sensitive: the query "Li" matches a group named "Wang Li" through
						// its second word.
						final String[] words = username.split(" ");

						for (String word : words) {
							if (word.startsWith(prefixString)) {
								newValues.add(conversation);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The shown list, which is also ArrayAdapter's backing list, is cleared and refilled
			// in place.
			ConversationAdapter.this.conversations.clear();
			if (results.values != null) {
				ConversationAdapter.this.conversations.addAll((List<EMConversation>) results.values);
			}
			// A non-empty result sets the flag, so notifyDataSetChanged keeps the full copy. An
			// empty result invalidates the list, which does not call notifyDataSetChanged, so
			// allConversations is left as it is.
			if (results.count > 0) {
				filtering = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * getView lets a non-null result from this formatter override the digest, while null keeps the
	 * digest.
	 */
	public void setLastMessageFormatter(EaseConversationList.MessageFormatter formatter) {
		this.lastMessageFormatter = formatter;
	}

	private class PendingUserInfo {
		ConversationViewHolder holder;
		String userName;
	}
}
