// Stand-in for a listener of Xiaomi's game centre SDK, which can't be had here.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> msgList, int retCode);

    void onMiSplashEnd();
}
