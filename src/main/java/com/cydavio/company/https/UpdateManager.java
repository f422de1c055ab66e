package com.cydavio.company.https;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.cydavio.company.MyApplication;
import com.cydavio.company.R;
import com.cydavio.company.ui.base.BaseActivity;
import com.cydavio.company.utils.Tools;
import com.cydavio.company.utils.UrlUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONObject;

public class UpdateManager {
	private String savePath = "/.school51";
	private BaseActivity mContext;
	private FinalHttp fh;
	private HttpHandler mHandler;
	/**
	 * 1 marks a mandatory update; any other value leaves it optional.
	 */
	private int forcibly;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;

	public UpdateManager(BaseActivity context) {
		mContext = context;
		fh = new FinalHttp();
	}

	public void checkUpdate() {
		mContext.getJSON(UrlUtil.init("/base/get_company_update"),
				new Network.NetworkJsonCallback() {
					@Override
					public void jsonLoaded(JSONObject jsonObject, int status) {
						try {
							final JSONObject json = Tools.getJJson(jsonObject, "data");

							int current_version = getVersionCode(), new_version = Tools
									.getJNum(json, "version");
							// getVersionCode gives 0 on failure, so then any positive server
							// version prompts; equal versions show nothing.
							if (current_version < new_version) {
								forcibly = Tools.getJNum(json, "forcibly");
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										toDownload(Tools.getJStr(json,
												"download"));
									}
								};
								String message = (forcibly == 1 ? "客户端已经有最新更新，您必须更新才可使用！\n本次更新内容：\n"
										: "客户端已经有最新更新！\n本次更新内容：\n")
										+ Tools.getJStr(json, "content")
										+ "\n是否立即更新？";
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setMessage(message);
								builder.setTitle("更新提示");
								builder.setPositiveButton("立即更新", listener);
								// An optional update offers to postpone; a mandatory one offers
								// only to exit the app.
								if (forcibly != 1)
									builder.setNegativeButton("下次更新",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
								else
									builder.setNegativeButton("退出应用",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													((MyApplication) mContext
															.getApplicationContext())
															.exit();
													dialog.dismiss();
												}
											});
								// A forced update can't be put off with the back key either.
								builder.setCancelable(forcibly != 1);
								AlertDialog updateDialog = builder.create();
								updateDialog.setCanceledOnTouchOutside(false);
								updateDialog.show();
							}
						} catch (Exception e) {
							Tools.catchException(e);
						}
					}
				}, null);
	}

	private void toDownload(String url) {
		// mkdir creates one directory level only, so the card path itself must already exist.
		File file = new File(Tools.getCardPath() + savePath);
		if (!file.exists())
			file.mkdir();

		String save = Tools.getCardPath() + savePath + "/company_app.apk";
		mHandler = fh.download(url, save, false, new AjaxCallBack<File>() {

			@Override
			public void onStart() {
				showDownloadDialog();
			}

			@Override
			public void onLoading(long count, long current) {
				// With 512 of 2048 bytes, 0.25 × 100 gives 25. If count is 0, a float 0/0 is NaN
				// and casts to 0.
				int progress = (int) (((float) current / count) * 100);
				mProgress.setProgress(progress);
			}

			@Override
			public void onSuccess(File f) {
				// Starts the installer before dismissing the progress dialog.
				installApk(f);
				mDownloadDialog.dismiss();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				mDownloadDialog.dismiss();
				mContext.showError("下载失败，请稍后重试");
			}
		});
	}

	private int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Tools.catchException(e);
		}

		return versionCode;
	}

	/**
	 * Static form for callers without an UpdateManager; it also returns 0 when the lookup throws.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Tools.catchException(e);
		}

		return versionCode;
	}

	private void showDownloadDialog() {
		// When the activity is closing, the download is stopped instead of showing a dialog on it.
		if (!mContext.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.softupdate_progress, null);
			mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
			builder.setNegativeButton("取消更新",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancelling stops the download; for a mandatory update, the app exits
							// as well.
							mHandler.stop();
							if (forcibly == 1)
								((MyApplication) mContext
										.getApplicationContext()).exit();
						}
					});
			mDownloadDialog = builder.create();
			mDownloadDialog.setView(v, 0, 0, 0, 0);
			mDownloadDialog.setCanceledOnTouchOutside(false);
			mDownloadDialog.show();
			// The size is set after show() so that it applies to the dialog's created window.
			WindowManager.LayoutParams layoutParams = mDownloadDialog
					.getWindow().getAttributes();
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mDownloadDialog.getWindow().setAttributes(layoutParams);
		} else
			mHandler.stop();
	}

	private void installApk(File f) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + f.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
