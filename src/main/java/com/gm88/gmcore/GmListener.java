/*
 * Single callback through which the SDK layer reports results; MainActivity implements it and
 * dispatches on the result code.
 */
package com.gm88.gmcore;

import android.os.Message;

/**
 * 渠道层把结果回调给游戏：Message.what 为结果码，obj 为结果内容
 */
public interface GmListener {
    void onCallBack(Message msg);
}
