/*
 * Null, empty and whitespace-only strings all count as empty.
 */
package com.qq.gdt.action.util;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
