package app.payment.channel;

import com.evrefen.paylib.BasePay;

/**
 * Base class for the app's pay channels.
 */
public abstract class PayChannelBase extends BasePay {
}
