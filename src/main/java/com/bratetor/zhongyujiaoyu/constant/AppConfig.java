/*
 * Global constants and mutable state for the app: request codes for camera, gallery and crop
 * results, the countdown length for verification codes, paging and sort settings, and the current
 * user with its token.
 */
package com.bratetor.zhongyujiaoyu.constant;

import android.content.Context;

import com.umeng.comm.core.beans.CommUser;

public class AppConfig {
    public static Context appContext;
    /**
     * 是否有未读消息
     */
    public static int unreadCount = 0;

    // 拍照
    public final static int REQUEST_CODE_CAMERA = 10;
    // 相册请求
    public final static int REQUEST_CODE_GALLERY = 11;
    // 图片裁剪
    public final static int REQUEST_CODE_CROP = 12;
    //注册deviceToken
    public static String deviceToken;
    //获取验证码时请求倒计时
    public static final long TIMEOUT_SECONDS=62;//获取验证码倒计时时常
    public static String phoneNumber;//暂存用户注册的手机号
    public static int pageIndex = 0;//列表页请求时的页码请求
    public static String cityName;
    /**
     * Starts as an empty string rather than null, so it can be used in string operations before
     * any search has run.
     */
    public static String searchKeyword = "";
    //上传图片临时存储文件夹
    public static final String PICTURE_FOLDER = "fhPictures";
    //请求接口失败，请求接口次数
    public static int retryCount=0;
    //排序方式
    public static int sortOrder=0;//1：升序   0：降序
    //请求接口的状态码
    public static int statusCode=0;
    //待办个数
    public static int pendingCount=0;
    //当前用户
    public static CommUser currentUser;
    //当前用户的token
    public static String authToken;

    // 用户登陆信息
    public static final String USER_INFO_KEY="userInfo";

    /**
     * Unlike the counters above, these ints have no initializer and start at Java's default of 0.
     */
    public static int registerState;
    public static int refreshFlag;
    public static int userType;
    //医生在线状态 "1" 在线 "0" 离线
    public static String onlineStatus;
}
