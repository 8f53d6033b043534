/*
 * The UTF-8 bytes of appKey hash to 32 bytes, so the result is a 256-bit AES key. A null appKey
 * throws a NullPointerException.
 */
package com.qq.gdt.action.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 由 appKey 生成通信密钥：appKey 的 SHA-256 摘要作为 AES 密钥
 */
public class SecretKeyUtil {

    public static SecretKey generateKey(String appKey) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
