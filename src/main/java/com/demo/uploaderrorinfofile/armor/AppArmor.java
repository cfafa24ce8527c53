/*
 * Installs a process-wide handler for uncaught exceptions that writes a JSON crash report to a log
 * file and uploads it synchronously. uncaughtException calls handleException, which builds the
 * report with getErrorInfo, appends it to a new file through saveToErrorLogFile and passes that
 * file to UpLoadErrorFile. Files whose upload fails stay on disk for a later uploadFile call. The
 * static account value set here is read by the uploader when it builds the request.
 */
package com.demo.uploaderrorinfofile.armor;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.demo.uploaderrorinfofile.Utils.FileNameUtils;
import com.demo.uploaderrorinfofile.Utils.FilePathUtils;
import net.zalnemex.bulb.androidstandard.utils.JsonUtils;
import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.lang.StringUtils;

public class AppArmor implements Thread.UncaughtExceptionHandler {
	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static AppArmor INSTANCE = null;
	private static final String logTag = AppArmor.class.getSimpleName();
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	// 程序的Context对象
	private Context context = null;
	private static String FULLACCOUNT = null;

	private AppArmor() {
	}

	public static AppArmor getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new AppArmor();
		}
		return INSTANCE;
	}

	/**
	 * Only the first call takes effect: it keeps the previous default handler so crashes can still
	 * be passed on, and any later Context is ignored.
	 */
	public void register(Context ctx) {
		if (context == null) {
			context = ctx;
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.d(logTag,
				"Now enter AppArmor. In somewhere occur error. I try to save the error.");
		boolean isProcessed = handleException(thread, ex);
		// handleException always returns false, so when a previous handler existed it always gets
		// the crash; the sleep-and-kill branch runs only when there was none.
		if (!isProcessed && defaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	private boolean handleException(Thread thread, Throwable ex) {
		if (ex == null) {
			Log.d(logTag, "no exception info.");
		} else {
			String errorInfo = getErrorInfo(ex);
			Log.d(logTag, errorInfo);

			// A null path means writing failed, and then no upload is attempted.
			String errorLogFilePath = saveToErrorLogFile(errorInfo);
			if (StringUtils.isNotBlank(errorLogFilePath)) {
				Log.d(logTag, "error saved in file " + errorLogFilePath);
				UpLoadErrorFile uploader = new UpLoadErrorFile(this.context);
				// Blocks the crashing thread until the upload task returns, so the file is sent or
				// kept before the crash is passed on or the process is killed.
				uploader.uploadFileWaitDone(errorLogFilePath);
			}
		}
		return false;
	}

	/**
	 * 获取错误信息。
	 * 
	 * @param ex
	 */
	private String getErrorInfo(Throwable ex) {
		// 定义stackTrace for memory
		List<String> errorContents = new ArrayList<String>();
		// Frames are read from the throwable as it was thrown.
		StackTraceElement[] sts = ex.getStackTrace();
		Log.d("neirong", ex.toString() + "");
		if (sts != null) {
			for (StackTraceElement st : sts) {
				if (st != null && st.toString() != null) {
					errorContents.add(st.toString());
				}
			}
		}
		// Keys are stored lower-case here, e.g. errortime, phonetype and errorcontent, where
		// errorcontent holds one string per stack frame.
		Map errorInfoMap = new CaseInsensitiveMap();
		CharSequence errorTime = DateFormat.format("yyyy-MM-dd kk:mm:ss",
				new Date(System.currentTimeMillis()));
		errorInfoMap.put("errortime", errorTime);
		// get sdk relative info
		errorInfoMap.put("phonetype", android.os.Build.MODEL);
		errorInfoMap.put("androidsdkversion", android.os.Build.VERSION.SDK);
		errorInfoMap.put("androidreleaseversion", android.os.Build.VERSION.RELEASE);
		// get app version
		String localVersion = PackageManagerUtils.getInstance(this.context).getVersionName();
		errorInfoMap.put("appversion", localVersion);
		// get exception message
		errorInfoMap.put("errormessage", ex.toString());
		// get error content
		errorInfoMap.put("errorcontent", errorContents);
		return JsonUtils.toJson(errorInfoMap);
	}

	/**
	 * Returns the absolute path of the written file, or null if opening or writing throws.
	 */
	private String saveToErrorLogFile(String errorInfo) {
		String path = null;
		String fileName = genErrorFileName();
		String fileDir = getLogDir();
		try {
			File errorLogFile = new File(fileDir, fileName);
			Log.d(logTag,
					String.format("save error file is:%s",
							errorLogFile.getAbsolutePath()));
			// the true param is for append write to file
			PrintWriter pw = new PrintWriter(new FileOutputStream(errorLogFile,
					true));
			// Because of append mode, a second report in the same millisecond adds a line to the
			// same file rather than replacing it.
			pw.println(errorInfo);
			pw.flush();
			pw.close();
			path = errorLogFile.getAbsolutePath();
		} catch (Exception e) {
			Log.e(logTag, "write file error.", e);
		}
		return path;
	}

	private String getLogDir() {
		String logDir = FilePathUtils.getFilePath(context);
		try {
			File logDirFile = new File(logDir);
			if (!logDirFile.exists()) {
				logDirFile.mkdirs();
				Log.d(logTag, String.format("make dir success<%s>",
						logDirFile.getAbsolutePath()));
			}
			Log.d(logTag,
					String.format("log dir is:%s", logDirFile.getAbsolutePath()));
		} catch (Exception e) {
			Log.e(logTag, "make dir error.", e);
		}
		return logDir;
	}

	/**
	 * Produces names like <app label>-error-<17-digit timestamp>.log; an empty label gives a name
	 * that starts with the dash.
	 */
	private String genErrorFileName() {
		// appname
		String fileName = PackageManagerUtils.getInstance(this.context)
				.getAppName();
		// -
		fileName += "-";
		// errorlog
		fileName += "error";
		// -
		fileName += "-";
		// datetime
		fileName += FileNameUtils.genFileNameByDateTime();
		// .log
		return fileName + ".log";
	}
	
	/**
	 * Uploads up to five pending log files asynchronously through UpLoadErrorFile.
	 */
	public void uploadFile(){
		new UpLoadErrorFile(this.context).uploadFile();
	}

	public static String getFULLACCOUNT() {
		return FULLACCOUNT;
	}

	public static void setFULLACCOUNT(String FULLACCOUNT) {
		AppArmor.FULLACCOUNT = FULLACCOUNT;
	}
}
