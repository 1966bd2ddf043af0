/*
 * Builds one POST request per server operation and queues it without blocking. Each method fills a
 * String map of form parameters and wraps it in a JsonPostRequest, together with the target URL,
 * the response class and three listeners (success, error, password error). It then hands that
 * request to the request queue of the WhiteDoc singleton. No method returns anything: results
 * arrive only through the listeners. Most URLs are baseUrl plus a path constant, joined at call
 * time, while codePath and the caller's url in fetchDocResource are used whole. Device identity
 * comes either from a udid argument or from AppConfig.deviceToken, depending on the method.
 */
package com.bratetor.zhongyujiaoyu.network;

import android.util.Log;

import com.android.volley.Response;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.model.ChangeResult;
import com.bratetor.zhongyujiaoyu.model.CheckUpdate;
import com.bratetor.zhongyujiaoyu.model.CodeResult;
import com.bratetor.zhongyujiaoyu.model.DocInfo;
import com.bratetor.zhongyujiaoyu.model.DocResInfo;
import com.bratetor.zhongyujiaoyu.model.DoctorInfoEaseList;
import com.bratetor.zhongyujiaoyu.model.ImageResult;
import com.bratetor.zhongyujiaoyu.model.KsListResult;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.OrderListInfo;
import com.bratetor.zhongyujiaoyu.model.OrderPay;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.PriceListResult;
import com.bratetor.zhongyujiaoyu.model.Result;
import com.bratetor.zhongyujiaoyu.model.Results;
import com.bratetor.zhongyujiaoyu.model.TestModel;
import com.bratetor.zhongyujiaoyu.model.UpdateHomeVisit;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks.PasswordErrorListener;

import java.util.HashMap;
import java.util.Map;

public class ApiClient {

  /**
   * Cache that registerDoc reads for the stored community user; the reference is taken once, in
   * the constructor.
   */
  private CacheStore userStore;
  /**
   * Not final, so reassigning it changes the host of every later request built from a path
   * constant. Each such path has no leading slash, because it is appended straight after the
   * trailing slash here.
   */
  public static  String baseUrl = "https://api.clinic.example/bg/";
  public static final String findUserPath = "find_user.php";
  public static final String findUserPathAlt = "find_user.php";
  private static final String loginPath = "login.php";
  private static final String registerPath = "register.php";
  private static final String ksListAdPath = "ks_list_ad.php";
  private static final String changePwdPath = "change_pwd.php";
  /**
   * An absolute URL that requestCode uses as it stands instead of joining it to baseUrl.
   */
  public static String codePath = "https://api.clinic.example/comm/code.php";
  private static final String agePath = "age.php";
  private static final String findDocPath = "find_doc.php";
  private static final String findPricePath = "find_price.php";
  private static final String orderPath = "order.php";
  private static final String findNoPayPath = "find_nopay.php";
  private static final String findOrderPath = "find_order.php";
  private static final String changeOrderPath = "change_order.php";
  private static final String signaturesPath = "pay/signatures_url.php";
  private static final String registerDocPath = "register_doc.php";
  private static final String updateHomeVisitPath = "update_home_visit.php";
  public static final String versionPath = "version.php";
  public static final String checkOnlineStatusPath = "cherk_online_status.php";
  public static final String docOnlineStatusPath = "doc_online_status.php";
  public static final String wxRefundPath = "wxrefund.php";

  public static final String forumListUrl = "http://forum.clinic.example/list.php?fid=42";
  public static final String umengRestBase = "https://rest.wsq.umeng.com";
  public static final String followPath = "/0/user/follow";
  public static final String unfollowPath = "/0/user/unfollow";
  public static final String followsPath = "/0/user/follows";

  /**
   * Fetches the store from CacheStore.getInstance() once; registerDoc later reads through this
   * field.
   */
  public ApiClient() {
    userStore = CacheStore.getInstance();
  }

  /**
   * Posts username, password and udid to login.php. This is the only method here that sets a
   * timeout and gives the queue a tag; the caller's tag goes along with the request.
   */
  public void login(
                    String tag,
                    String username, String password,
                    String udid,
                    Response.Listener<Result> responseListener,
                    Response.ErrorListener errorListener,
                    PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("password", password);
    params.put("udid", udid);

    JsonPostRequest<Result> gsonRequest = new JsonPostRequest<Result>(
            baseUrl + loginPath,
            Result.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    // 15000 is passed as the timeout; every other request keeps whatever default JsonPostRequest
    // has.
    gsonRequest.setTimeoutMs(15000);
    // Queuing returns at once. A parsed answer reaches responseListener, a failure reaches
    // errorListener, and passwordErrorListener is handed to JsonPostRequest for its own case.
    WhiteDoc.getInstance().addToRequestQueue(gsonRequest, tag);
  }



  /**
   * Sends the registration fields, with the verification code under the key yzm. An empty umid
   * leaves the umid key out. umid must not be null, because equals is called on it, which throws
   * NullPointerException before anything is queued.
   */
  public void register(
                    String username, String password,
                    String udid,String code, String umid,
                    Response.Listener<TestModel> responseListener,
                    Response.ErrorListener errorListener,
                    PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("password", password);
    params.put("udid", udid);
    params.put("yzm", code);
    if(!umid.equals(""))
    {
      params.put("umid", umid);
    }

    JsonPostRequest<TestModel> gsonRequest = new JsonPostRequest<TestModel>(
            baseUrl + registerPath,
            TestModel.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }
  /**
   * Asks for a code for username, with the device id sent as did, and posts to the absolute
   * codePath. register and changePassword both send a code under the key yzm.
   */
  public void requestCode( String username,String did,
                 Response.Listener<CodeResult> responseListener,
                 Response.ErrorListener errorListener,
                 PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("did",did );



    JsonPostRequest<CodeResult> gsonRequest = new JsonPostRequest<CodeResult>(
            codePath,
            CodeResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );





    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }




  /**
   * Sends username, password and the code as yzm, with no device id; the answer carries only an
   * integer result code.
   */
  public void changePassword(String username, String password,
                 String verificationCode,
                 Response.Listener<ChangeResult> responseListener,
                 Response.ErrorListener errorListener,
                 PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("password", password);
    params.put("yzm",verificationCode);

    JsonPostRequest<ChangeResult> gsonRequest = new JsonPostRequest<ChangeResult>(
            baseUrl + changePwdPath,
            ChangeResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );





    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }




  /**
   * Takes no input and passes null instead of a parameter map, so how the body is built is left to
   * JsonPostRequest.
   */
  public void fetchKsListAd(
                        Response.Listener<KsListResult> responseListener,
                        Response.ErrorListener errorListener,
                        PasswordErrorListener passwordErrorListener) {

    JsonPostRequest<KsListResult> gsonRequest = new JsonPostRequest<KsListResult>(
            baseUrl + ksListAdPath,
            KsListResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            null

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }
  /**
   * Posts to the full URL the caller gives, not to baseUrl. Only the device token is sent, as
   * udid; if AppConfig.deviceToken is still null, the map holds a null value.
   */
  public void fetchDocResource( String url,  Response.Listener<DocResInfo> responseListener,
                                    Response.ErrorListener errorListener,
                                    PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", AppConfig.deviceToken);

    JsonPostRequest<DocResInfo> gsonRequest = new JsonPostRequest<DocResInfo>(
            url,
            DocResInfo.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }
  /**
   * Sends only the age, as decimal text: for example, 35 becomes "35". No user name or device id
   * goes with it.
   */
  public void updateAge( int age,
                             Response.Listener<ChangeResult> responseListener,
                             Response.ErrorListener errorListener,
                             PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("age", String.valueOf(age));

    JsonPostRequest<ChangeResult> gsonRequest = new JsonPostRequest<ChangeResult>(
            baseUrl + agePath,
            ChangeResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }


  /**
   * Looks up by username alone; the answer wraps one DoctorInfo in DoctorInfoEaseList.
   */
  public void findDoctors( String username,
                     Response.Listener<DoctorInfoEaseList> responseListener,
                     Response.ErrorListener errorListener,
                     PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);

    JsonPostRequest<DoctorInfoEaseList> gsonRequest = new JsonPostRequest<DoctorInfoEaseList>(
            baseUrl + findDocPath,
            DoctorInfoEaseList.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }



  /**
   * Sends udid and username to find_price.php and parses the answer as PriceListResult.
   */
  public void findPrices( String username,String udid,
                       Response.Listener<PriceListResult> responseListener,
                       Response.ErrorListener errorListener,
                       PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", udid);
    params.put("username", username);


    Log.e("getPrice","eeeeeeeeeee");
    JsonPostRequest<PriceListResult> gsonRequest = new JsonPostRequest<PriceListResult>(
            baseUrl + findPricePath,
            PriceListResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }

  /**
   * Every argument except serviceid is sent unconditionally, and sid goes under the key
   * serviceiddescription. serviceid is sent only when non-empty and must not be null, since equals
   * is called on it. The answer holds a single OrderInfo.
   */
  public void submitOrder( String truename,String username,String serviceid,String fid,
                           String pid,String sid,String udid,String nickname,String paymessage,
                     Response.Listener<OrderResponseInfo> responseListener,
                    Response.ErrorListener errorListener,
                    PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("truename", truename);
    params.put("username", username);
    if(!serviceid.equals(""))
    {
      params.put("serviceid", serviceid);
    }

    params.put("fid", fid);
    params.put("pid", pid);
    params.put("serviceiddescription", sid);
    params.put("udid", udid);
    params.put("nickname", nickname);
    params.put("paymessage", paymessage);


    JsonPostRequest<OrderResponseInfo> gsonRequest = new JsonPostRequest<OrderResponseInfo>(
            baseUrl + orderPath,
            OrderResponseInfo.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }



  /**
   * Sends username and udid; the answer holds a list of OrderInfo.
   */
  public void findUnpaidOrders( String username,String udid,
                       Response.Listener<OrderingInfo> responseListener,
                       Response.ErrorListener errorListener,
                       PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("udid", udid);


    JsonPostRequest<OrderingInfo> gsonRequest = new JsonPostRequest<OrderingInfo>(
            baseUrl + findNoPayPath,
            OrderingInfo.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }




  /**
   * Builds a filter in which each of the five criteria is sent only when non-empty, while udid is
   * always sent. For example, findOrders("", "12", "", "", "2", udid, ...) posts only pid=12,
   * orderstatus=2 and udid. All five criteria must be non-null, because equals is called on each.
   */
  public void findOrders( String docusername,String pid,
                                String fid,
                                String orderid, String orderstatus,
                                String udid,
                                  Response.Listener<OrderListInfo> responseListener,
                                  Response.ErrorListener errorListener,
                                  PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    if(!docusername.equals(""))
    {
      params.put("docusername", docusername);
    }
    if(!pid.equals(""))
    {
      params.put("pid", pid);
    }
    if(!fid.equals(""))
    {
      params.put("fid", fid);
    }

    if(!orderid.equals(""))
    {
      params.put("orderid", orderid);
    }
    if(!orderstatus.equals(""))
    {
      params.put("orderstatus", orderstatus);
    }
    params.put("udid", udid);



    JsonPostRequest<OrderListInfo> gsonRequest = new JsonPostRequest<OrderListInfo>(
            baseUrl + findOrderPath,
            OrderListInfo.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }



  /**
   * Sends username, orderid, the orderstatus to set and udid; the answer holds one OrderInfo, as
   * submitOrder's does.
   */
  public void changeOrder( String username,String udid,
                                String orderid,String orderstatus,
                                Response.Listener<OrderResponseInfo> responseListener,
                                Response.ErrorListener errorListener,
                                PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("username", username);
    params.put("orderid", orderid);
    params.put("orderstatus", orderstatus);
    params.put("udid", udid);
    Log.e("orderstatus",orderstatus);
    Log.e("doc_orderid",orderid);
    Log.e("doc_udid",udid);
    Log.e("doc_username",username);


    JsonPostRequest<OrderResponseInfo> gsonRequest = new JsonPostRequest<OrderResponseInfo>(
            baseUrl + changeOrderPath,
            OrderResponseInfo.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }


  /**
   * Posts six fixed values (service, partner, charset, notify URL, payment type, seller) plus the
   * caller's trade number, subject and total fee to pay/signatures_url.php. totalfee goes through
   * as given, with no formatting. The server's answer comes back as the single String in OrderPay.
   */
  public void requestPayment(String outtradeno, String subject,
                                     String totalfee,
                                     Response.Listener<OrderPay> responseListener,
                                     Response.ErrorListener errorListener,
                                     PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();

    params.put("service", "mobile.securitypay.pay");
    params.put("partner", "YOUR_ALIPAY_PARTNER_ID");
    params.put("_input_charset", "UTF-8");
    params.put("notify_url", "http://api.clinic.example/bg/pay/notify_url.php");
    params.put("out_trade_no", outtradeno);
    params.put("subject", subject);
    params.put("payment_type", "1");
    params.put("seller_id", "seller@clinic.example");
    params.put("total_fee", totalfee);




    JsonPostRequest<OrderPay> gsonRequest = new JsonPostRequest<OrderPay>(
            baseUrl + signaturesPath,
            OrderPay.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }





  /**
   * Sends the profile fields from docInfo plus both card photos as Base64 text, with base64 set to
   * "1". The device token comes from AppConfig rather than from an argument.
   */
  public void registerDoc( DocInfo docInfo, String idCardPhotoBase64,
                          String proCardPhotoBase64,
                          Response.Listener<ImageResult> responseListener,
                          Response.ErrorListener errorListener,
                          PasswordErrorListener passwordErrorListener) {
    // Reads the community user cached under cm_userinfo. If readObject returns null here, reading
    // name on the next line throws NullPointerException.
    MyCommUser userinfo = (MyCommUser)this.userStore.readObject(AppConfig.appContext, "cm_userinfo");
    String nickName = userinfo.name;
    // The nickname is the cached name minus its last six characters: a 10-character name keeps its
    // first 4. A null name, or one of six characters or fewer, yields an empty nickname.
    String userName = "";
    if(nickName!=null) {
      if(nickName.length()>6)
        userName = nickName.substring(0, nickName.length() - 6);
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("nickname", userName);
    params.put("base64",  "1");
    params.put("username",docInfo.getUsername());
    params.put("hos", docInfo.getHos());
    params.put("title", docInfo.getTitle());
    params.put("docdp", docInfo.getDocdp());
    params.put("groupid",docInfo.getGroupid());
    params.put("officephone", docInfo.getOfficephone());
    params.put("udid", AppConfig.deviceToken);
    params.put("idCard", idCardPhotoBase64);
    params.put("proCard", proCardPhotoBase64);

    JsonPostRequest<ImageResult> gsonRequest = new JsonPostRequest<ImageResult>(
            baseUrl + registerDocPath,
            ImageResult.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }

  /**
   * Sends the whole homeVisit string under the key homevisit, alongside udid and username; the
   * answer wraps one HomeVistRes.
   */
  public void updateHomeVisit( String udid,
                            String username, String homeVisit,
                            Response.Listener<UpdateHomeVisit> responseListener,
                            Response.ErrorListener errorListener,
                            PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", udid);
    params.put("username", username);
    params.put("homevisit", homeVisit);

    JsonPostRequest<UpdateHomeVisit> gsonRequest = new JsonPostRequest<UpdateHomeVisit>(
            baseUrl + updateHomeVisitPath,
            UpdateHomeVisit.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }

  /**
   * Sends the given version code as decimal text, with type always "2"; the answer is parsed into
   * CheckUpdate.
   */
  public void checkVersion( int code,
                                Response.Listener<CheckUpdate> responseListener,
                                Response.ErrorListener errorListener,
                                PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("type", "2");
    params.put("versioncode", String.valueOf(code));


    JsonPostRequest<CheckUpdate> gsonRequest = new JsonPostRequest<CheckUpdate>(
            baseUrl + versionPath,
            CheckUpdate.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }


  /**
   * Looks up by doctorid and username, adding the device token from AppConfig as udid.
   */
  public void findUser(
          String doctorid,
          String username,
          Response.Listener<Results> responseListener,
          Response.ErrorListener errorListener,
          PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("doctorid",doctorid);
    params.put("udid", AppConfig.deviceToken);
    params.put("username",username);

    JsonPostRequest<Results> gsonRequest = new JsonPostRequest<Results>(
            baseUrl + findUserPath,
            Results.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }


  /**
   * Queries cherk_online_status.php with the device token and username; the answer is parsed as
   * OrderPay.
   */
  public void checkOnlineStatus( String username,

                                Response.Listener<OrderPay> responseListener,
                                Response.ErrorListener errorListener,
                                PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", AppConfig.deviceToken);
    params.put("username", username);


    JsonPostRequest<OrderPay> gsonRequest = new JsonPostRequest<OrderPay>(
            baseUrl + checkOnlineStatusPath,
            OrderPay.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }

  /**
   * Posts to doc_online_status.php with onlinestatus "0". setOnlineStatus uses the same path with
   * "1" and is the only one of the two that also sends expenses.
   */
  public void setOfflineStatus( String username,

                                 Response.Listener<OrderPay> responseListener,
                                 Response.ErrorListener errorListener,
                                 PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", AppConfig.deviceToken);
    params.put("username", username);
    params.put("onlinestatus", "0");

    JsonPostRequest<OrderPay> gsonRequest = new JsonPostRequest<OrderPay>(
            baseUrl + docOnlineStatusPath,
            OrderPay.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }

  public void setOnlineStatus( String username,
                                String expenses,
                                Response.Listener<OrderPay> responseListener,
                                Response.ErrorListener errorListener,
                                PasswordErrorListener passwordErrorListener) {
    Map<String, String> params = new HashMap<String, String>();
    params.put("udid", AppConfig.deviceToken);
    params.put("username", username);
    params.put("onlinestatus", "1");
    // expenses is passed through as the caller's text, matching the String expenses field in
    // DoctorInfo.
    params.put("expenses",expenses);

    JsonPostRequest<OrderPay> gsonRequest = new JsonPostRequest<OrderPay>(
            baseUrl + docOnlineStatusPath,
            OrderPay.class,
            responseListener,
            errorListener,
            passwordErrorListener,
            params

    );

    WhiteDoc.getInstance().addToRequestQueue(gsonRequest);
  }


}
