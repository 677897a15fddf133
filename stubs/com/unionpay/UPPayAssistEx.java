// Stand-in for the UnionPay payment plug-in (a billing service, not rebuilt here). It opens the
// stand-in payment screen for request 10, which answers unpaid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        activity.startActivityForResult(intent, 10);
        return 0;
    }
}
