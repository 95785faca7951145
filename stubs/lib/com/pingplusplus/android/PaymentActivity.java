// Stand-in for Ping++ (com.pingplusplus.android), written for this project (called members only).
// It never takes money: every payment ends unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Answers RESULT_OK with "pay_result" = "fail" at once, whatever the charge. */
public final class PaymentActivity extends Activity {
    /** Extra holding the charge passed to Pingpp.createPayment (ignored). */
    public static final String EXTRA_CHARGE = "charge";
    /** Extra of the result: always "fail". */
    public static final String EXTRA_PAY_RESULT = "pay_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PAY_RESULT, "fail"));
        finish();
    }
}
