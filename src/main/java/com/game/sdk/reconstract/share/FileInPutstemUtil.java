/*
 * Downloads a URL's body into a byte array. getImage opens a GET with a five-second connect
 * timeout and, on status 200, passes the stream to readStream, which copies it into memory in
 * 1024-byte chunks and closes it.
 */
package com.game.sdk.reconstract.share;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileInPutstemUtil {
    /**
     * 根据URL下载内容，响应码不是200时返回null
     */
    public static byte[] getImage(String urlPath) throws Exception {
        byte[] data = null;
        URL url = new URL(urlPath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        // HttpURLConnection's getInputStream already throws for error statuses (400 and up), so
        // null comes back only for other non-200 statuses.
        InputStream inStream = conn.getInputStream();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            data = readStream(inStream);
        }
        return data;
    }

    /**
     * 从输入流中获取字节数组
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        // read returns -1 at end of stream. A 2500-byte body arrives as 1024, 1024 and 452 bytes,
        // and an empty stream gives an empty array.
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        // The caller's stream is closed here, so it can't be read again afterwards.
        inStream.close();
        return outStream.toByteArray();
    }
}
