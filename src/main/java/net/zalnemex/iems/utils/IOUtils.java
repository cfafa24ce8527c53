package net.zalnemex.iems.utils;

import android.content.Context;

import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.utils.JsonUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;

public class IOUtils {

    /**
     * 解包并转换服务返回的json.
     *
     * @param context    context
     * @param jsonResult data from remote service
     * @return possible null
     */
    public static CaseInsensitiveMap unwrapToMap(Context context,
                                                 String jsonResult) {
        // Stays null unless resultCode is 0, so callers must check for null.
        CaseInsensitiveMap dataMap = null;
        // unwrap
        Map<String, Object> resultMap = JsonUtils.fromJsonToHashMap(jsonResult);
        // check
        Integer resultCode = MapUtils.getInteger(resultMap, "resultCode");
        if (resultCode != null && resultCode == 0) {
            // A missing resultContent is parsed as an empty string rather than null.
            String content = MapUtils.getString(resultMap, "resultContent", "");
            dataMap = new CaseInsensitiveMap(JsonUtils.fromJsonToHashMap(content));
        } else if (resultCode != null) {
            // On a failure code the user sees a toast and null is returned.
            ToastUtils.showNetworkError(context, resultCode);
        }
        return dataMap;
    }

    /**
     * 包装并转换服务需求的json.
     *
     * @param accountId   accountId
     * @param proVersion  proVersion
     * @param contentJson contentJson
     * @return direct request data
     */
    public static String wrapToJson(String accountId, String proVersion,
                                    Map contentJson) {
        // wrap
        Map<String, Object> reqMap = new CaseInsensitiveMap();

        // The request envelope always holds proVersion, accountId and data; a null contentJson
        // still sets the data key.
        reqMap.put("proVersion", proVersion);
        reqMap.put("accountId", accountId);
        reqMap.put("data", contentJson);

        return JsonUtils.toJson(reqMap);
    }

	/**
	 * Same envelope as wrapToJson, but data is a list of maps.
	 */
	public static String wrapLToJson(String accountId, String proVersion,
									 List<Map<String, Object>> contentJson) {
		// wrap
		Map<String, Object> reqMap = new CaseInsensitiveMap();

		reqMap.put("proVersion", proVersion);
		reqMap.put("accountId", accountId);
		reqMap.put("data", contentJson);

		return JsonUtils.toJson(reqMap);
	}

}
