/*
 * Runs on an IntentService worker thread and answers UpdateActivity only by local broadcasts on
 * RECEIVER_NAME, each carrying a step code under UpdateActivity.ACTION. A check request is
 * answered at once with UPDATE_NOT_FOUND; a download request asks Updater for the package, reports
 * rising progress, and then starts the installer or reports failure.
 */
package cn.jalrania.war;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.File;

public class UpdateService extends IntentService {
	public static final String RECEIVER_NAME = "cn.jalrania.war.update_service.receiver";
	public static final int ACTION_CHECK_UPDATE = 1;
	public static final int ACTION_DOWNLOAD = 2;
	private static String TAG = UpdateService.class.getSimpleName();

	/**
	 * Opens the system installer on the downloaded file; FLAG_ACTIVITY_NEW_TASK is needed when a
	 * service starts an activity. A null name does nothing.
	 */
	private void install(String file_name) {
		if (file_name != null) {
			final Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(file_name);
			Uri fileUri = Uri.fromFile(file);
			intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public UpdateService() {
		super(TAG);
	}

	private void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "onHandleIntent()");
		// -1 when the extra is missing, which matches neither action, so such intents are ignored.
		int action = intent.getIntExtra(UpdateActivity.ACTION, -1);
		if (action == ACTION_CHECK_UPDATE) {
			Intent broadcast_intent = new Intent(RECEIVER_NAME);
			broadcast_intent.putExtra(UpdateActivity.ACTION, UpdateActivity.UPDATE_NOT_FOUND);
			sendLocalBroadcast(broadcast_intent);
		} else if (action == ACTION_DOWNLOAD) {
			// A null file name from download is treated as failure.
			String filename = Updater.getInstance(getApplicationContext()).download(new Updater.ProgressListener() {
				int older_progress = 0;
				@Override
				public void onProgress(int progress) {
					// Only strictly higher values are broadcast: for 0, 3, 3, 2, 7 just 3 and 7 go
					// out, so 0 is never sent.
					if (older_progress < progress){
						older_progress = progress;
						Intent broadcast = new Intent(RECEIVER_NAME);
						broadcast.putExtra(UpdateActivity.ACTION, UpdateActivity.PUBLISH_PROGRESS);
						broadcast.putExtra(UpdateActivity.KEY_PROGRESS, progress);
						sendLocalBroadcast(broadcast);
					}
				}
			});
			
			if (filename != null) {
				// The installer is launched before START_INSTALL is sent, because that step makes
				// UpdateActivity exit the process.
				install(filename);
				Intent broadcast_intent = new Intent(RECEIVER_NAME);
				broadcast_intent.putExtra(UpdateActivity.ACTION, UpdateActivity.START_INSTALL);
				sendLocalBroadcast(broadcast_intent);
			} else {
				Intent broadcast_intent = new Intent(RECEIVER_NAME);
				broadcast_intent.putExtra(UpdateActivity.ACTION, UpdateActivity.SHOW_DOWNLOAD_FAILED_DIALOG);
				sendLocalBroadcast(broadcast_intent);				
			}
		}
	}
}
