/*
 * Acts as the launch gate: it asks UpdateService to check for an update, reacts to the service's
 * local broadcasts, and either guides the user through confirming and downloading a new package
 * or, when no update is reported, checks the phone-state and storage permissions before opening
 * AppActivity. The static action field holds the last step received and outlives any one instance,
 * so a recreated activity rebuilds the matching dialog in onCreate. The static app field lets the
 * static dialog fragments call back into the current instance. Permission refusals lead to the
 * settings prompt, and returning from settings runs checkPermission again.
 */
package cn.jalrania.war;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.dq.ylws.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class UpdateActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request code for the runtime permission prompt; onRequestPermissionsResult treats only this
	 * code as a permission answer.
	 */
	public final static int CODE_MULTI_PERMISSION = 100;
	/**
	 * Request code for the settings screen opened by openAppDetails; onActivityResult runs
	 * checkPermission again when it returns.
	 */
	public final static int CODE_MULTI_BACKCHECKPERMISSION=2;
	public final static String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	public final static String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	public final static String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
	/**
	 * Checked in this order by getNoGrantedPermission; all three must be granted before
	 * AppActivity opens.
	 */
	private final static String[] requestPermissions={
			PERMISSION_READ_PHONE_STATE,
			PERMISSION_WRITE_EXTERNAL_STORAGE,
			PERMISSION_READ_EXTERNAL_STORAGE
	};
	private static String TAG = UpdateActivity.class.getSimpleName();
	public static final String ACTION = "ACTION";
	public static final String KEY_PROGRESS = "progress";
	/**
	 * Step codes sent under ACTION in service broadcasts and kept in action; the receiver and
	 * onResume treat values below UPDATE_NOT_FOUND as update steps.
	 */
	public static final int SHOW_UPDATE_CONFIRM = 1;
	public static final int PUBLISH_PROGRESS = 2;
	public static final int SHOW_DOWNLOAD_FAILED_DIALOG = 3;
	public static final int START_INSTALL = 4;
	public static final int SHOW_CONNECT_FAILED_DIALOG = 5;
	public static final int UPDATE_NOT_FOUND = 10;
	/**
	 * Static, so it outlives the activity instance; 0 means no step yet, which makes onCreate ask
	 * the service to check for an update.
	 */
	private static int action = 0;
	private ProgressDialog _download_progress_dialog;
	/**
	 * The one tracked dialog; each new dialog dismisses it before taking its place.
	 */
	private Dialog _dialog = null;
	/**
	 * Broadcast held back by the receiver while action is at or above UPDATE_NOT_FOUND; onResume
	 * replays it once.
	 */
	private Intent _last_intent = null;
	/**
	 * Set only when onCreate registers the receiver, which the UPDATE_NOT_FOUND path skips, so
	 * onDestroy unregisters only what was registered.
	 */
	private boolean registered = false;
	/**
	 * Current instance, set in onCreate and used by the fragments and by checkPermission.
	 */
	private static UpdateActivity app=null;
	/**
	 * Each dialog fragment dismisses the previous _dialog and replaces it, so only one tracked
	 * dialog is shown and onDestroy can dismiss it. The fragments are public static, as the
	 * FragmentManager requires, and reach the activity through app.
	 */
	public static class ConfirmDialogFragment extends DialogFragment {
		@Override
		@NonNull
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (app._dialog != null)
				app._dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(app);
			builder.setTitle("发现新版本")
					.setMessage("推荐在WIFI环境下安装")
					.setCancelable(false)
					.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ConfirmDialogFragment.this.dismiss();
							// Starts the download in UpdateService and swaps this dialog for the
							// progress dialog.
							app.sendDownloadIntent();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							ConfirmDialogFragment.this.dismiss();
							// Declining ends the activity and the process, so AppActivity is never
							// reached from here.
							app.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			app._dialog = builder.create();
			return app._dialog;
		}
	}

	public static class DownloadFailedDialogFragment extends DialogFragment {
		@Override
		@NonNull
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (app._dialog != null)
				app._dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(app);
			builder.setTitle(":( 下载失败")
					.setCancelable(false)
					.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							DownloadFailedDialogFragment.this.dismiss();
							app.sendDownloadIntent();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							app.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			app._dialog = builder.create();
			// With cancelable off and outside touches ignored, the buttons are the only way out.
			app._dialog.setCanceledOnTouchOutside(false);
			return app._dialog;
		}
	}

	public static class ConnectFailedDialogFragment extends DialogFragment {
		@Override
		@NonNull
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			if (app._dialog != null)
				app._dialog.dismiss();
			AlertDialog.Builder builder = new AlertDialog.Builder(app);
			builder.setTitle(":( 连接服务器失败")
					.setCancelable(false)
					.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							app.finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			app._dialog = builder.create();
			app._dialog.setCanceledOnTouchOutside(false);
			return app._dialog;
		}
	}

	/**
	 * Stores the step in action before acting on it, so onCreate and onResume see the latest step;
	 * an intent without extras is ignored.
	 */
	private void _process_msg(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			return;
		action = bundle.getInt(ACTION);
		if (action == SHOW_UPDATE_CONFIRM) { // 弹出对话框提示用户更新
			showUpdateDialog();
		} else if (action == PUBLISH_PROGRESS) { // 显示下载进度
			// Precondition: showDownloadProgressDialog has already created the progress dialog.
			int progress = bundle.getInt(KEY_PROGRESS);
			_download_progress_dialog.setProgress(progress);
		} else if (action == SHOW_DOWNLOAD_FAILED_DIALOG) { // 下载失败
			showDownloadFailedDialog();
		} else if (action == SHOW_CONNECT_FAILED_DIALOG) { // 连接服务失败
			showConnectFailedDialog();
		} else if (action == START_INSTALL) { // 下载成功开始安装
			// UpdateService has already launched the installer before sending this step, so the
			// activity and process end.
			finish();
			System.exit(0);
		}else if(action==UPDATE_NOT_FOUND){
			// No update: the permission check decides whether AppActivity opens.
			checkPermission();
		}
	}
	
	/**
	 * 提示用户跳转到APP应用详情界面手动授权
	 */
	private void openAppDetails() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.app_openquanxian);
		builder.setPositiveButton(R.string.app_shoudongshouquan, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens this package's system details page; the request code routes the return to
				// onActivityResult.
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + getPackageName()));
				app.startActivityForResult(intent,CODE_MULTI_BACKCHECKPERMISSION);
			}
		});
		builder.setNegativeButton(R.string.app_cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Refusing to grant by hand ends the activity and the process.
				finish();
				System.exit(0);
			}
		});
		builder.show();
	}

	/**
	 * Both calls run on the main thread, where broadcasts are also delivered, so the progress
	 * dialog exists before any PUBLISH_PROGRESS reaches _process_msg.
	 */
	private void sendDownloadIntent() {
		Intent update_intent = new Intent(UpdateActivity.this, UpdateService.class);
		update_intent.putExtra(ACTION, UpdateService.ACTION_DOWNLOAD);
		startService(update_intent);
		showDownloadProgressDialog();
	}

	private void showConnectFailedDialog() {
		    ConnectFailedDialogFragment dialog=new ConnectFailedDialogFragment();
		    FragmentManager fragmentManager = getSupportFragmentManager();
		    FragmentTransaction transaction = fragmentManager.beginTransaction();
		    transaction.add(dialog,"ConnectFailedFragment");
		    // commitAllowingStateLoss lets a broadcast that arrives after onSaveInstanceState add
		    // the dialog without an exception, at the cost of the dialog being lost if state is
		    // restored.
		    transaction.commitAllowingStateLoss();
	}

	private void showDownloadFailedDialog() {
		Log.d(TAG, "showDownloadFailedDialog()");
		DownloadFailedDialogFragment dialog=new DownloadFailedDialogFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(dialog,"DownloadFaildFragment");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Replaces whichever dialog is current with a 0 to 100 horizontal bar that the user cannot
	 * cancel.
	 */
	private void showDownloadProgressDialog() {
		if (_dialog != null)
			_dialog.dismiss();
		_download_progress_dialog = new ProgressDialog(UpdateActivity.this);
		_download_progress_dialog.setTitle("下载中...");
		_download_progress_dialog.setIndeterminate(false);
		_download_progress_dialog.setMax(100);
		_download_progress_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_download_progress_dialog.setCancelable(false);
		_download_progress_dialog.show();
		_dialog = _download_progress_dialog;
	}
	private void showMessageOKCancel(Activity activity,String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton("OK", okListener)
				.setNegativeButton("Cancel", null)
				.create()
				.show();
	}
	@SuppressLint("NewApi")
	private void showUpdateDialog() {
		DialogFragment dialog=new ConfirmDialogFragment();
		// A DialogFragment applies its own cancelable flag to the dialog it shows, so it is set on
		// the fragment as well as in the builder.
		dialog.setCancelable(false);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(dialog, "NoticeDialogFragment");
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Requests in two passes: first the denied permissions with no rationale flag, which on a
	 * first run is every denied one; only when there are none, the ones with a rationale. If both
	 * lists are empty, all three are granted and AppActivity opens. Example: storage write refused
	 * once before gives an empty first list and a second list holding it, so it is requested
	 * again.
	 */
	public void checkPermission(){
		List<String> permissionsList =getNoGrantedPermission(false);
		List<String> shouldRationalePermissionsList=getNoGrantedPermission(true);
		if (permissionsList.size() > 0) {
			ActivityCompat.requestPermissions(app, permissionsList.toArray(new String[permissionsList.size()]), CODE_MULTI_PERMISSION);
			Log.d(TAG,"showMessageOKCancel requestPermissions permissionsList");
		}else {
			if (shouldRationalePermissionsList.size() > 0) {
				ActivityCompat.requestPermissions(app, shouldRationalePermissionsList.toArray(new String[shouldRationalePermissionsList.size()]), CODE_MULTI_PERMISSION);
				Log.d(TAG,"showMessageOKCancel requestPermissions shouldRationalePermissionsList");
			}else{
				//权限已经都通过了，可以将程序继续打开了
				jumpApp();
				System.out.println("::::::CODE_MULTI_PERMISSION::::::::::");
			}
		}
	}

	/**
	 * Returns the denied permissions whose rationale flag equals isRationale; one loop fills both
	 * lists but only one is returned. If checkSelfPermission throws, it shows a toast and returns
	 * null.
	 */
	public ArrayList<String> getNoGrantedPermission(boolean isRationale){
		ArrayList<String> permissionsList = new ArrayList<>();
		ArrayList<String> shouldRationalePermissionsList = new ArrayList<>();
		for (int i = 0; i < requestPermissions.length; i++) {
			String permission=requestPermissions[i];
			// Starts as denied, so a permission counts as missing unless the check reports it
			// granted.
			int result=PackageManager.PERMISSION_DENIED;
			try {
				result= ActivityCompat.checkSelfPermission(UpdateActivity.this, permission);
			}catch (RuntimeException e){
				Toast.makeText(app, "Please restart the machine try agagin", Toast.LENGTH_SHORT).show();
				return null;
			}
			if (result != PackageManager.PERMISSION_GRANTED){
				System.out.println("getNoGrantedPermission ActivityCompat.checkSelfPermission != PackageManager.PERMISSION_GRANTED:"+permission);
				if(ActivityCompat.shouldShowRequestPermissionRationale(UpdateActivity.this, permission)){
					System.out.println("shouldShowRequestPermissionRationale if");
					if(isRationale) {
						shouldRationalePermissionsList.add(permission);
					}
				} else{
					//第二次或者点了我们也不在提示了就走这里
					if(!isRationale){
						permissionsList.add(permission);
					}
					System.out.println("shouldShowRequestPermissionRationale else");
				}
			}
		}
		return isRationale?shouldRationalePermissionsList:permissionsList;
	}

	/**
	 * Finishing here keeps the back button from returning to this screen.
	 */
	public void jumpApp(){
		Intent intent = new Intent(this,AppActivity.class);
		this.startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if(CODE_MULTI_BACKCHECKPERMISSION==requestCode){
			checkPermission();//从设置界面返回后再次执行权限申请
		}
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		// Passing null means no saved view or fragment state is restored; the static action
		// decides what is rebuilt below.
		super.onCreate(null);
		app=this;
		setContentView(R.layout.main_loading);
        // Once no update was found, a new instance goes straight to AppActivity without
        // registering the receiver or starting the service.
        if(action==UPDATE_NOT_FOUND){
            startActivity(new Intent(this, AppActivity.class));
            finish();
        }else {
            // Registered before the service starts, so its first broadcast is received.
            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(UpdateService.RECEIVER_NAME));
            registered = true;
            Intent update_intent = new Intent(UpdateActivity.this, UpdateService.class);
            // Step 0 asks the service to check; other steps rebuild the screen for the last step,
            // and their intent carries no ACTION extra, so the service reads -1 and ignores it.
            switch (action) {
                case 0:
                    update_intent.putExtra(ACTION, UpdateService.ACTION_CHECK_UPDATE);
                    break;
                case SHOW_UPDATE_CONFIRM:
                    showUpdateDialog();
                    break;
                case PUBLISH_PROGRESS:
                    showDownloadProgressDialog();
                    break;
                case SHOW_DOWNLOAD_FAILED_DIALOG:
                    showDownloadFailedDialog();
                    break;
                case SHOW_CONNECT_FAILED_DIALOG:
                    showConnectFailedDialog();
                    break;
                case START_INSTALL:
                    System.exit(0);
                    break;
            }
            startService(update_intent);
        }
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy()");
		// The service is stopped along with the activity.
		stopService(new Intent(this,UpdateService.class));
		if (registered) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
			registered = false;
		}
				
		// Dismissing here keeps the tracked dialog from outliving the activity's window.
		if(_dialog!=null)
			_dialog.dismiss();
		super.onDestroy();
	}
			
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause()");
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if(requestCode==CODE_MULTI_PERMISSION){
			// An empty grantResults is an interrupted request, so it counts as refused.
			boolean isAllGranted=grantResults.length>0;
			for(int isGrant:grantResults){
				if(isGrant!=PackageManager.PERMISSION_GRANTED){
					isAllGranted=false;
					break;
				}
			}
			// A single refusal is enough to lead to the settings prompt.
			if(isAllGranted){
				jumpApp();
			}else{
				openAppDetails();
			}
		}else{
			// A result with any other request code also leads to the settings prompt.
			openAppDetails();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(TAG, "onRestoreInstanceState()");
		super.onRestoreInstanceState(savedInstanceState);
	}
			
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
		// Replays a held-back broadcast only while action is an update step from 1 to 9, then
		// clears it so it runs once.
		if(action > 0 && action < UPDATE_NOT_FOUND)
			if(_last_intent != null) {
				_process_msg(_last_intent);
				_last_intent = null;
			}
	}
			
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d(TAG, "onSaveInstanceState()");
		outState.putInt(ACTION, action);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Delivered on the main thread. While action is below UPDATE_NOT_FOUND each broadcast is
	 * handled at once; after the no-update step has been handled, a later broadcast is only stored
	 * in _last_intent.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(action<UPDATE_NOT_FOUND)
                _process_msg(intent);
            else
                _last_intent = intent;
        }
    };

}
