// Stand-in for a listener of Xiaomi's game centre SDK, which can't be had here.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
