// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.nets.uitls;

import com.umeng.comm.core.beans.CommUser;

import org.json.JSONException;
import org.json.JSONObject;

/** User JSON: {"id", "name", "icon_url", "age", "gender": "male"|"female"}. */
public class JsonObjectUtils {

    public static CommUser jsonToCommUser(JSONObject json) {
        CommUser user = new CommUser();
        user.id = optString(json, "id");
        user.name = optString(json, "name");
        user.iconUrl = optString(json, "icon_url");
        user.age = json.optInt("age");
        user.gender = CommUser.Gender.convertToEnum(optString(json, "gender"));
        return user;
    }

    /** "" for a user without a portrait (callers bind it into SQL and hand it to the image loader). */
    public static String parseUserIconUrl(JSONObject json) {
        return json.isNull("icon_url") ? "" : json.optString("icon_url");
    }

    /** The reverse of jsonToCommUser. */
    public static JSONObject commUserToJson(CommUser user) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", user.id);
            json.put("name", user.name);
            json.put("icon_url", user.iconUrl);
            json.put("age", user.age);
            json.put("gender", user.gender == null ? null : user.gender.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
