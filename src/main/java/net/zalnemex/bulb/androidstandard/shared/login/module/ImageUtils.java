package net.zalnemex.bulb.androidstandard.shared.login.module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The splash advert image. Task downloads it and keeps it in one file on external storage (a new
 * advert replaces it), getImage reads that file back, scaleImage fits it to the screen width.
 */
public class ImageUtils {

	private static final String AD_FOLDER_NAME = "CLinkDownload";
	private static final String AD_FILE_NAME = "advimage";

	/** Called on the main thread; isget is false and bt null when there is no image. */
	public interface MyListener {
		void myListener(boolean isget, Bitmap bt);
	}

	private static File getImageFile() {
		return new File(new File(Environment.getExternalStorageDirectory(), AD_FOLDER_NAME),
				AD_FILE_NAME);
	}

	/** Reads the stored advert image on a background thread and hands it to listener. */
	public void getImage(final MyListener listener) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				File file = getImageFile();
				return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
			}

			@Override
			protected void onPostExecute(Bitmap bt) {
				listener.myListener(bt != null, bt);
			}
		}.execute();
	}

	/** Shows bt across the full screen width, its height scaled in proportion. */
	public void scaleImage(Activity activity, ImageView imageView, Bitmap bt) {
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = (int) ((long) bt.getHeight() * width / bt.getWidth());
		imageView.setImageBitmap(Bitmap.createScaledBitmap(bt, width, height, true));
	}

	/**
	 * Downloads the image at the URL passed to execute and stores it as the advert image; the
	 * listener gets isget true only when the image was read and saved.
	 */
	public class Task extends AsyncTask<String, Void, Bitmap> {

		private final MyListener listener;

		public Task(MyListener listener) {
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				byte[] data;
				try {
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					InputStream is = conn.getInputStream();
					try {
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						int numread;
						while ((numread = is.read(buf)) > 0) {
							bytes.write(buf, 0, numread);
						}
						data = bytes.toByteArray();
					} finally {
						is.close();
					}
				} finally {
					conn.disconnect();
				}
				Bitmap bt = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bt == null) {
					return null;
				}
				File file = getImageFile();
				file.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(file);
				try {
					os.write(data);
				} finally {
					os.close();
				}
				return bt;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bt) {
			listener.myListener(bt != null, bt);
		}
	}
}
