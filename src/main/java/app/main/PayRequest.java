package app.main;

import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;

/**
 * The store is reached through the pay channel; the pay info itself stays with the channel.
 */
public class PayRequest {
    /**
     * The only request value PayManager passes to StoreBilling.purchase.
     */
    public final String payChannelOp;

    public PayRequest(String payChannelOp, RocketPayInfo payInfo) {
        this.payChannelOp = payChannelOp;
    }
}
