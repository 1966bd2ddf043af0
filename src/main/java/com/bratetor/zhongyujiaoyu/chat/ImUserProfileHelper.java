/*
 * Static helpers for the chat screens. They size images and layouts from a drawable's aspect ratio
 * and the screen width, set up toolbar titles, configure and clear WebView caches, build fetch
 * listeners that turn profile responses into callbacks, and format cookie, topic and nested-map
 * data. getScreenWidth feeds both sizing methods. WEB_CACHE_DIR under AppConfig.appContext's files
 * directory is the one folder that initWebView fills and clearWebViewCache deletes, so
 * AppConfig.appContext must be set before either runs.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.callback.PairCallback;
import com.bratetor.zhongyujiaoyu.callback.UserCallback;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.core.nets.uitls.JsonObjectUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImUserProfileHelper {

    /**
     * Casts the context to Activity, so passing any other Context throws ClassCastException; the
     * result is the default display's width in pixels.
     */
    public static int getScreenWidth(Context context){
        int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
        Log.e("width",String.valueOf(width));
        return width;
    }

    public static void setToolbarTitle(View view,String title){

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Clearing the built-in title leaves tv_toolbar as the only visible title; the view must
        // contain both R.id.toolbar and R.id.tv_toolbar.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        TextView tv_toolbar = (TextView) view.findViewById(R.id.tv_toolbar);
        tv_toolbar.setVisibility(View.VISIBLE);
        tv_toolbar.setText(title);
    }

    /**
     * Decodes the whole drawable only to read its size, then stretches it to full screen width at
     * the same aspect ratio: a 400x300 bitmap on a 1080px screen gives 1080*300/400 = 810px.
     */
    public static void fitImageHeightByResource(Context context,ImageView imageView,int drawable){
        int screenWidth = getScreenWidth(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),drawable);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("====",width+" "+height+" "+screenWidth);
        // Multiplying before dividing keeps integer precision; the result is truncated, not
        // rounded.
        height=screenWidth*height/width;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height=height;
        imageView.setLayoutParams(params);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 50dp at density 2.75 is
        // 137.5, plus 0.5 gives 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void setLayoutHeightByResource(Context context, LinearLayout linearLayout,int drawable){
        int screenWidth = getScreenWidth(context);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),drawable);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One of three columns after subtracting 50dp of spacing: on 1080px at density 3,
        // (1080-150)/3 = 310, and a 200x100 drawable then gives a height of 310*100/200 = 155.
        int cellWidth=(screenWidth-dpToPx(context,50))/3;
        height=cellWidth*height/width;
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.height=height;
        linearLayout.setLayoutParams(params);
    }

    /**
     * Accepts an 11-digit mobile number starting 13, 15 or 18, or a landline with area code,
     * optional hyphen and an optional hyphenated 1 to 4 digit extension; matches() must cover the
     * whole string, and the pattern is recompiled on every call.
     */
    public static boolean isValidPhone(String phone){
        String mobile = "((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";
        Pattern p = Pattern.compile(mobile);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    public static void setToolbarTitleWithBack(View view, String title,final String back){

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        TextView tv_toolbar = (TextView) view.findViewById(R.id.tv_toolbar);
        tv_toolbar.setVisibility(View.VISIBLE);
        tv_toolbar.setText(title);

        // Only shows the back icon; no click handling is attached here.
        ImageView img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setVisibility(View.VISIBLE);

    }

    public static void printStorageDirs() {

        File storageDir = null;
        File dataDir = null;
        File rootDir = null;
        // All three paths stay null and print as "null" when external storage is not mounted,
        // including the data and root directories.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
            dataDir = Environment.getDataDirectory();
            rootDir = Environment.getRootDirectory();

        }
        System.out.println("getExternalStorageDirectory(): "
                + storageDir);
        System.out.println("getDataDirectory(): " + dataDir);
        System.out.println("getRootDirectory(): " + rootDir);

    }

    /**
     * Suffix appended to the app files directory; initWebView and clearWebViewCache must build the
     * same path from it.
     */
    public static final String WEB_CACHE_DIR="/webcache";

    public static void initWebView(WebView webView){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // LOAD_DEFAULT lets the WebView use its cache according to the HTTP cache headers.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);


        String appCacheDir = AppConfig.appContext.getFilesDir().getAbsolutePath()+ WEB_CACHE_DIR;
        Log.i("initWebView.getPath()", "cacheDirPath=" + appCacheDir);
        // Database and app cache share the one folder that clearWebViewCache later removes.
        webView.getSettings().setDatabasePath(appCacheDir);

        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAppCacheEnabled(true);
    }

    public static void clearWebViewCache(){

        // A failure deleting the databases is printed and swallowed so the directory cleanup below
        // still runs.
        try{
            AppConfig.appContext.deleteDatabase("webview.db");
            AppConfig.appContext.deleteDatabase("webviewCache.db");
        }catch (Exception e) {
            e.printStackTrace();
        }

        String appCacheDir = AppConfig.appContext.getFilesDir().getAbsolutePath()+ WEB_CACHE_DIR;

        File appCacheFile=new File(appCacheDir);
        Log.e("clearWebViewCache", "appCacheDir path=" + appCacheFile.getAbsolutePath());

        String webViewCacheDir = AppConfig.appContext.getCacheDir().getAbsolutePath()+"/webviewCache";

        File webviewCacheDir = new File(webViewCacheDir);

        Log.e("clearWebViewCache", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        if(appCacheFile.exists()){
            deleteFile(appCacheFile);
        };
    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, because
     * File.delete cannot remove a non-empty directory; delete results are not checked.
     */
    public static void deleteFile(File file) {
        Log.i("deleteFile", "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e("deleteFile", "delete file no exists " + file.getAbsolutePath());
        }
    }


    /**
     * The uid is captured so the callback can match each (uid, icon URL) pair to its request;
     * onStart does nothing and the work happens in onComplete.
     */
    public static Listeners.FetchListener<ProfileResponse> newUserIconListener(final String uid,final PairCallback callback){
        return new Listeners.FetchListener<ProfileResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ProfileResponse response) {
                handleResponse(response);
            }

            public void handleResponse(ProfileResponse response){
                Log.e("pro",response.toString());
                String iconUrl = JsonObjectUtils.parseUserIconUrl(response.mJsonObject);
                callback.onPair(uid,iconUrl);
            }
        };
    }


    /**
     * Same flow as newUserIconListener, but the whole profile JSON is turned into a CommUser
     * before calling back with the uid.
     */
    public static Listeners.FetchListener<ProfileResponse> newUserInfoListener(final String uid,final UserCallback callback){
        return new Listeners.FetchListener<ProfileResponse>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(ProfileResponse response) {
                handleResponse(response);
            }

            public void handleResponse(ProfileResponse response){
                Log.e("pro",response.toString());
                CommUser commUser = JsonObjectUtils.jsonToCommUser(response.mJsonObject);
                callback.onUserResult(uid,commUser);
            }
        };
    }

    // Wraps every value of a "key=value&key=value" string in double quotes unless it is already quoted
    public static String formatCookieParams(String cookie){
        // Empty tokens are dropped by StringTokenizer, so "a=1&&b=2" splits into two pairs; for
        // example a=1&b="2" becomes a="1"&b="2", and an empty input returns "".
        List list_params = new ArrayList();
        StringTokenizer st = new StringTokenizer(cookie,"&");

        while(st.hasMoreTokens()){
            list_params.add(st.nextToken());
        }
        String params = "";

        for(int i=0;i<list_params.size();i++){
            StringTokenizer stt = new StringTokenizer((String)list_params.get(i),"=");
            List list = new ArrayList();
            while(stt.hasMoreTokens()){
                list.add(stt.nextToken());
            }

            // Limit 2 keeps later '=' signs inside the value ("t=a=b" gives value "a=b") while the
            // key comes from the first token; a pair with no '=' throws
            // ArrayIndexOutOfBoundsException.
            String values = ((String)list_params.get(i)).split("=",2)[1];
            Log.e("values",values);
            // Only the last pair skips the trailing '&'.
            if(i==list_params.size()-1){

                if(values.startsWith("\"")&&values.endsWith("\"")){
                    Log.e("yyy","uyyy");
                    params = params+(String)list.get(0)+"="+values;
                }else{
                    Log.e("nnnn","nnnn");
                    params = params+ ((String) list.get(0)) + "=\"" + values + "\"";
                }
            }else{
                if(values.startsWith("\"")&&values.endsWith("\"")){
                    Log.e("yyy","uyyy");
                    params = params+(String)list.get(0)+"="+values+"&";
                }else{
                    Log.e("nnnn","nnnn");
                    params = params+ ((String) list.get(0)) + "=\"" + values + "\"&";
                }
            }
        }
        return params;
    }


    /**
     * A missing or empty "items" array returns an empty list. A non-object entry still adds an
     * empty Topic, so the list length equals the array length.
     */
    public static List<Topic> parseTopics(JSONObject jsonObject) {
        JSONArray jsonArray = jsonObject.optJSONArray("items");
        Log.e("topicList",""+(jsonArray==null ? 0 : jsonArray.length()));
        List<Topic> topicList = new ArrayList<Topic>();
        if(jsonArray==null||jsonArray.length()<=0) return topicList;
        for(int k=0; k < jsonArray.length(); k++) {
            JSONObject object = jsonArray.optJSONObject(k);
            Topic topic = new Topic();
            if(object==null) {
                topicList.add(topic);
                continue;
            }

            topic.desc = object.optString("description");
            // The name is stored wrapped on both sides by Constants.TOPIC_GAT.
            topic.name= Constants.TOPIC_GAT+object.optString("name")+Constants.TOPIC_GAT;
            topic.id  = object.optString("id");
            topic.createTime = object.optString("create_time");
            topic.isFocused = object.optBoolean("is_focused");
            topic.feedCount = object.optLong("feed_count");
            topic.fansCount = object.optLong("fan_count");
            topic.icon = object.optString("icon_url");
            topic.customField = object.optString("custom");

            JSONArray imageArray = object.optJSONArray("image_urls");
            if(imageArray==null || imageArray.length()<=0) {
                topicList.add(topic);
                continue;
            };
            for(int i = 0; i < imageArray.length(); i++) {
                JSONObject json = imageArray.optJSONObject(i);
                ImageItem imageItem = new ImageItem();
                // Every image gets the topic id as feedId; a non-object entry is still added as an
                // empty ImageItem.
                imageItem.feedId = topic.id;
                if(json!=null) {
                    // The image keys "60", "900" and "origin" fill the thumbnail, middle and
                    // original URLs.
                    imageItem.thumbnail = json.optString("60");
                    imageItem.middleImageUrl = json.optString("900");
                    imageItem.originImageUrl = json.optString("origin");
                    imageItem.format = json.optString("format");
                }
                topic.imageItems.add(imageItem);
            }
            topicList.add(topic);
        }
        return topicList;
    }

    // Builds a two-level JSON object string by hand; values are escaped, keys are not
    public static String mapToJsonString(Map<String, Map<String, String>> params){
        // Counters i and j add a comma only while fewer than size entries are written, so none
        // trails: {u:{a:x}, v:{}} becomes {"u":{"a":"x"},"v":{}}, in keySet order. A null inner
        // map or value throws NullPointerException.
        String jsonStr_all = "";
        jsonStr_all = "{";
        int j = 0;
        for(String outerKey : params.keySet()){
            jsonStr_all = jsonStr_all+"\""+outerKey+"\"";
            jsonStr_all = jsonStr_all+":";
            jsonStr_all = jsonStr_all+"{";
            int i = 0;
            for(String key: params.get(outerKey).keySet()) {
                jsonStr_all = jsonStr_all + "\""+key+"\"";
                jsonStr_all = jsonStr_all + ":";
                // Backslashes are doubled before quotes are escaped, so the backslash added for a
                // quote is not doubled again: a"b becomes a\"b.
                String value =  params.get(outerKey).get(key).replace("\\","\\\\").replace("\"","\\\"");
                jsonStr_all = jsonStr_all + "\""+value+"\"";
                i = i + 1;
                if (i<params.get(outerKey).size()) {
                    jsonStr_all = jsonStr_all + ",";
                }
            };
            jsonStr_all = jsonStr_all+"}";
            j = j + 1;
            if (j<params.size()) {
                jsonStr_all = jsonStr_all +",";
            }
        }
        jsonStr_all = jsonStr_all+"}";
        jsonStr_all.replace("\\,",",");
        Log.e("params",jsonStr_all);
        return jsonStr_all;
    }

}
