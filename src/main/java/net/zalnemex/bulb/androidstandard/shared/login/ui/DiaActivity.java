/*
 * Dialog-styled screen that downloads an APK from the "url" extra into a folder on external
 * storage, shows progress and opens the package installer when done. onCreate sizes the window to
 * 90% of the display width and 50% of its height, then starts a background thread. That thread
 * updates the shared fields progress, leng and lengD and posts messages to mHandler, which updates
 * the views on the main thread. The button offers to cancel: confirming deletes the partial file
 * and sets interceptFlag to stop the loop, finishing with result 1, while a completed download
 * finishes with result 2.
 */
package net.zalnemex.bulb.androidstandard.shared.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import net.zalnemex.bulb.R;
import net.zalnemex.bulb.system.SystemConfigFactory;

public class DiaActivity extends Activity implements View.OnClickListener {
	File ApkFile;
	private ProgressBar mProgress;
	/**
	 * Handler message codes: DOWN_UPDATE refreshes the progress views, DOWN_OVER installs the file
	 * and closes the screen.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private int progress;
	private TextView tv1;
	private TextView tv2;
	private Thread downLoadThread;
	private static final String savePath = "/sdcard/IemsAndroid/";
	private static String saveFileName = "/sdcard/IemsAndroid/IemsAndroid.apk";
	/**
	 * Set on the main thread by the cancel dialog and read by the download thread at the end of
	 * each loop pass.
	 */
	private boolean interceptFlag = false;
	private static final String DOWNLOAD_FOLDER_NAME = "CLinkDownload";
	private String adName;
	private String apkUrl;
	private double lengd1;
	private AlertDialog quxiaoDialog;
	private double lengD;
	DecimalFormat df = new DecimalFormat("#.00");
	String leng;
	TextView button1, button2;
	String apkFilePath1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setTitle("测试对话框式activity");
		setFinishOnTouchOutside(false);// 设置窗口外不可点击
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_alert);// 设置图标
		setContentView(R.layout.diog);

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		getWindow().setAttributes(p); // 设置生效

		mProgress = (ProgressBar) findViewById(R.id.progress);
		tv1 = (TextView) findViewById(R.id.textView11);
		tv2 = (TextView) findViewById(R.id.textView22);
		button1 = (TextView) findViewById(R.id.button1);
		// name becomes the file name inside the download folder; url is the source the thread
		// downloads from.
		adName = getIntent().getStringExtra("name");
		apkUrl = getIntent().getStringExtra("url");
		downloadApk();
		button1.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == button1) {
			showDialog();
		}

	}

	/* 下载提示 */
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DiaActivity.this);
		builder.setTitle(getResources().getString(R.string.message));
		builder.setCancelable(false);
		builder.setMessage(getResources().getString(R.string.message2));
		builder.setNeutralButton(getResources().getString(R.string.quxiao),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Confirming deletes any partial file, stops the download loop at its next check and exits
		// with result code 1, distinct from the 2 used after a completed download.
		builder.setPositiveButton(getResources().getString(R.string.queding),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						// 下载可能尚未创建文件
						if (ApkFile != null && ApkFile.exists()) {
							ApkFile.delete();
						}
						dialog.dismiss();
						interceptFlag = true;
						SystemConfigFactory
								.getInstance(DiaActivity.this)
								.getSystemConfig().setdianji("1");
						DiaActivity.this.setResult(1);
						DiaActivity.this.finish();
					}
				});
		quxiaoDialog = builder.create();
		quxiaoDialog.show();
	}

	private void downloadApk() {

		downLoadThread = new Thread(mdownApkRunnable);

		downLoadThread.start();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				tv1.setText(progress + "%");
				tv2.setText(leng + "/" + df.format(lengD) + "M");
				mProgress.setProgress(progress);
				break;

			case DOWN_OVER:

				// Runs on the main thread after the last read; installApk returns without action
				// if the file is missing or empty.
				installApk(apkFilePath1);
				SystemConfigFactory
						.getInstance(DiaActivity.this).getSystemConfig()
						.setdianji("1");
				DiaActivity.this.setResult(2);
				DiaActivity.this.finish();
				break;
			default:
				break;
			}
		}

	};

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = (int) conn.getContentLength();
				double length1 = (double) conn.getContentLength();
				InputStream is = conn.getInputStream();
				String apkFilePath = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append(File.separator).append(DOWNLOAD_FOLDER_NAME)
						.toString();
				File file = new File(apkFilePath);

				if (!file.exists()) {
					file.mkdir();
				}
				String targetPath = new StringBuilder(Environment
						.getExternalStorageDirectory().getAbsolutePath())
						.append(File.separator).append(DOWNLOAD_FOLDER_NAME)
						.append(File.separator).append(adName).toString();
				File target = new File(targetPath);
				// Comparing canonical paths keeps the target inside the download folder, so a name
				// with "../" that escapes it is rejected before any file is created.
				if (!target.getCanonicalPath().startsWith(
						file.getCanonicalPath() + File.separator)) {
					is.close();
					throw new IOException("Invalid file name: " + adName);
				}
				apkFilePath1 = targetPath;
				ApkFile = target;
				FileOutputStream fos = new FileOutputStream(ApkFile);

				int count = 0;
				byte[] buf = new byte[1024];
				do {

					// At end of stream read returns -1; the update is still posted, then DOWN_OVER
					// is sent and the loop exits without writing.
					int numread = is.read(buf);
					count += numread;
					// For a 2,097,152-byte file after 1,048,576 bytes, progress is 50, lengD is
					// 2.0 MB and lengd1 is 1.0, shown as "1.00/2.00M".
					progress = (int) (((float) count / length) * 100);
					lengD = (float) ((length1 / 1024) / 1024);
					lengd1 = (double) (((progress * lengD) / 100));
					int length_2 = df.format(lengd1).length();
					// "#.00" prints values below 1 without a leading zero, e.g. 0.5 gives ".50",
					// which becomes "0.50" here.
					if (df.format(lengd1).length() <= 3) {
						leng = df.format(lengd1).replace(".", "0.");
					} else {
						leng = df.format(lengd1);
					}

					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);

				} while (!interceptFlag);

				// Both streams are closed after either end of stream or a cancel, but not when an
				// exception skips to the catch blocks.
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 安装apk文件
	 */
	public void installApk(String name) {

		File apkfile = new File(name);
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		File file = new File(name);
		if ((file == null) || (file.length() <= 0) || (!(file.exists()))
				|| (!(file.isFile()))) {
			return;
		}
		i.setDataAndType(Uri.parse("file://" + name),
				"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);

	}

}
