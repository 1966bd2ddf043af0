package com.bratetor.zhongyujiaoyu.network;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A form POST whose JSON answer Gson parses into the given class. An answer that doesn't fit the
 * class (the server's error message in place of the data) goes to the PasswordErrorListener first,
 * then to the ErrorListener.
 */
public class JsonPostRequest<T> extends Request<T> {

  private final Class<T> responseClass;
  private final Response.Listener<T> listener;
  private final ApiCallbacks.PasswordErrorListener passwordErrorListener;
  private final Map<String, String> params;
  private final Gson gson = new Gson();

  public JsonPostRequest(String url, Class<T> responseClass, Response.Listener<T> listener,
                         Response.ErrorListener errorListener,
                         ApiCallbacks.PasswordErrorListener passwordErrorListener,
                         Map<String, String> params) {
    super(Method.POST, url, errorListener);
    this.responseClass = responseClass;
    this.listener = listener;
    this.passwordErrorListener = passwordErrorListener;
    this.params = params;
    setShouldCache(false);
    setTimeoutMs(5000);
  }

  /** Sets the time-out in milliseconds, with no retry. */
  public void setTimeoutMs(int timeoutMs) {
    setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1.0F));
  }

  @Override
  protected Response<T> parseNetworkResponse(NetworkResponse response) {
    String json;
    try {
      json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    } catch (UnsupportedEncodingException e) {
      return Response.error(new ParseError(e));
    }
    String cookie = response.headers.get("Set-Cookie");
    if (cookie != null) {
      CacheStore.saveCookie(cookie.split(";")[0]);
    }
    try {
      return Response.success(gson.fromJson(json, responseClass), HttpHeaderParser.parseCacheHeaders(response));
    } catch (JsonSyntaxException e) {
      if (passwordErrorListener != null) {
        passwordErrorListener.onValue(serverMessage(json));
      }
      return Response.error(new ParseError(e));
    }
  }

  /** The server's message: the "result" text of an error answer, else the whole answer. */
  private static String serverMessage(String json) {
    try {
      JsonElement result = JsonParser.parseString(json).getAsJsonObject().get("result");
      if (result != null && result.isJsonPrimitive()) {
        return result.getAsString();
      }
    } catch (RuntimeException e) {
      // not a JSON object: hand on the answer as it came
    }
    return json;
  }

  @Override
  protected void deliverResponse(T response) {
    listener.onResponse(response);
  }

  @Override
  protected Map<String, String> getParams() throws AuthFailureError {
    Map<String, String> form = new HashMap<String, String>();
    if (params != null) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        if (entry.getValue() != null) {
          form.put(entry.getKey(), entry.getValue());
        }
      }
    }
    return form;
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = new HashMap<String, String>();
    String cookie = CacheStore.getCookie();
    if (cookie != null) {
      headers.put("Cookie", cookie);
    }
    return headers;
  }
}
