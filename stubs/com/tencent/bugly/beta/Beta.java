// Stand-in for Tencent Bugly's upgrade module: a service that is not rebuilt here. It keeps the
// settings the app makes, and a check finds no newer version, as it says to the user.
package com.tencent.bugly.beta;

import android.widget.Toast;

import org.litepal.LitePalApplication;

public class Beta {

    public static boolean autoInit;
    public static boolean autoCheckUpgrade;
    public static long initDelay;

    public static void checkUpgrade() {
        Toast.makeText(LitePalApplication.getContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
    }
}
