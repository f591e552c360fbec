package payment;

/**
 * Stand-in for the payment service that Add_Money charges, which can't be had here. It answers unpaid;
 * only a test's own call to answerPaid makes it answer paid.
 */
public final class PaymentService {
    private static boolean paid;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    /** Charges the technician the amount; true when the payment went through. */
    public static boolean pay(String technicianid, int amount) {
        return paid;
    }
}
