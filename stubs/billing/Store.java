package billing;

/**
 * Stand-in for the app store's billing service, which cannot be reached here. It answers every
 * purchase as unpaid; only a test's own call to answerPaid(true) makes it answer paid. The app
 * never calls answerPaid.
 */
public final class Store {

    private static boolean sPaid = false;

    private Store() {
    }

    public static void answerPaid(boolean paid) {
        sPaid = paid;
    }

    /**
     * Asks the store to sell one product; true only when it was paid for.
     */
    public static boolean purchase(String productId) {
        return sPaid;
    }
}
