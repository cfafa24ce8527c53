/*
 * Wraps one shared Gson instance that turns objects into JSON and turns JSON objects back into
 * maps.
 */
package net.zalnemex.bulb.androidstandard.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

/**
 * json转换器
 * 
 */
public class JsonUtils {
	private static Gson gson = null;

	static {
		GsonBuilder builder = new GsonBuilder();
		// Ordinary objects then serialize only fields marked @Expose; maps and strings, which this
		// code passes in, are unaffected.
		builder.excludeFieldsWithoutExposeAnnotation();
		gson = builder.create();
	}

	/**
	 * 将object对象转换成json字符串
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * json字符串转换成对象
	 * 
	 * @param json
	 * @return
	 */
	@Deprecated
	public static Map fromJsonToMap(String json) {
		Map map = gson.fromJson(json, Map.class);
		// caseinsensitive the map
		return new CaseInsensitiveMap(map);
	}

	public static CaseInsensitiveMap fromJsonToCaseInsensitiveMap(String json) {
		// Gson yields numbers as Double; the wrapper makes lookups ignore key case, e.g.
		// get("ResultCode") finds resultCode.
		Map map = gson.fromJson(json, Map.class);
		// caseinsensitive the map
		return new CaseInsensitiveMap(map);
	}

	public static Map fromJsonToHashMap(String json) {
		return gson.fromJson(json, Map.class);
	}
}
