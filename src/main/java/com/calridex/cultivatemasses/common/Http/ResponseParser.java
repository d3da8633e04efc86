/*
 * Parses one server reply into its code, its message and its ResultJson text. It also records the
 * message and ResultJson of the latest parsed reply in static fields, for callers that read them
 * right after their handler receives the message.
 */
package com.calridex.cultivatemasses.common.Http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回：{"code": true|false, "Message": "...", "ResultJson": ...}
 */
public class ResponseParser {

    /**
     * 最近一次返回的 Message 和 ResultJson（文本）
     */
    private static String lastMessage = "";
    private static String lastResultJson = "";

    private final JSONObject json;
    private final boolean code;
    private final String msg;

    public ResponseParser(String body) throws JSONException {
        json = new JSONObject(body);
        // optBoolean gives false when code is missing or not a boolean, so such replies count as
        // failures.
        code = json.optBoolean("code");
        msg = json.optString("Message");
        lastMessage = msg;
        // The statics change only after the body has parsed as a JSON object; a constructor that
        // throws leaves the previous values in place.
        lastResultJson = getJsonString("ResultJson");
    }

    public boolean getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 字段的文本；对象和数组是 JSON 文本，没有时为 ""
     */
    public String getJsonString(String key) {
        // isNull is true both for a missing key and for JSON null, and each gives ""; numbers and
        // booleans come back as their text.
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static JSONObject getResultJson(ResponseParser parser) throws JSONException {
        // Throws JSONException when ResultJson is an array, plain text or absent, since none of
        // these parses as an object.
        return new JSONObject(parser.getJsonString("ResultJson"));
    }

    public static String getResultJson() {
        return lastResultJson;
    }

    public static String getMessage() {
        return lastMessage;
    }
}
