package app.payment;

/**
 * Holds the PayTarget of the payment in progress, from the pay dialog (or the pay-again button)
 * until PayHelper2.routeAfterPay reads it.
 */
public class UsageAccess {
    private static final UsageAccess instance = new UsageAccess();
    private PayTarget payTarget;

    private UsageAccess() {
    }

    public static UsageAccess getInstance() {
        return instance;
    }

    public PayTarget getPayTarget() {
        return payTarget;
    }

    public void setPayTarget(PayTarget payTarget) {
        this.payTarget = payTarget;
    }
}
