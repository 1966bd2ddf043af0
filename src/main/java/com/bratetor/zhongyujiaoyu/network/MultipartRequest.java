/*
 * Builds a Volley POST that sends form fields either URL-encoded or, when images are given, as a
 * hand-built multipart body, and turns the JSON reply into an instance of the given class with
 * Gson. Volley calls getBodyContentType and getBody, which both test whether the image list is
 * empty, so the declared content type and the body agree. parseNetworkResponse first pulls a
 * cookie from the response headers and stores it in CacheStore, then parses the body.
 * deliverResponse hands the parsed object to the listener.
 */
package com.bratetor.zhongyujiaoyu.network;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImageData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A multipart POST request that uploads form fields and images and parses
 * the JSON response into an object with Gson.
 */
public class MultipartRequest<T> extends Request<T> {

  private static final String TAG = "JsonObjectPostRequest";
  /**
   * Separator between parts; getBodyContentType advertises the same string so the server can split
   * the body at it.
   */
  private String boundary = "--------------520-13-14";
  private String formType = "multipart/form-data";
  /**
   * Starts empty and nothing in this class fills it, so getHeaders adds no extra headers.
   */
  private Map<String, String> headers = new HashMap<String, String>(1);
  private final Response.Listener<T> listener;

  private Map<String, String> params;

  private List<ImageData> images;
  private Class<T> responseClass ;

  private Gson gson;
  private String rawHeaders;
  /**
   * Holds the value from the most recent response whose headers matched the Set-Cookie pattern.
   */
  public String cookie;

  /**
   * Creates a new POST request.
   *
   * @param url URL to post to
   * @param responseClass Relevant class object, for Gson's reflection
   * @param images images to upload as file parts
   * @param listener Listener to receive the parsed response
   * @param errorListener Error listener
   * @param params Map of form fields
   */
  public MultipartRequest(String url, Class<T> responseClass,List<ImageData> images,
                          Response.Listener<T> listener, Response.ErrorListener errorListener, Map params) {
    super(Method.POST, url, errorListener);
    this.listener = listener;
    this.gson = new Gson();
    this.params = params;
    this.responseClass = responseClass;
    setShouldCache(false);
    this.images = images;

    // 5000 ms timeout, zero retries and backoff multiplier 1.0, so a timed-out upload is not sent
    // a second time.
    setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {

    Response<T> r;
    try {
      String pJsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
      // Map.toString renders each header as key=value, which is the text the pattern below
      // searches.
      rawHeaders = response.headers.toString();

      /// 从返回的信息中获取cookie
      final String PATTERN = "Set-Cookie.*?;";
      // The non-greedy match stops at the first semicolon, so only the first name=value pair after
      // Set-Cookie is taken.
      Matcher m = Pattern.compile(PATTERN).matcher(rawHeaders);
      if (m.find()) {
        cookie = m.group();
        Log.w("LOG", "cookie from server");
        // Drops the 11 characters of "Set-Cookie=" and the trailing semicolon:
        // "Set-Cookie=sid=42;" becomes "sid=42".
        cookie = cookie.substring(11, cookie.length() - 1);
        CacheStore.getInstance();
        CacheStore.saveCookie(cookie);
      }
      Log.i(TAG, pJsonString);

      new JSONObject(pJsonString);// an answer that is no JSON object ends in the JSONException below

      try {
        // Gson maps the same string into responseClass; a JSON shape it cannot map raises
        // JsonSyntaxException and becomes a ParseError.
        r = Response.success(gson.fromJson( pJsonString, this.responseClass), HttpHeaderParser.parseCacheHeaders(response));
      } catch (JsonSyntaxException e) {
        r = Response.error(new ParseError(e));
      }
    } catch (UnsupportedEncodingException e) {
      r = Response.error(new ParseError(e));
    }catch (JSONException e) {
      Log.e("222","2222");
      r = Response.error(new ParseError(e));
    }

    return r;
  }

  @Override
  protected void deliverResponse(T response) {
    // Receives the object built in parseNetworkResponse.
    listener.onResponse(response);
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    return params;
  }
  @Override
  public byte[] getBody() throws AuthFailureError {
    // Without images Volley's default body is used, which URL-encodes the getParams map.
    if ((images == null) || (images.size() == 0)) {
      return super.getBody();
    }


    StringBuilder textEntity = new StringBuilder();
    // Each field becomes a part: boundary line, Content-Disposition naming the key, blank line,
    // value, CRLF.
    for(Map.Entry<String, String> entry : getParams().entrySet()) {//构造文本类型参数的实体数据
      textEntity.append("--").append(boundary).append("\r\n")
              .append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
              .append(entry.getValue()).append("\r\n");
    }

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    String fileEntity = "";
    String fileName ="";
    for (int i=0; i<this.images.size(); i++)
    {
      // The first image gets the idCard suffix and the second the proCard suffix; fileName is not
      // reset, so a third or later image keeps the second name.
      if(i==0){
        fileName = "10000000000"+"idCard";
      }else if(i==1){
        fileName = "10000000000"+"proCard";
      }

      ImageData image = images.get(i);
      fileEntity = new StringBuffer().append("--" + boundary).append("\r\n")  //构造二进制文件实体数据
              .append("Content-Disposition: form-data;").append(" name=\"").append(fileName).append("\"")
              .append("; filename=\"").append(fileName + ".png").append("\"")
              .append("\r\n").append("Content-Type: ").append(image.getMimeType()).append("\r\n").append("\r\n")
              .toString();

      try {
        // Text parts go in ahead of the first file part only, so they appear once in the body.
        if (i == 0) {// 文本参数只写一次
          stream.write(textEntity.toString().getBytes("utf-8"));
        }
        stream.write(fileEntity.getBytes("utf-8"));
        stream.write(image.getData());
        Log.e("formImage.lenth", String.valueOf(image.getData().length));
        // CRLF ends each part's data before the next boundary line.
        stream.write("\r\n".getBytes("utf-8")); //隔段必加
      } catch (IOException e) {
        Log.e("ioexce",String.valueOf(e));

        e.printStackTrace();
      }

    }



    // The boundary followed by two dashes marks the end of the multipart body.
    String endEntity = "--" + boundary + "--\r\n";
    try {
      stream.write(endEntity.getBytes("utf-8"));

    } catch (IOException e) {
      e.printStackTrace();
    }
    Log.v("zgy", "=====formImage====\n" + stream.toString());
    return stream.toByteArray();
  }

  @Override
  public String getBodyContentType() {
    if ((images == null) || (images.size() == 0)) {// getBody then sends the form url-encoded
      return super.getBodyContentType();
    }
    // The boundary here must match the one written by getBody, or the server cannot find the
    // parts.
    return formType + "; boundary=" + boundary;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    return headers;
  }

}
