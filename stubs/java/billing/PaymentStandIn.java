// Stand-in for the payment client that an order is handed to for payment. Billing is not rebuilt:
// there is no one here to pay, so a valid order is answered "unpaid" unless a test's own call
// (setPaid) has set the payment to paid. An order without a number or with an amount that is not
// a positive number is answered "failed"; so is a payment before init. Answers come on the main
// thread, as a payment client's would.
package billing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.math.BigDecimal;

public class PaymentStandIn {
    public static final String PAID = "paid";
    public static final String UNPAID = "unpaid";
    public static final String FAILED = "failed";

    public interface ResultListener {
        void onResult(String status, String message);
    }

    private static volatile Context context;
    private static volatile boolean paid;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        System.out.println("payment: client ready for " + context.getPackageName());
    }

    /** For tests only: answer later valid orders as paid (true) or unpaid (false). */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(String orderNo, String amount, String subject, final ResultListener listener) {
        final String status;
        final String message;
        if (context == null) {
            status = FAILED;
            message = "payment client not initialised";
        } else if (orderNo == null || orderNo.isEmpty() || !positive(amount)) {
            status = FAILED;
            message = "invalid order " + orderNo + " amount " + amount;
        } else {
            status = paid ? PAID : UNPAID;
            message = "order " + orderNo + " " + subject + " " + amount;
        }
        System.out.println("payment: " + message + " -> " + status);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(status, message);
            }
        });
    }

    private static boolean positive(String amount) {
        try {
            return new BigDecimal(amount).signum() > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
