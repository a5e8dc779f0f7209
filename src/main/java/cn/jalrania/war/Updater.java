/*
 * Downloads one update package over HTTP into the app's external files folder through a single
 * process-wide instance. download reads the URL from the update.url manifest meta-data, copies the
 * response body in 8 KB chunks to update.apk, and passes progress to the listener as it goes. The
 * call blocks until the copy ends or fails.
 */
package cn.jalrania.war;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package named by the meta-data update.url.
 */
public class Updater {
	public interface ProgressListener {
		void onProgress(int progress);
	}

	private static String TAG = Updater.class.getSimpleName();
	private static Updater instance = null;
	private final Context context;

	private Updater(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept for every later call; Context arguments to later
	 * calls are ignored.
	 */
	public static Updater getInstance(Context context) {
		if (instance == null)
			instance = new Updater(context);
		return instance;
	}

	/**
	 * Saves the package in the app's external files folder, reporting the percent of the content
	 * length done. Returns the file's path, or null on any failure.
	 */
	public String download(ProgressListener listener) {
		HttpURLConnection conn = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			conn = (HttpURLConnection) new URL(info.metaData.getString("update.url")).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			// Holds -1 when the server sends no length, and the check in the loop then skips all
			// progress reports. It is a long, so done * 100 cannot overflow: with length 2,000,000
			// and 1,000,000 bytes done, progress is 50.
			long length = conn.getContentLength();
			// Every download writes to the same file name, replacing the package from an earlier
			// run.
			File file = new File(context.getExternalFilesDir(null), "update.apk");
			// Both streams are closed when this block exits, so the file is complete before its
			// path is returned.
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					if (length > 0)
						listener.onProgress((int) (done * 100 / length));
				}
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Log.e(TAG, "download failed", e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
