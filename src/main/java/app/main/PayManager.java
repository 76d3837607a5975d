/*
 * Starts a store purchase on the request's pay channel and turns the store's answer into a
 * PayResult that goes to the caller's callback.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.callback.ICallback;

import billing.StoreBilling;

/**
 * Hands a payment to the store's billing and answers with a PayResult.
 */
public class PayManager {
    public void startPay(Activity activity, PayRequest request, ICallback<PayResult> callback) {
        StoreBilling.purchase(request.payChannelOp, (paid, orderId) -> {
            PayResult result = new PayResult();
            if (paid) {
                // code keeps its default 0, which PayResult treats as paid.
                result.channelOrderId = orderId;
                callback.onSuccess(result);
            } else {
                result.code = -1;
                result.msg = "not paid";
                callback.onFailed(result);
            }
        });
    }
}
