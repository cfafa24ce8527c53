package net.zalnemex.iems.tools.other;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON replies into plain maps and lists (nested objects become maps, arrays
 * become lists, numbers keep their parsed type).
 */
public class Json {

    /** True when the text is a JSON object. */
    public static boolean isJSon(String text) {
        try {
            getMap(text);
            return true;
        } catch (JSONException e) {
            return false;
        } catch (NullPointerException e) {
            return false;
        }
    }

    /** The object as a map, or an empty map when the text is not a JSON object. */
    public static Map<String, Object> getMaps(String text) {
        try {
            return getMap(text);
        } catch (JSONException e) {
            return new HashMap<String, Object>();
        }
    }

    public static Map<String, Object> getMap(String text) throws JSONException {
        if (text == null) {
            throw new JSONException("null");
        }
        return getMap(new JSONObject(text));
    }

    public static Map<String, Object> getMap(JSONObject object) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, value(object.opt(key)));
        }
        return map;
    }

    private static Object value(Object o) {
        if (o instanceof JSONObject) {
            return getMap((JSONObject) o);
        }
        if (o instanceof JSONArray) {
            JSONArray array = (JSONArray) o;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(value(array.opt(i)));
            }
            return list;
        }
        return o == JSONObject.NULL ? null : o;
    }
}
