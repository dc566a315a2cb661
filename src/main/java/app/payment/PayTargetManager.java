package app.payment;

/**
 * Holds what the pay sheet opened now is paying for, until the payment's result routes the user
 * on (PayHelper2.routeAfterPay).
 */
public class PayTargetManager {
    private static final PayTargetManager instance = new PayTargetManager();
    private PayTarget payTarget;

    public static PayTargetManager getInstance() {
        return instance;
    }

    public PayTarget getPayTarget() {
        return payTarget;
    }

    public void setPayTarget(PayTarget payTarget) {
        this.payTarget = payTarget;
    }
}
