/*
 * Uploads crash log files from the log directory to the configured server and deletes each file
 * the server accepts. Both single-file methods build the same request: a files map naming the path
 * under errfile, plus a param JSON string with product version, an empty account id, and app name,
 * version, account and phone model. uploadFile gets its result through a Handler on the calling
 * thread, while uploadFileWaitDone blocks on the task. Both end in uploadFileCallBack, which
 * deletes the file only when resultCode is 0.
 */
package com.demo.uploaderrorinfofile.armor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.demo.uploaderrorinfofile.Utils.FilePathUtils;
import com.demo.uploaderrorinfofile.Utils.HttpClientUpLoadTask;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;
import com.demo.uploaderrorinfofile.Utils.url.URLFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

public class UpLoadErrorFile {
	private static final String logTag = UpLoadErrorFile.class.getSimpleName();
	/**
	 * Caps how many files one uploadFile() call sends; with 12 files present, only the first 5 are
	 * sent.
	 */
	private static final int MAXUPLOADFILES = 5;
	private Context context = null;

	public UpLoadErrorFile(Context ctx) {
		this.context = ctx;
	}
	
	/**
	 * Makes the same directory choice AppArmor uses when writing, so uploads find the files it
	 * saved; creates the directory when it is missing.
	 */
	private String getLogDir() {
		String logDir = FilePathUtils.getFilePath(this.context);
		try {
			File logDirFile = new File(logDir);
			if (!logDirFile.exists()) {
				logDirFile.mkdirs();
				Log.d(logTag, String.format("make dir success<%s>.",
						logDirFile.getAbsolutePath()));
			}
		} catch (Exception e) {
			Log.e(logTag, "make dir error.", e);
		}
		return logDir;
	}

	/**
	 * 获取DIR下的文件列表。
	 */
	public void listLogFiles() {
		String logDIRPath = getLogDir();
		File logDIR = new File(logDIRPath);
		File[] files = logDIR.listFiles();
		if (files == null) {
			return;
		} else {
			for (File file : files) {
				Log.d(logTag, "error file:" + file.getAbsolutePath());
			}
		}
	}

	public void uploadFile() {
		String logDIRPath = getLogDir();
		File logDIR = new File(logDIRPath);
		// Entries are taken in listFiles order, which is unspecified, and any entry is sent, not
		// only .log files.
		File[] files = logDIR.listFiles();
		if (files == null || files.length <= 0) {
			Log.d(logTag, "Congratulation, no errorlog file.");
		} else {
			for (int i=0; i<files.length && i<MAXUPLOADFILES; i++) {
				uploadFile(files[i].getAbsolutePath());
			}
		}
	}

	/**
	 * 上传文件。
	 * 
	 * @param filepath
	 */
	@SuppressLint("HandlerLeak")
	public void uploadFile(final String filepath) {
		Log.d(logTag, "upload error file:" + filepath);
		// prepare Message to get result data
		Handler uploadFileHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String resultData = (String) msg.obj;
				uploadFileCallBack(resultData, filepath);
			}
		};

		// 获取上传地址
		String url = URLFactory.getInstance(this.context).getServicesURL()
				.getUploadErrorLogURL();
		// 生成参数串
		Map paramMap = new HashMap();
		Map files = new HashMap();
		files.put("errfile", filepath);
		paramMap.put("files", files);
		Map data = new HashMap();
		String appname = PackageManagerUtils.getInstance(this.context).getAppName();
		data.put("appname", appname);
		String localVersion = PackageManagerUtils.getInstance(this.context)
				.getVersionName();
		data.put("version", localVersion);
		String account = AppArmor.getInstance().getFULLACCOUNT();
		data.put("account", account);
		data.put("phoneType", android.os.Build.MODEL);

		Map param = new HashMap();
		// 添加服务的产品版本
		param.put("proVersion", "1.0");
		// 添加帐号信息
		String accountId = "";
		param.put("accountId", accountId);
		// 添加数据信息
		param.put("data", data);
		// param is embedded as a JSON string, so the server receives it as one text part, e.g.
		// {"proVersion":"1.0","accountId":"","data":{...}}.
		paramMap.put("param", JsonUtils.toJson(param));
		Log.d("json 串",JsonUtils.toJson(param));
		// 开始上传
		HttpClientUpLoadTask uploadFileTask = new HttpClientUpLoadTask();
		uploadFileTask.setTargetMessage(uploadFileHandler.obtainMessage());
		// Returns at once; the result arrives later through the Message set above.
		uploadFileTask.execute(url, JsonUtils.toJson(paramMap));
	}

	/*
	 * 上传文件。使用了同步模式。
	 */
	public void uploadFileWaitDone(final String filepath) {
		Log.d(logTag, "upload error file:" + filepath);

		// 获取上传地址
		String url = URLFactory.getInstance(this.context).getServicesURL()
				.getUploadErrorLogURL();
		// 生成参数串
		Map paramMap = new HashMap();
		Map files = new HashMap();
		files.put("errfile", filepath);
		paramMap.put("files", files);
		Map data = new HashMap();
		String appname = PackageManagerUtils.getInstance(this.context).getAppName();
		data.put("appname", appname);
		
		String localVersion = PackageManagerUtils.getInstance(this.context)
				.getVersionName();
		data.put("version", localVersion);
		String account = AppArmor.getInstance().getFULLACCOUNT();
		data.put("account", account);
		data.put("phoneType", android.os.Build.MODEL);
		
		Map param = new HashMap();
		// 添加服务的产品版本
		param.put("proVersion", "1.0");
		// 添加帐号信息
		param.put("accountId", "");
		// 添加数据信息
		param.put("data", data);
		paramMap.put("param", JsonUtils.toJson(param));
		Log.d("json 串",JsonUtils.toJson(param));
		// 开始上传
		HttpClientUpLoadTask uploadFileTask = new HttpClientUpLoadTask();
		uploadFileTask.execute(url, JsonUtils.toJson(paramMap));
		// get() waits for doInBackground; no Message is set here, so the callback is called
		// directly.
		try {
			// 获取返回值内容
			String resultData =  uploadFileTask.get();
			// 回调
			uploadFileCallBack(resultData, filepath);
		} catch (Exception e) {
			// A failed or interrupted wait skips the callback, leaving the file in place.
			e.printStackTrace();
		}
	}

	/**
	 * 回调。
	 * 
	 * @param resultData
	 * @param filepath
	 */
	private final void uploadFileCallBack(String resultData, String filepath) {
		// A blank result or path is only logged, and the file is kept.
		if (StringUtils.isBlank(resultData)
				|| StringUtils.isBlank(filepath)) {
			Log.d(logTag, "uploadFileCallBack occur error.");
		} else {
			Log.d(logTag, "uploadFileCallBack receive resultData: "
					+ resultData);
			Map resultDataMap = JsonUtils
					.fromJsonToCaseInsensitiveMap(resultData);
			// resultCode arrives as text such as "0"; getIntValue parses it, and a missing or
			// unparsable value gives -1.
			int resultCode = MapUtils.getIntValue(resultDataMap, "resultCode",
					-1);
			if (resultCode == 0) {
				File f = new File(filepath);
				// Code 0 also covers a 200 reply without a body.
				if (f.exists()) {
					// we think that if the file has been uploaded, we can remove the original errorlogfile.
					f.delete();
					Log.d(logTag, "delete errorlog file ok. " + filepath);
				} else {
					Log.d(logTag, "errorlog file not exists. " + filepath);
				}
			} else {
				Log.d(logTag, "uploadFileCallBack resultCode=" + resultCode);
			}
		}
	}
}
