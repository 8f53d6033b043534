/*
 * Walks the current thread's stack and answers true as soon as any frame is a method named
 * onCreate on a class assignable to Application. The class is loaded without initializing it, so
 * its static initializers do not run.
 */
package com.qq.gdt.action.util;

import android.app.Application;

/**
 * 检查当前调用是否发生在 Application 子类的 onCreate 中
 */
public class ApplicationChecker {

    public static boolean isCalledInApplicationOnCreate() {
        ClassLoader loader = ApplicationChecker.class.getClassLoader();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!"onCreate".equals(element.getMethodName())) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(element.getClassName(), false, loader);
                if (Application.class.isAssignableFrom(clazz)) {
                    return true;
                }
            } catch (ClassNotFoundException ignored) {
            }
        }
        return false;
    }
}
