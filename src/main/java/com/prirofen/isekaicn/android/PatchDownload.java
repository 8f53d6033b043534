/*
 * Downloads a zip of game resources into the app cache and extracts it beside the archive,
 * reporting progress and outcome to the Egret runtime through callExternalInterface. preloadGame
 * wipes the cache folder, creates a subfolder named from GAME_URL, then starts a background thread
 * that streams the HTTP response into game.zip. Only after a complete read does unzip run, on that
 * same thread. Outcomes go out as "downloadResult" messages, and progress goes out as
 * "downloadProgress" or "unzipProgress". preloadGame must be called first because it sets the
 * egretNative that every report uses.
 */
package com.prirofen.isekaicn.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.egret.egretnativeandroid.EgretNativeAndroid;

class PatchDownload {

    /**
     * Used only to name the local folder; the bytes come from the targetUrl passed to preloadGame.
     */
    static final String GAME_URL = "http://game-cdn.example/android/game/index.html";

    private static String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

    private final String preloadPath = Environment.getExternalStorageDirectory() + "/isekai/";
    private EgretNativeAndroid egretNative;

    private String preloadInternalPath;

    void DeleteDownload(Activity activity) {
        // Same root folder that preloadGame downloads into, so this discards every earlier
        // download.
        preloadInternalPath=activity.getCacheDir() + "/isekai/";
        deleteDir(preloadInternalPath);
    }

    private static void deleteDir(String deleteUrl) {
        File dir = new File(deleteUrl);
        deleteDirWithFile(dir);
    }

    /**
     * Works depth-first, deleting files, then subfolders recursively, then the folder itself,
     * because File.delete removes only empty directories. A missing path or a plain file is left
     * alone.
     */
    private static void deleteDirWithFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWithFile(file); // 递规的方式删除文件夹
        }
        dir.delete();// 删除目录本身
    }

    private String createDirectory(String savePath) {
        // The whole save path is wiped first, so the folder that mkdirs creates starts empty.
        deleteDir(savePath);
        String dirSavePath = savePath + getFileDirByUrl(GAME_URL);
        File file = new File(dirSavePath);
        // mkdirs returns false if it creates nothing, and the caller then treats the preload as
        // failed.
        if (file.mkdirs()) {
            return dirSavePath;
        }
        return null;
    }

    @SuppressLint("ShowToast")
    void preloadGame(EgretNativeAndroid egretNative, String targetUrl, Activity activity) {
        preloadInternalPath=activity.getCacheDir() + "/isekai/";
        this.egretNative = egretNative;
        String localSavePath = createDirectory(preloadInternalPath);
        // Without a folder there is nowhere to save, so the user sees a toast and the activity
        // closes.
        if (null == localSavePath) {
            Toast.makeText(activity, "Create patch directory fail", Toast.LENGTH_LONG).show();
            activity.finish();
            return;
        }
        this.downloadGameRes(targetUrl, localSavePath);
    }

    private void downloadGameRes(final String targetUrl, final String localSavePath) {
        // localSavePath ends in "/", so the archive lands directly inside it.
        String urlFilePath = localSavePath + "game.zip";
        final File urlFile = new File(urlFilePath);
        // The network and disk work runs off the caller's thread, so every egretNative report
        // below is made from this background thread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                HttpURLConnection urlConnection = null;
                InputStream is = null;
                FileOutputStream os = null;
                try {
                    URL url = new URL(targetUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    try {
                        int code = urlConnection.getResponseCode();
                        // Any status other than 200 reports downloadfail and leaves isSuccess
                        // false, so no unzip follows.
                        if (code != HttpURLConnection.HTTP_OK) {
                            Log.i("PatchDownload", "DOWNLOAD FAIL : " + code);
                            downResult("downloadfail");
                        } else {
                            Log.i("PatchDownload", "START DOWNLOAD");
                            is = urlConnection.getInputStream();
                            // Opened in append mode; because the folder was just recreated, the
                            // file starts empty.
                            os = new FileOutputStream(urlFile, true);
                            byte[] buffer = new byte[4 * 1024];
                            int length = -1;
                            float contentLength = urlConnection.getContentLength();
                            float totalLength = 0;
                            while ((length = is.read(buffer, 0, buffer.length)) != -1) {
                                os.write(buffer, 0, length);
                                totalLength += length;
                                // Progress is bytes so far divided by Content-Length: 8192 of
                                // 32768 bytes gives 0.25.
                                float progress = totalLength / contentLength;
                                downloadProgress(progress, "download");
                            }
                            // Reached only when read returns -1, meaning the whole body was
                            // written.
                            isSuccess = true;
                            downResult("downloadsuccess");
                        }
                    } catch (Exception downloadException) {
                        downloadException.printStackTrace();
                        downResult("downloadfail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    downResult("downloadfail");
                } finally {
                    try {
                        if (os != null) {
                            os.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Runs after the finally block closed the output stream, so the archive is
                // complete on disk before extraction.
                if (isSuccess) {
                    unzip(urlFile);
                }
            }
        };
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Sums the uncompressed sizes from the zip's directory to give the denominator for unzip
     * progress. If opening or reading fails, it returns what was summed so far, which is 0 when
     * the file could not be opened.
     */
    private float getZipSize( String targetUrl) {
        float totalSize = 0;
        try {
            ZipFile zipFile = new ZipFile( targetUrl);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                long size = entry.getSize();
                totalSize += size;
            }
            zipFile.close();
        } catch (IOException e) {

        }
        return totalSize;
    }

    private void unzip(File url) {
        // Entries are extracted relative to the folder that holds the archive.
        String urlPath = url.getParent() + "/";
        try {
            FileInputStream fis = new FileInputStream(url.getAbsolutePath());
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            float totalSize = getZipSize(url.getAbsolutePath());
            float totalLength = 0;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    int count;
                    byte data[] = new byte[4096];
                    String entryName = entry.getName();
                    File entryFile = new File(urlPath + entryName);
                    // Reject entries that would be written outside the target directory
                    if (!entryFile.getCanonicalPath().startsWith(new File(urlPath).getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid zip entry: " + entryName);
                    }
                    // Names ending in "/" are directory entries. They are created after the path
                    // check and have no data to copy.
                    if (entryName.endsWith("/")) {
                        entryFile.mkdirs();
                        continue;
                    } else {
                        // A file entry can come before any entry for its folder, so missing
                        // parents are created here.
                        File parent = new File(entryFile.getParent());
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, 4096);
                    while ((count = zis.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                        totalLength += count;
                        // Progress is bytes written across all entries over the total uncompressed
                        // size.
                        float progress = totalLength / totalSize;
                        downloadProgress(progress, "unzip");
                    }
                    dest.flush();
                    dest.close();
                } catch (Exception e) {
                    // A failure in any entry closes the stream, reports unzipfail and returns,
                    // leaving game.zip and any files already extracted in place.
                    e.printStackTrace();
                    zis.close();
                    downResult("unzipfail");
                    return;
                }
            }
            zis.close();
            downResult("unzipsuccess");
        } catch (Exception e) {
            e.printStackTrace();
            downResult("unzipfail");
            return;
        }
        // The archive is deleted only when every entry was extracted.
        url.delete();
    }

    private static String getFileDirByUrl(String url) {
        String fileName = url.substring(0, url.lastIndexOf("/") + 1);
        String dir = fileName.replaceFirst("://", "/");
        // Any colon left after the scheme separator, such as one before a port, is replaced with
        // that literal.
        dir = dir.replace(":", "#0A");
        return dir;
    }

    private void downResult(String message) {
        egretNative.callExternalInterface("downloadResult", message);
    }

    private void downloadProgress(final float progress, String message) {
        // Formats the fraction with two decimals, so 0.256 becomes "0.26".
        String string=String.format("%.2f", progress);
        // The message becomes the interface name, giving "downloadProgress" or "unzipProgress".
        egretNative.callExternalInterface(message + "Progress", string);
    }
}
