/*
 * Chooses the SDK implementation for an integer mode and returns that implementation's singleton.
 */
package com.rensavex.host.sdkmode;

public class SdkFactory {
    public static final int MODE_HOST = 0;
    public static final int MODE_PLUGIN = 1;

    public static BaseSdk forMode(int mode) {
        BaseSdk sdk;
        // MODE_HOST shares its branch with default, so any value other than MODE_PLUGIN gives
        // DirectSdk; for example, forMode(5) returns DirectSdk.getInstance().
        switch (mode) {
            case MODE_HOST:
            default:
                sdk = DirectSdk.getInstance();
                break;
            case MODE_PLUGIN:
                sdk = PluginSdk.getInstance();
                break;
        }
        return sdk;
    }
}
