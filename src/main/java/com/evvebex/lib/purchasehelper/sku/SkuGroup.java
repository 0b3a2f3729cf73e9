package com.evvebex.lib.purchasehelper.sku;

import com.evvebex.lib.base.apis.Callback;

/**
 * The products a purchase platform sells, by sku id. init() reports its outcome to the init
 * listener.
 */
public interface SkuGroup {
    String[] getSkuIds();

    void init();

    boolean isInitializing();

    void setInitListener(Callback<Boolean> listener);
}
