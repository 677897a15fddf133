// Stand-in for Tencent Bugly (crash reports): a service that is not rebuilt here; nothing is sent.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
    }
}
