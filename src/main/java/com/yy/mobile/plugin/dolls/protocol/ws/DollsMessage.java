/*
 * One claw machine message, held as a mutable type, data and extra, and converted both ways with
 * org.json: parse reads wire text into an instance and toString writes one back out.
 */
package com.yy.mobile.plugin.dolls.protocol.ws;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One websocket message to or from the claw machine. The wire text is a JSON object, for example
 * {"type":"Insert","data":"","extra":123}. data keeps its JSON type: a String for State and
 * Control, a Boolean for Result.
 */
public class DollsMessage {

    public enum Type {
        Coin, State, Result, Insert, Close, Control
    }

    public Type type;
    public Object data;
    public int extra;

    /**
     * Returns null for text that is not a JSON object or has no known type.
     */
    public static DollsMessage parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            DollsMessage message = new DollsMessage();
            // valueOf is case-sensitive, so an unknown or differently cased name throws
            // IllegalArgumentException; a missing type throws JSONException; both make parse
            // return null.
            message.type = Type.valueOf(json.getString("type"));
            Object data = json.opt("data");
            // A JSON null becomes Java null, so callers can test data == null; a missing data key
            // also gives null, because opt returns null.
            message.data = data == JSONObject.NULL ? null : data;
            // optInt gives 0 when extra is missing or cannot be read as a number, so 0 does not
            // tell absent from zero.
            message.extra = json.optInt("extra");
            return message;
        } catch (JSONException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The wire text.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            // A null type is written as JSON null, which parse on the receiving side turns into a
            // null message.
            json.put("type", type == null ? JSONObject.NULL : type.name());
            json.put("data", data == null ? JSONObject.NULL : data);
            json.put("extra", extra);
        } catch (JSONException e) {
            // Only a non-finite number can fail here; what was put so far is sent.
        }
        return json.toString();
    }
}
