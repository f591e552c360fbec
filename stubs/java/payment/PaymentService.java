package payment;

/**
 * Stand-in for the payment service that Add_Money charges, which can't be had here. It answers unpaid:
 * nothing in the app can change that; only a test's own code sets the private flag paid.
 */
public final class PaymentService {
    private static boolean paid;

    /** Charges the technician the amount; true when the payment went through. */
    public static boolean pay(String technicianid, int amount) {
        return paid;
    }
}
