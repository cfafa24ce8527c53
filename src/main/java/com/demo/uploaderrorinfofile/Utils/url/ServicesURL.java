/*
 * Supplies the server address that error log files are uploaded to.
 */
package com.demo.uploaderrorinfofile.Utils.url;

public interface ServicesURL {
	
	/**
	 * 上传文件的地址。
	 * @return
	 */
	String getUploadErrorLogURL();
}
