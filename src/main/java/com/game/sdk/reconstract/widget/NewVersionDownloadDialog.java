/*
 * Shows a full-screen dialog that downloads a new APK through the system DownloadManager, tracks
 * its progress and offers an install button when done. One shared instance is kept;
 * showDownloadView builds the views, then startDownLoad either enqueues a download and saves its
 * id in shared preferences so a later show can resume tracking it, or jumps straight to the
 * finished state. A ContentObserver on GMDownloadManager.CONTENT_URI calls updateView on each
 * change until completion, when it is removed and downloadCompleted swaps the progress for the
 * install button, which runs startInstall.
 */
package com.game.sdk.reconstract.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.game.sdk.reconstract.base.Config;
import com.game.sdk.reconstract.model.VersionCheckResultEntity;
import com.game.sdk.reconstract.utils.GMDownloadManager;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;

public class NewVersionDownloadDialog {
    private Context mContext;
    private Handler mHandler;
    private Dialog mProgressDialog;

    private TextView newVersionTip_TV;
    private TextView progress_TV;
    private ImageView install_IV;
    private ProgressBar task_PB;

    private long downloadId;
    /**
     * Set when progress first reaches 100% and cleared by downloadCompleted; it stops updateView
     * from scheduling the completion step twice.
     */
    private boolean isDownloadCompleted = false;
    private boolean isForceUpdate = false;

    private DownloadManager downloadManager;
    private GMDownloadManager downloadManagerPro;
    private DownloadChangeObserver downloadObserver;
    public static final String downloadApkFileDir = "guaimao";
    public static final String downloadApkFileName = "guaimaoNew.apk";
    public static NewVersionDownloadDialog mDialog;

    private NewVersionDownloadDialog() {

    }

    /**
     * Created lazily and never reset, so fields such as downloadId and isDownloadCompleted carry
     * over between calls to showDownloadView.
     */
    public static NewVersionDownloadDialog getInstance() {
        if (mDialog == null) {
            mDialog = new NewVersionDownloadDialog();
        }
        return mDialog;
    }

    public void showDownloadView(Context context, boolean isForceUpdate, VersionCheckResultEntity entity) {
        mContext = context;
        // The handler binds to the calling thread's looper, and the observer delivers its
        // callbacks through it.
        mHandler = new Handler();
        this.isForceUpdate = isForceUpdate;
        mProgressDialog = new Dialog(context, getStyleByName("fullscreen_dialog"));
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate
                (getLayoutByName("dialog_download_guaimao"), null);
        newVersionTip_TV = (TextView) view.findViewById(getIdByName("tv_downloading_tips_title"));
        progress_TV = (TextView) view.findViewById(getIdByName("tv_downloading_progress_guaimao"));
        task_PB = (ProgressBar) view.findViewById(getIdByName("pb_downloading_progress_gm"));
        install_IV = (ImageView) view.findViewById(getIdByName("iv_download_complete_install"));
        install_IV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startInstall();
            }
        });

        mProgressDialog.setContentView(view);
        // Both branches leave the dialog non-cancelable, so back and outside taps do not close it;
        // within this class it is dismissed only after the installer is launched.
        if (this.isForceUpdate) {
            mProgressDialog.setCancelable(false);
        } else {
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();

        // With an empty download URL nothing is enqueued or observed, and the dialog keeps its
        // initial progress views.
        if (!TextUtils.isEmpty(entity.downloadUrl)) {
            startDownLoad(entity.downloadUrl);
        }
    }

    private void startDownLoad(String apkDownLoadUrl) {
        // A stored id of 0 means no download is pending; any other value is a download started by
        // an earlier show.
        downloadId = SharedPreferencesUtil.getLong("downloadId", 0);
        downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManagerPro = new GMDownloadManager(downloadManager);
        downloadObserver = new DownloadChangeObserver();
        mContext.getContentResolver().registerContentObserver(GMDownloadManager.CONTENT_URI, true, downloadObserver);
        if (downloadId == 0) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkDownLoadUrl));
            request.setDestinationInExternalFilesDir(mContext, downloadApkFileDir, downloadApkFileName);
            downloadId = downloadManager.enqueue(request);
            SharedPreferencesUtil.saveLong("downloadId", downloadId);
        } else if (downloadManagerPro.getBytesAndStatus(downloadId)[0] ==
                downloadManagerPro.getBytesAndStatus(downloadId)[1]) {
            // Indexes 0 and 1 are used as downloaded and total bytes, as in updateView; when they
            // match, the file is complete, so the stored id is cleared and the observer removed at
            // once. A stored id still in progress is not enqueued again; the registered observer
            // keeps updating its progress.
            SharedPreferencesUtil.saveLong("downloadId", 0);
            mContext.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadCompleted();// 文件已下载完成，直接显示安装按钮
        }
    }

    class DownloadChangeObserver extends ContentObserver {
        public DownloadChangeObserver() {
            super(mHandler);
        }

        @Override
        public void onChange(boolean selfChange) {
            updateView();
        }
    }

    public void updateView() {
        int[] bytesAndStatus = downloadManagerPro.getBytesAndStatus(downloadId);
        // Example: 512 of 2048 bytes gives a ratio of 0.25, shown as 25% and a progress value of
        // 25.
        double ratio = bytesAndStatus[0] / (double) bytesAndStatus[1];
        progress_TV.setText(((int) (ratio * 100)) + "%");
        task_PB.setProgress((int) (ratio * 100));

        if (ratio >= 1) {
            if (isDownloadCompleted) {
                progress_TV.setVisibility(View.GONE);
            } else {
                isDownloadCompleted = true;
                // Completion is deferred 2 seconds; change events arriving in between only hide
                // the percentage text, because the flag is already set.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.getContentResolver().unregisterContentObserver(downloadObserver);
                        try {
                            downloadCompleted();// 下载完成，显示安装按钮
                        } catch (Exception ignored) {
                        }
                    }
                }, 2000);// 下载完成后延时注销监听
            }
        }
    }

    private void downloadCompleted() {
        // Clearing the stored id makes the next show start a fresh download, while the downloadId
        // field keeps the id so startInstall can still query it.
        SharedPreferencesUtil.saveLong("downloadId", 0);
        isDownloadCompleted = false;
        task_PB.setVisibility(View.GONE);
        progress_TV.setVisibility(View.GONE);
        newVersionTip_TV.setText("新版本下载完成，立即更新");
        install_IV.setVisibility(View.VISIBLE);
    }

    private void startInstall() {
        Cursor query = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (!query.moveToFirst()) {// 下载记录已不在（被删除），无可安装的文件
            query.close();
            return;
        }
        // local_uri is the DownloadManager column holding the file's URI, which goes to
        // ACTION_VIEW with the APK MIME type to open the package installer.
        String tmpPath = query.getString(query.getColumnIndex("local_uri"));
        query.close();
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse(tmpPath), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        mProgressDialog.dismiss();
    }

    //Config
    public int getLayoutByName(String layoutName) {
        // These helpers resolve resource ids by name through Config.
        return Config.getLayoutByName(layoutName);
    }
    public int getDrawableByName(String drawableName) {
        return Config.getDrawableByName(drawableName);
    }
    public int getIdByName(String idName) {
        return Config.getIdByName(idName);
    }
    public int getStringByName(String stringName) {
        return Config.getStringByName(stringName);
    }
    public int getStyleByName(String stringName) {
        return Config.getStyleByName(stringName);
    }

}
