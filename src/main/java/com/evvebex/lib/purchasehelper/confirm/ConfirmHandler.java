/*
 * Checks a purchase token and reports true or false through the listener; the platform is passed
 * in so the handler can call back into it.
 */
package com.evvebex.lib.purchasehelper.confirm;

import com.evvebex.lib.base.apis.Callback;
import com.evvebex.lib.purchasehelper.platform.PurchasePlatform;

public interface ConfirmHandler {
    void confirm(PurchasePlatform purchaseClient, String token, String payload, String productId, Callback<Boolean> listener, String s);
}
