// Stand-in for the platform SDK's payment callback (billing service, not rebuilt).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
