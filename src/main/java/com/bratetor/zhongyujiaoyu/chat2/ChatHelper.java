/*
 * Lazily created singleton that holds chat setup state: the application Context, a
 * ChatInitializer, a notification MessagePolicy, user and emoji providers, and a list of live
 * activities. init stores the context, creates and initializes the ChatInitializer, and installs
 * DefaultMessagePolicy unless a policy was already set. Until init runs, getContext and
 * getChatInitializer return null. addActivity and removeActivity keep the activity list
 * newest-first, and hasActivities reports whether any remain.
 */
package com.bratetor.zhongyujiaoyu.chat2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.bratetor.zhongyujiaoyu.domain.EaseEmojicon;
import com.bratetor.zhongyujiaoyu.domain.EaseUser;
import com.bratetor.zhongyujiaoyu.model.ChatInitializer;
import com.bratetor.zhongyujiaoyu.model.MessageCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ChatHelper {
  private static final String TAG = ChatHelper.class.getSimpleName();
  /**
   * getInstance is synchronized, so two threads making the first call at the same time cannot
   * build two instances.
   */
  private static ChatHelper instance = null;

  private Context context = null;

  /**
   * Set once by init, so later calls keep the first caller's context and initializer.
   */
  private boolean initialized = false;


  private ChatInitializer chatInitializer = null;


  /**
   * The most recently added activity sits at index 0, and each activity appears at most once.
   */
  private List<Activity> activityStack;


  private MessagePolicy messagePolicy;

  /**
   * 内置供应商信息提供者
   */
  private UserProvider userProvider;
   private  EmojiconProvider emojiconProvider;

  /*
   * 私有构造函数
   */
  private ChatHelper() {
    this.activityStack = new ArrayList<Activity>();
  }

  public void addActivity(Activity activity) {
    // contains uses equals, so adding an activity already in the list leaves its position
    // unchanged instead of moving it to the front.
    if (!this.activityStack.contains(activity)) {
      this.activityStack.add(0, activity);
    }
  }

  public void removeActivity(Activity activity) {
    // Removing an activity that is not tracked leaves the list unchanged.
    this.activityStack.remove(activity);
  }

  /**
   * 获取ChatHelper 实例
   */
  public synchronized static ChatHelper getInstance() {
    if (instance == null) {
      instance = new ChatHelper();
    }
    return instance;
  }

  /**
   * Synchronized so two threads cannot both pass the initialized check; it returns true whether or
   * not this call did the setup.
   */
  public synchronized boolean init(Context context, EMOptions options) {
    if (!initialized) {
      this.context = context;
      //create chat initializer based your environment
      //initialize the chat
      initChatInitializer();

      // A policy set through setMessagePolicy before init is kept; only a null policy is replaced
      // by the default, which allows everything.
      if (messagePolicy == null) {
        this.messagePolicy = new DefaultMessagePolicy();
      }
      initialized = true;
    }
    return true;
  }

  /**
   * 创建并初始化chat initializer
   */
  void initChatInitializer() {
    // Relies on init having assigned context first, because the new initializer is initialized
    // with it.
    chatInitializer = createChatInitializer();
    chatInitializer.init(context);
  }

  /**
   * 注册消息监听器，收到的消息交给MessageCache处理
   */
  private void registerMessageListener() {
    // Only onMessageReceived does any work, passing each received batch to the MessageCache
    // singleton; command, read-ack, delivery-ack and change callbacks are ignored.
    EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {

      @Override
      public void onMessageReceived(List<EMMessage> list) {

        MessageCache.getInstance().handleMessages(list);
      }

      @Override
      public void onCmdMessageReceived(List<EMMessage> list) {

      }

      @Override
      public void onMessageReadAckReceived(List<EMMessage> list) {

      }

      @Override
      public void onMessageDeliveryAckReceived(List<EMMessage> list) {

      }

      @Override
      public void onMessageChanged(EMMessage message, Object change) {

      }
    });
  }

  /**
   * 创建ChatInitializer，子类可覆盖
   */
  protected ChatInitializer createChatInitializer() {
    return new ChatInitializer();
  }

  public ChatInitializer getChatInitializer() {
    return this.chatInitializer;
  }

  /*
 * 检测activity栈是否为空
 */
  public boolean hasActivities() {
    if (this.activityStack.size() == 0) {
      return false;
    }
    return true;
  }


  /**
   * 设置用户信息提供者
   *
   * @param userProvider
   */
  public void setUserProvider(UserProvider userProvider) {
    this.userProvider = userProvider;
  }

  public UserProvider getUserProvider() {
    return userProvider;
  }


  /**
   * 消息对外提供的一些属性设置
   *
   * @param messagePolicy
   */
  public void setMessagePolicy(MessagePolicy messagePolicy) {
    this.messagePolicy = messagePolicy;
  }


  public MessagePolicy getMessagePolicy() {
    return messagePolicy;
  }


  /**
   * Scans the running app processes for the given pid and returns that process's name, or null if
   * none matches. The label lookup treats the process name as a package name; if it throws, the
   * exception is swallowed and the scan continues, so a matching process whose name is not an
   * installed package yields null. Needs context from init.
   */
  private String getProcessName(int pid) {
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
    Iterator<ActivityManager.RunningAppProcessInfo> i = processes.iterator();
    PackageManager pm = this.context.getPackageManager();
    while (i.hasNext()) {
      ActivityManager.RunningAppProcessInfo info = i.next();
      try {
        if (info.pid == pid) {
          pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
          return info.processName;
        }
      } catch (Exception e) {
      }
    }
    return null;
  }


  /**
   * 消息通知相关的Policy
   */
  public interface MessagePolicy {
    // should notify
    boolean shouldNotify(EMMessage message);

    // should vibrate
    boolean shouldVibrate(EMMessage message);

    // should play sound
    boolean shouldPlaySound(EMMessage message);

    //is notification enabled
    boolean isNotificationEnabled();

  }

  /**
   * 内置provider用于获取自定义拓展属性，比如用户名，头像等
   */
  public interface UserProvider {
    EaseUser getUser(String username);
  }


  //表情
  public  interface EmojiconProvider {
    /**
     * get all emojicon groups
     */
    Map<String, Object> getEmojiconMap();

    /**
     * get emojicon with id
     */
    EaseEmojicon getEmojicon(String id);
  }

  public EmojiconProvider getEmojiconProvider() {
    return emojiconProvider;
  }


  public void setEmojiconProvider(EmojiconProvider emojiconProvider) {
    this.emojiconProvider = emojiconProvider;
  }

  public Context getContext() {
    return context;
  }

  /**
   * 默认的消息相关policy，如果SDK的通知设置没法满足需求，可以设置自定义的消息通知policy
   */
  protected class DefaultMessagePolicy implements MessagePolicy {

    /**
     * Every check in the default policy returns true, so all messages notify, vibrate and play
     * sound, and notifications always count as enabled.
     */
    @Override
    public boolean shouldNotify(EMMessage message) {
      return true;
    }

    @Override
    public boolean shouldVibrate(EMMessage message) {
      return true;
    }

    @Override
    public boolean shouldPlaySound(EMMessage message) {
      return true;
    }

    @Override
    public boolean isNotificationEnabled() {
      return true;
    }

  }


}
