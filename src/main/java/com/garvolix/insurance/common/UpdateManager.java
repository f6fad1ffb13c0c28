package com.garvolix.insurance.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garvolix.crazycarinsurance.AppContext;
import com.garvolix.crazycarinsurance.AppException;
import com.garvolix.crazycarinsurance.R;
import com.garvolix.insurance.bean.Update;
import com.garvolix.insurance.urlapi.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the server for a newer release, offers it, downloads the package and hands it to the
 * installer.
 */
public class UpdateManager {

	private static final UpdateManager updateManager = new UpdateManager();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context mContext;
	private ProgressDialog checkingDialog;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;

	public static UpdateManager getUpdateManager() {
		return updateManager;
	}

	/** With showMsg it also says that it checks, and when the app is the latest. */
	public void checkAppUpdate(Context context, final boolean showMsg) {
		mContext = context;
		if (showMsg) {
			checkingDialog = ProgressDialog.show(context, null,
					context.getString(R.string.app_check_upgrade_tips), true, true);
		}
		final AppContext appContext = (AppContext) context.getApplicationContext();
		new Thread() {
			@Override
			public void run() {
				try {
					final Update update = ApiClient.checkVersion(appContext);
					handler.post(new Runnable() {
						public void run() {
							dismissChecking();
							if (update != null && update.getVersionCode() > getVersionCode()) {
								showNoticeDialog(update);
							} else if (showMsg) {
								Toast.makeText(mContext, R.string.app_latest, Toast.LENGTH_SHORT).show();
							}
						}
					});
				} catch (final AppException e) {
					handler.post(new Runnable() {
						public void run() {
							dismissChecking();
							if (showMsg) {
								e.makeToast(mContext);
							}
						}
					});
				}
			}
		}.start();
	}

	private void dismissChecking() {
		if (checkingDialog != null && checkingDialog.isShowing()) {
			checkingDialog.dismiss();
		}
		checkingDialog = null;
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showNoticeDialog(final Update update) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.app_upgrade_title)
				.setView(LayoutInflater.from(builder.getContext()).inflate(R.layout.update_message, null))
				.setPositiveButton(R.string.app_upgrade_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog(update.getDownloadUrl());
					}
				})
				.setNegativeButton(R.string.app_upgrade_later, null).show();
	}

	private void showDownloadDialog(final String url) {
		final File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			Toast.makeText(mContext, R.string.app_upgrade_no_sdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		View view = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.app_download_newapp_progress_title).setView(view)
				.setCancelable(false).show();
		new Thread() {
			@Override
			public void run() {
				final File apk = new File(dir, "crazycarinsurance.apk");
				boolean done = download(url, apk);
				handler.post(new Runnable() {
					public void run() {
						downloadDialog.dismiss();
						if (done) {
							install(apk);
						} else {
							Toast.makeText(mContext, R.string.app_upgrade_error, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	private boolean download(String url, File apk) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			final int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
				count += n;
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				handler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
