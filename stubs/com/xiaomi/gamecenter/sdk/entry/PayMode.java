// Stand-in for the platform SDK's pay mode (not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

public enum PayMode {
    simple
}
