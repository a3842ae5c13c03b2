/*
 * Offers an app update from a server version config, then downloads the APK, installs it, and
 * reports progress in a dialog or a notification. showUpdateDialog must run first: it checks the
 * config, sets the URL, file name, path and update type, and registers a network listener.
 * Confirming the dialog installs an existing matching APK or starts an async download into a
 * ".tmp" file. Download callbacks reach the main thread through a static Handler as messages (1
 * for progress, 3 for finished) carrying this instance. Completion, error or network loss cancels
 * notification 99 and unregisters the listener.
 */
package com.talvetra.vchat.module_im.versionupdate;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.api.response.AppConfigResponse;
import com.talvetra.vchat.bb.common.constants.AppConstants;
import com.talvetra.vchat.chat.common.util.NotificationUtils;
import com.talvetra.vchat.chat.common.util.StoragePaths;
import com.talvetra.vchat.bb.common.util.download.DownloadManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.FileUtils;
import com.talvetra.vchat.framework.util.PreferenceCache;
import com.talvetra.vchat.framework.util.ToastUtil;
import com.talvetra.vchat.module_im.event.FlagEvent;
import com.talvetra.vchat.module_im.dispatch.subscriber.ImSettingSubscriber;
import com.talvetra.vchat.module_im.service.ServiceManager;

import java.io.File;
import java.io.IOException;

public class VersionUpdater {
	private String apkUrl;
	private String versionName;
	private String apkFileName;
	private String apkFilePath;
	/**
	 * Set from the config's type: 1 keeps the dialog open with its own progress bar, and any other
	 * value uses a notification; an unparseable type falls back to 2.
	 */
	private int updateType;
	/**
	 * Written on the handler thread by updateProgress and read in onProgress to skip repeats. A
	 * nonzero value means progress has already been shown.
	 */
	private volatile int downloadProgress = 0;
	private ImSettingSubscriber networkListener = new ImSettingSubscriber() {
		@Override
		public void onEventMainThread(FlagEvent event) {
			if (event != null) {
				boolean flag = event.getFlag();
				// A false flag means failure only once progress is nonzero, so a flag that arrives
				// before the first reported percent is ignored.
				if (downloadProgress != 0 && !flag) {
					ToastUtil.show("更新失败,请检查你的网络");
					if (notificationManager != null)
						notificationManager.cancel(99);
					if (networkListener != null)
						networkListener.unregister();
				}
			}
		}
	};
	private ATVersionUpdateDialog updateDialog;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Handler(Callback) binds to the looper of the thread that first loads this class. Because it
	 * is static, removeCallbacksAndMessages(null) clears pending messages of every instance.
	 */
	private static Handler handler = new Handler(VersionUpdater::handleMessage);

	// what 1: progress update, what 3: download finished
	private static boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				if (msg.obj instanceof VersionUpdater)
					((VersionUpdater) msg.obj).updateProgress(msg.arg1);
				// Clearing obj drops the message's reference to the instance once it has been
				// handled.
				msg.obj = null;
				break;
			case 3:
				if (msg.obj instanceof VersionUpdater)
					((VersionUpdater) msg.obj).finishDownload();
				msg.obj = null;
				break;
			default:
				break;
		}
		return true;
	}

	private void updateProgress(int progress) {
		// Repeated values are skipped, so a second report of 42 posts nothing new.
		if (downloadProgress == progress) {
			return;
		}
		downloadProgress = progress;
		if (notificationBuilder != null && notificationManager != null) {
			String contentTxt = "正在下载 " + progress + "%";
			notificationBuilder.setProgress(100, progress, false).setContentText(contentTxt);
			notificationManager.notify(99, notificationBuilder.build());
		}
		// Only type 1 keeps the dialog showing, so other types never touch it here.
		if (updateType == 1) {
			updateDialog.updateProgress(progress);
		}
	}

	private void finishDownload() {
		VLog.info(AppConstants.INSTANCE.getLogTag(), "complete");
		// Message 3 is sent only when the notification fields are set (see onSuccess), so
		// notificationManager is non-null here.
		notificationManager.cancel(99);
		if (networkListener != null) {
			networkListener.unregister();
		}
	}

	public void showUpdateDialog(Activity activity, AppConfigResponse.VersionUpdateConfig versionUpdateConfig) {
		if (versionUpdateConfig == null) {
			return;
		}
		try {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (versionUpdateConfig.apkurl == null || versionUpdateConfig.version == null || null == versionUpdateConfig.type) {
				return;
			}
			// Prevents stacking a second dialog over one already showing.
			if (updateDialog != null && updateDialog.isShowing()) {
				return;
			}
			String downloadDir = String.valueOf(StoragePaths.getDownloadDir(DeviceInfo.INSTANCE.getAppContext2()));
			// The file name is built from the server's version string. Canonicalizing rejects
			// names that leave the download directory: "1.2" gives vchat_1.2.apk directly inside
			// it, while a version containing "../" resolves elsewhere and nothing is shown.
			if (!isFileInDir(downloadDir, "vchat_" + versionUpdateConfig.version + ".apk")) {
				return;
			}
			networkListener.register();
			try {
				updateType = Integer.parseInt(versionUpdateConfig.type);
			} catch (Exception e) {
				updateType = 2;
			}
			// Records when the prompt was last shown, as epoch millis.
			PreferenceCache.getInstance().put("sp_key_update_version_date", Long.valueOf(System.currentTimeMillis()));
			this.apkUrl = versionUpdateConfig.apkurl;
			this.versionName = versionUpdateConfig.version;
			this.apkFileName = "vchat_" + versionName + ".apk";
			this.apkFilePath = StoragePaths.getDownloadDir(DeviceInfo.INSTANCE.getAppContext2()) + File.separator + apkFileName;
			updateDialog = new ATVersionUpdateDialog(activity, versionUpdateConfig, updateType);
			updateDialog.setCanceledOnTouchOutside(false);
			updateDialog.setCancelable(false);
			updateDialog.setListener(new ATVersionUpdateDialog.Listener() {
				@Override
				public void onCancel() {
					if (updateDialog != null) {
						updateDialog.dismiss();
					}

				}

				@Override
				public void onConfirm() {
					if (updateDialog != null) {
						// Type 1 leaves the dialog up to show download progress.
						if (updateType != 1) {
							updateDialog.dismiss();
						}
					}
					//检测存储是否合法
					if (FileUtils.isExistingFile(apkFilePath) && !FileUtils.getApkPackageName(DeviceInfo.INSTANCE.getAppContext2(), apkFilePath).equals(AppEnvironment.context.getPackageName())) {
						FileUtils.deleteFile(apkFilePath);
					}
					if (com.talvetra.vchat.framework.util.FileUtils.isExistingFile(apkFilePath)) {
						//如果文件名存在。判断文件名是否是最后一个版本
						if (apkFilePath.endsWith(versionName + ".apk")) {
							installApk(DeviceInfo.INSTANCE.getAppContext2(), apkFilePath);
						} else {
							com.talvetra.vchat.framework.util.FileUtils.deleteFile(apkFilePath);
							startDownload();
							FileUtils.deleteRecursively(new File(apkFilePath));
						}
					} else {
						// Type 1 resets the dialog's bar to 0 and never builds a notification, so
						// no notification updates or message 3 follow for it.
						if (updateDialog != null && updateType == 1) {
							updateDialog.updateProgress(0);
						} else {
							showNotification();
						}
						startDownload();
					}
				}
			});
			updateDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean isFileInDir(String dir, String fileName) {
		try {
			File base = new File(dir).getCanonicalFile();
			File target = new File(base, fileName).getCanonicalFile();
			return base.equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	private void installApk(Context context, String apkFilePath) {
		if (context == null) {
			return;
		}
		File file = new File(apkFilePath);
		// Installs only a non-empty regular file; otherwise the call does nothing.
		if (file.length() > 0 && file.exists() && file.isFile()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".vchatProvider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			// A non-Activity context, such as the application context passed here, needs NEW_TASK
			// to start an activity.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	private void startDownload() {
		downloadApk();
	}


	private void downloadApk() {
		if (TextUtils.isEmpty(apkUrl)) {
			return;
		}
		DownloadManager manager = DownloadManager.getInstance();
		// Downloading under a ".tmp" name means a partial file never matches apkFilePath; it is
		// renamed only on success.
		manager.downloadAsync(apkUrl, StoragePaths.getDownloadDir(DeviceInfo.INSTANCE.getAppContext2()), apkFileName + ".tmp", new DownloadManager.DownloadListener() {
			@Override
			public void onSuccess(File file) {
				dismissDialog();
				boolean success = file.renameTo(new File(apkFilePath));
				if (success) {
					installApk(DeviceInfo.INSTANCE.getAppContext2(), apkFilePath);
				} else {
					ToastUtil.show("下载失败");
				}
				// Without a notification (type 1) there is nothing to cancel, so no finish message
				// is sent.
				if (notificationBuilder == null || notificationManager == null) {
					return;
				}
				// Drops queued progress messages so that none can repost notification 99 after
				// message 3 cancels it.
				handler.removeCallbacksAndMessages(null);
				Message message = handler.obtainMessage(3, VersionUpdater.this);
				handler.sendMessage(message);
			}

			@Override
			public void onError(Exception e) {
				VLog.info(AppConstants.INSTANCE.getLogTag(), "download error: " + e);
				handler.removeCallbacksAndMessages(null);
				// The toast and cleanup run on the handler's thread, after any queued progress is
				// removed.
				handler.post(() -> {
					ToastUtil.show("下载失败");
					if (notificationManager != null)
						notificationManager.cancel(99);
					if (networkListener != null)
						networkListener.unregister();
				});
			}

			@Override
			public void onProgress(int progress) {
				// Compares against the last handled value to avoid flooding the handler with
				// duplicate percentages.
				if (progress == downloadProgress) {
					return;
				}
				Message message = handler.obtainMessage(1, progress, 0, VersionUpdater.this);
				handler.sendMessage(message);
			}

			@Override
			public void onStart() {
			}
		});
	}

	private void showNotification() {
		// Created once; on API 26+ a notification channel "version_update" with low importance
		// must exist before notifying on it.
		if (notificationManager == null) {
			notificationManager = (NotificationManager) DeviceInfo.INSTANCE.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				CharSequence name = "软件更新";
				int importance = NotificationManager.IMPORTANCE_LOW;
				NotificationChannel channel = new NotificationChannel("version_update", name, importance);
				notificationManager.createNotificationChannel(channel);
			}
		}
		Context context = DeviceInfo.INSTANCE.getAppContext2();
		// Uses the page service's value as the icon when that service is available, otherwise the
		// launcher mipmap looked up by name.
		int smallIcon = ServiceManager.pageClassService == null ? context.getResources().getIdentifier("ic_launcher", "mipmap", context.getPackageName()) : ServiceManager.pageClassService.getPageType();
		notificationBuilder = new NotificationCompat.Builder(context, "version_update")
				.setSmallIcon(smallIcon)
				.setContentTitle((CharSequence) "新版本更新")
				.setContentText("正在下载...");
		Intent intent;
		if (TaskUtils.isAppInForeground(context)) {
			intent = new Intent(NotificationUtils.getLaunchAction(null));
		} else {
			intent = new Intent();
		}
		// The tap target class is set only when the page service exists; otherwise the intent
		// keeps just its action, or nothing.
		if (ServiceManager.pageClassService != null)
			intent.setClass(context, ServiceManager.pageClassService.getPageClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notificationBuilder.setContentIntent(pendingIntent);
		notificationManager.notify(99, notificationBuilder.build());
	}

	private void dismissDialog() {
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}

	/**
	 * Clearing the dialog lets a later showUpdateDialog build a new one; the URL, path and type
	 * fields keep their last values.
	 */
	public void reset() {
		dismissDialog();
		updateDialog = null;
	}
}
