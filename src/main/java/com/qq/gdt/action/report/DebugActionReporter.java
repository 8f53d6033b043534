/*
 * The server request is the same one ActionReporter builds. The log line shows null when there is
 * no payload.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.ActionEvent;
import com.qq.gdt.action.util.GdtLogger;

/**
 * 手动触发的上报：先记日志再上报
 */
public class DebugActionReporter {

    public static void report(ActionEvent event) {
        GdtLogger.info("debug report: " + event.getActionType() + " " + event.getActionData());
        ActionReporter.report(event);
    }
}
