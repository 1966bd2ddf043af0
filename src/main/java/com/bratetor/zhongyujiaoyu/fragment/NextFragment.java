/*
 * Inflates a layout with one button and holds several helpers: Volley and password error
 * listeners, a Handler that toasts the last password error, a Bitmap-to-Base64 encoder, and a
 * parser that turns a JSON topic list into Topic objects. The password listener stores its text in
 * errorMessage and posts message 1. The toast is therefore raised by the Handler rather than
 * inside the callback. errorMessage is the only state those two pieces share.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.umeng.comm.core.beans.ImageItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NextFragment extends Fragment {

    private Button button;


    /**
     * Written by passwordListener and read by messageHandler. A second error that arrives before
     * the handler runs overwrites the first, so both toasts show the later text.
     */
    private String errorMessage = "";
    /**
     * Volley failures are only logged, with nothing shown to the user.
     */
    private Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e("error",String.valueOf(error));
        }
    };

    private ApiCallbacks.PasswordErrorListener passwordListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String errorMsg) {

            Log.e("pwderror",errorMsg);
            errorMessage = errorMsg;
            messageHandler.sendEmptyMessage(1);
        }
    };




    /**
     * Only what == 1 is handled. The toast uses AppConfig.appContext, so it does not need this
     * fragment to be attached.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AppConfig.appContext, errorMessage, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.framgent_home,container,false);
        button = (Button)rootView.findViewById(R.id.btn);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return rootView;
    }




    //图片转换farbase64
    private String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap returns null. Otherwise the image is compressed as JPEG at quality 100 and
        // encoded with Base64.DEFAULT, which breaks the output into lines. An IOException is
        // printed and leaves the result null.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }







    /**
     * Returns an empty list, never null, when "items" is missing, not an array or empty.
     */
    public List<Topic> parseTopics(JSONObject json) {
        JSONArray jsonArr = json.optJSONArray("items");
        List<Topic> mTopics = new ArrayList<>();
        if (jsonArr != null && jsonArr.length() > 0) {
            for (int i = 0; i < jsonArr.length(); i++) {
                // A non-object entry yields null here, yet a blank Topic is still added, so the
                // list always has one Topic per array entry.
                JSONObject js = jsonArr.optJSONObject(i);

                Topic topic = new Topic();
                if (js != null) {
                    topic.desc = js.optString("description");
                    // The name is wrapped in Constants.TOPIC_GAT on both sides.
                    topic.name = Constants.TOPIC_GAT + js.optString("name") + Constants.TOPIC_GAT;
                    topic.id = js.optString("id");
                    topic.createTime = js.optString("create_time");
                    topic.isFocused = js.optBoolean("is_focused");
                    // The opt readers fall back to empty strings, false or 0 when a key is
                    // missing.
                    topic.feedCount = js.optLong("feed_count");
                    topic.fansCount = js.optLong("fan_count");
                    topic.icon = js.optString("icon_url");
                    topic.customField = js.optString("custom");

                    // Each image entry becomes an ImageItem tagged with the topic id. The keys
                    // "60", "900", "origin" and "format" fill the thumbnail, middle, original and
                    // format fields. A non-object entry still adds an item carrying only feedId.
                    JSONArray imagesJsonArray = js.optJSONArray("image_urls");
                    if (imagesJsonArray != null && imagesJsonArray.length() > 0) {
                        for (int j = 0; j < imagesJsonArray.length(); j++) {
                            JSONObject imgObject = imagesJsonArray.optJSONObject(j);
                            ImageItem item = new ImageItem();
                            item.feedId = topic.id;
                            if (imgObject != null) {
                                item.thumbnail = imgObject.optString("60");
                                item.middleImageUrl = imgObject.optString("900");
                                item.originImageUrl = imgObject.optString("origin");
                                item.format = imgObject.optString("format");
                            }

                            topic.imageItems.add(item);
                        }
                    }
                }
                mTopics.add(topic);
            }
        }
        return mTopics;
    }


}
