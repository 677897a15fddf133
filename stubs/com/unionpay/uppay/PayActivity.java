// Stand-in for the UnionPay payment screen (a billing service, not rebuilt here). Nothing is paid:
// it finishes at once with "pay_result" = "cancel", unless a test has set another answer.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    /** The answer given to the app; only a test's own call may change it. */
    public static String result = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
