package billing;

/**
 * Stand-in for the operator's billing service that the payment screen asks to charge the phone.
 * That service is outside code and cannot be reached here: this stand-in takes the request and
 * answers unpaid, every time.
 */
public final class BillingService {

    /**
     * Asks to charge the given amount; true only when the charge went through.
     */
    public static boolean charge(int amount) {
        return false;
    }

    private BillingService() {
    }
}
