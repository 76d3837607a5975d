// Stand-in for the app store's billing service, which this build does not have: every purchase
// answers unpaid unless a test's own call to setPaid(true) says otherwise.
package billing;

import java.util.UUID;

public final class StoreBilling {
    public interface Listener {
        void onResult(boolean paid, String orderId);
    }

    private static boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void purchase(String payChannel, Listener listener) {
        listener.onResult(paid, paid ? payChannel + "-" + UUID.randomUUID() : null);
    }
}
