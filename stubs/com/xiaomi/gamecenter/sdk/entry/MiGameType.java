// Stand-in for the platform SDK's game type (not rebuilt).
package com.xiaomi.gamecenter.sdk.entry;

public enum MiGameType {
    online
}
