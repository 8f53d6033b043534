/*
 * Reads one system download's progress by id through the wrapped DownloadManager. It returns the
 * bytes so far, the total bytes and the status in a three-int array.
 */
package com.game.sdk.reconstract.utils;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * 查询系统下载任务的进度与状态
 */
public class GMDownloadManager {
    /**
     * Address of the download provider's table for this app's downloads, parsed once when the
     * class loads.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    private final DownloadManager downloadManager;

    public GMDownloadManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * 字节数两列为 long 型
     *
     * @return {已下载字节数, 总字节数, 状态}；查不到该任务时为 {-1, -1, 0}
     */
    public int[] getBytesAndStatus(long downloadId) {
        // The defaults stay when the query finds no row, so callers see -1 sizes and status 0 for
        // an unknown id.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null && cursor.moveToFirst()) {
                // Each long value is narrowed to int to fit the array.
                bytesAndStatus[0] = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = (int) cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The status holds one of the DownloadManager STATUS_ constants.
                bytesAndStatus[2] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bytesAndStatus;
    }
}
