/*
 * Buffers visit-log entries in static state and submits them in batches. Each setdata call builds
 * one entry from the stored user message and the current time. The content "关闭" adds no entry and
 * instead sets flag, which flushes whatever is buffered. A batch is sent once five entries are
 * held, or on a flush with at least one entry, and the list is then cleared. Submit uses the last
 * context and account id passed in, so state is shared by all callers.
 */
package net.zalnemex.iems.journalrecord.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalnemex.bulb.androidstandard.baidu.BaiduUtils;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.system.SystemConfigFactory;
import net.zalnemex.iems.R;
import net.zalnemex.iems.journalrecord.control.JournalRecordFactory;
import net.zalnemex.iems.utils.IOUtils;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

@SuppressLint("SimpleDateFormat")
public class JournalRecordutils {
	private static List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public static boolean flag = false;
	private static Context context1;
	private static String accountId;

	public static void setdata(Context context, String oprtContent) {
		context1 = context;
		// The close marker only requests a flush.
		if (!oprtContent.equals("关闭")) {
			String userMessage = SystemConfigFactory.getInstance(context)
					.getSystemConfig().getUserMessage();
			if (StringUtils.isBlank(userMessage)) {
				// Without a stored user message nothing is buffered, and the batch check below is
				// skipped for this call.
				return;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sdf.format(new Date());
			Map mapData = JsonUtils.fromJsonToCaseInsensitiveMap(userMessage);
			// accountId is overwritten by each entry, so a batch is sent under the account of its
			// latest entry.
			accountId = MapUtils.getString(mapData, "accountId");
			String accountName = MapUtils.getString(mapData, "accountName");
			String username = MapUtils.getString(mapData, "username");
			// A missing accountType becomes 0.
			int accountType = MapUtils.getIntValue(mapData, "accountType");

			Map<String, Object> message = new HashMap<String, Object>();
			message.put("oprtTime", date);
			message.put("appType", "1");
			message.put("oprtContent", oprtContent);
			message.put("accountName", accountName);
			message.put("username", username);
			message.put("accountType", accountType);
			// If the version lookup throws, the entry is still added, just without appVersion.
			try {
				String versionName = BaiduUtils.getVersionName(context);
				message.put("appVersion", versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(message);
		} else {
			flag = true;
		}
		// Example: four entries followed by "关闭" sends a batch of four. A "关闭" on an empty list
		// leaves flag true, so the next entry is sent at once as a batch of one.
		if (list.size() == 5 || (flag && list.size() > 0)) {
			Submit(list);
			// flag is reset and the list cleared only after Submit, so the next batch starts
			// empty.
			flag = false;
			list.clear();
		}
	}

	public static void Submit(List<Map<String, Object>> list_s) {

		// The context last given to setdata must be an Activity, because it is cast to one below.
		String jsonparams = IOUtils.wrapLToJson(accountId,
				context1.getResources().getString(R.string.visitLogRecord_ver),
				list_s);
		Log.d("***jsonparams日志***", jsonparams);
		JournalRecordFactory.getControl().visitLogRecord("VisitLogRecordback",
				(Activity) context1, jsonparams);

	}

}
