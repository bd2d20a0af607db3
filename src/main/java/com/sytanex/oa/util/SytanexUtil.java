/*
 * Static helpers that parse a server JSON string and check its "code" field, where "0" means
 * success. Each method catches JSONException, including a missing "code", and returns a fallback
 * instead: null, an empty string or false.
 */
package com.sytanex.oa.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Oa的Json通用解析
 *
 */
public class SytanexUtil {
    
    public static JSONObject GetJsonObj(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Returns the re-serialized object when code is "0" and the code text otherwise, so callers
     * must tell the two apart by content. Returns "" on a parse failure.
     */
    public static String GetPending(String json) {
        String pending = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0"))
                pending = jsonObject.toString();
            else {
                pending = jsonObject.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pending;
    }

    /**
     * Same rule as GetPending.
     */
    public static String GetPendingInforItem(String json) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getString("code").equals("0"))
                result = jsonObject.toString();
            else {
                result = jsonObject.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Re-serializes the parsed object, so key order and spacing can differ from the input.
     */
    public static String GetJsonString(String json) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean PutJsonString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only a code of "0" returns true; any other code or a parse failure gives false.
            if (jsonObject.getString("code").equals("0"))
                return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
