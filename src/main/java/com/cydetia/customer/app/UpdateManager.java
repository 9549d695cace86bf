/*
 * Runs an app update check through UpdateUtil.checkUpdate. A newer, successful result opens a
 * dialog, "立即更新" starts a background download, and the finished file is handed to the package
 * installer. checkDialog is shared between the check callbacks, and isAuto decides whether result
 * tips are shown. Each outcome handled here ends with a call to onInstall or onFinish on the
 * listener.
 */
package com.cydetia.customer.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.customer.R;
import com.cydetia.customer.callback.IUpdateCallback;
import com.cydetia.customer.model.UpdateBean;
import com.cydetia.customer.util.SDCardUtil;
import com.cydetia.customer.util.ToastUtil;
import com.cydetia.customer.util.UpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：检查新版本，提示用户，下载更新包并启动安装。
 * 不安装的每条路径（无网络、检查失败、已是最新、用户放弃、下载失败）都回调 onFinish，
 * 启动安装后回调 onInstall。
 * updateStrategy：2 为强制更新（对话框只有“立即更新”），其他值为可选更新。
 */
public class UpdateManager {

	/**
	 * 强制更新
	 */
	private static final int STRATEGY_FORCE = 2;

	/**
	 * 操作回调
	 */
	public interface OnOperateListener {
		/** 已启动安装 */
		void onInstall();

		/** 检查结束，未安装 */
		void onFinish();
	}

	/**
	 * Called without a null check, so it must be set before any result arrives.
	 */
	private OnOperateListener listener;

	/**
	 * 自动检查（启动时）：无网络、失败、已是最新都不提示
	 */
	private boolean isAuto;

	/**
	 * Set in onPreExecute only when showProgress is true; each result callback clears it through
	 * dismissCheckDialog.
	 */
	private ProgressDialog checkDialog;

	/**
	 * @param listener
	 * @param isAuto
	 *            true 为启动时自动检查，不需处理的结果不提示；false 为用户手动检查，每个结果都提示
	 */
	public UpdateManager(OnOperateListener listener, boolean isAuto) {
		this.listener = listener;
		this.isAuto = isAuto;
	}

	/**
	 * 检查更新
	 * 
	 * @param context
	 *            Activity
	 * @param showProgress
	 *            检查期间是否显示“正在检查更新”进度框
	 */
	public void checkAppUpdate(final Context context, final boolean showProgress) {
		UpdateUtil.checkUpdate(context, new IUpdateCallback() {

			@Override
			public void onPreExecute() {
				if (showProgress) {
					checkDialog = ProgressDialog.show(context, null, "正在检查更新...");
				}
			}

			@Override
			public void onSuccess(UpdateBean bean) {
				dismissCheckDialog();
				// A reply with succes false counts as up to date. For example, latest "1.2.10"
				// against installed "1.2.9" compares 10 > 9, so the dialog opens; "1.2" against
				// "1.2.0" gives 0, so the user is told it is already the latest.
				if (!bean.succes || compareVersion(bean.latestVersion, getVersionName(context)) <= 0) {
					tip(context, "已是最新版本");
					listener.onFinish();
					return;
				}
				// The listener is not called here; the dialog buttons or the download report the
				// outcome.
				showUpdateDialog(context, bean);
			}

			@Override
			public void onNoNetwork(String errorMessage) {
				dismissCheckDialog();
				tip(context, errorMessage);
				listener.onFinish();
			}

			@Override
			public void onFail() {
				dismissCheckDialog();
				tip(context, "检查更新失败");
				listener.onFinish();
			}
		});
	}

	/**
	 * 发现新版本：显示更新说明；可选更新可以放弃
	 */
	private void showUpdateDialog(final Context context, final UpdateBean bean) {
		// setCancelable(false) keeps back presses from dismissing the dialog, so the user has to
		// choose a button and the listener is always reached.
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + bean.latestVersion)
				.setMessage(bean.message)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						download(context, bean.downloadUrl);
					}
				});
		// For a forced update no negative button is added, so downloading is the only way out of
		// the dialog.
		if (bean.updateStrategy != STRATEGY_FORCE) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					listener.onFinish();
				}
			});
		}
		builder.show();
	}

	/**
	 * 下载更新包到更新目录，显示下载进度，完成后启动安装
	 */
	private void download(final Context context, final String downloadUrl) {
		final String dir = SDCardUtil.getUpdateDir();
		// The storage message and onFinish are given even when isAuto is true, because ToastUtil
		// is called directly instead of through tip.
		if (dir == null) {
			ToastUtil.showMessage(context, "请检查你的存储卡");
			listener.onFinish();
			return;
		}
		View view = View.inflate(context, R.layout.update_progress, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
		final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
		final AlertDialog progressDialog = new AlertDialog.Builder(context)
				.setTitle("正在下载").setView(view).setCancelable(false).show();

		new AsyncTask<Void, Integer, File>() {

			@Override
			protected File doInBackground(Void... params) {
				// The fixed name means each download overwrites the previous update.apk.
				File apk = new File(dir, "update.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setReadTimeout(30 * 1000);
					// Any status other than 200 returns null, which onPostExecute reports as a
					// download failure.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						return null;
					}
					// Stays -1 when the server sends no length; no progress is then published and
					// the bar stays at 0.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[4096];
						int count = 0;
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							if (total > 0) {
								// The long multiply avoids int overflow on large files: 30,000,000
								// bytes times 100 exceeds Integer.MAX_VALUE. For example,
								// 15,000,000 of 60,000,000 bytes gives 25.
								publishProgress((int) (count * 100L / total));
							}
						}
					} finally {
						in.close();
						out.close();
						conn.disconnect();
					}
					return apk;
				} catch (Exception e) {
					e.printStackTrace();
					// Removes a partly written file; if the file was never created, delete just
					// returns false.
					apk.delete();
					return null;
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
				progressText.setText(values[0] + "%");
			}

			@Override
			protected void onPostExecute(File apk) {
				progressDialog.dismiss();
				if (apk == null) {
					ToastUtil.showMessage(context, "下载失败，请稍候再试");
					listener.onFinish();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed so startActivity works when context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					ToastUtil.showMessage(context, "无法安装更新");
					listener.onFinish();
					return;
				}
				ToastUtil.showMessage(context, context.getString(R.string.install_is_ok));
				listener.onInstall();
			}
		}.execute();
	}

	private void dismissCheckDialog() {
		// The isShowing check and the reset to null make repeated calls harmless.
		if (checkDialog != null && checkDialog.isShowing()) {
			checkDialog.dismiss();
		}
		checkDialog = null;
	}

	/**
	 * 手动检查时提示结果
	 */
	private void tip(Context context, String msg) {
		// Only the up-to-date, no-network and check-failed messages are silenced in auto mode.
		if (!isAuto) {
			ToastUtil.showMessage(context, msg);
		}
	}

	/**
	 * 当前应用版本名，取不到时为 "0"
	 */
	private static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// The "0" fallback makes any latest version with a non-zero segment count as newer.
			return name == null ? "0" : name;
		} catch (Exception e) {
			return "0";
		}
	}

	/**
	 * 按点分数字段比较版本号（非数字字符忽略，缺少的段为0），v1大于v2时为正
	 */
	private static int compareVersion(String v1, String v2) {
		// A null or empty version splits to a single "" segment, which toInt turns into 0.
		String[] a = (v1 == null ? "" : v1).split("\\.");
		String[] b = (v2 == null ? "" : v2).split("\\.");
		// Missing trailing segments count as 0, so "2" equals "2.0.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? toInt(a[i]) : 0;
			int y = i < b.length ? toInt(b[i]) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}

	private static int toInt(String s) {
		// Strips non-digits inside a segment, so "5beta" becomes 5 and "rc" becomes 0.
		String digits = s.replaceAll("[^0-9]", "");
		try {
			// Digit strings too long for an int throw NumberFormatException and count as 0.
			return digits.length() == 0 ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
