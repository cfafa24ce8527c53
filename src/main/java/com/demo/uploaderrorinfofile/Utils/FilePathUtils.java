/*
 * Picks the directory for error logs: a folder named after the app's label on mounted external
 * storage, else the app's internal files directory. The storage state is read on each call, so the
 * answer can change between calls.
 */
package com.demo.uploaderrorinfofile.Utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import net.zalnemex.bulb.androidstandard.utils.PackageManagerUtils;

import org.apache.commons.lang.StringUtils;

/*
 * 获取文件路径的类。
 */
public class FilePathUtils {

	public static String getFilePath(Context ctx) {
		String filePath = getSDAppDirPath(ctx);
		// The external path is null whenever storage isn't mounted, which isEmpty treats as empty,
		// so the internal directory is used instead.
		if (StringUtils.isEmpty(filePath)) {
			filePath = getAppDirPath(ctx);
		}
		return filePath;
	}

	public static String getSDRootPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdRootDir = Environment.getExternalStorageDirectory();
			return sdRootDir.toString();
		}
		return null;
	}

	public static String getSDAppDirPath(Context ctx) {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			File sdRootDir = Environment.getExternalStorageDirectory();
			String appName = PackageManagerUtils.getInstance(ctx).getAppName();
			File appDir = new File(sdRootDir, appName);
			return appDir.toString();
		}
		return null;
	}

	public static String getAppDirPath(Context ctx) {
		return ctx.getFilesDir().getAbsolutePath();
	}

}
