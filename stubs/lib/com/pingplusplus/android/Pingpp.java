// Stand-in for Ping++ (com.pingplusplus.android), written for this project (called members only).
// It never takes money: every payment ends unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

/** Opens the stand-in payment screen, which answers "fail" at once. */
public final class Pingpp {
    /** Request code of the payment; the result arrives in the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 241;

    private Pingpp() {
    }

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
