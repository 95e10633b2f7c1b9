// Stand-in for a listener of Xiaomi's game centre SDK, which can't be had here.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {
    void finishLoginProcess(int retCode, MiAccountInfo accountInfo);
}
