package com.evvebex.lib.purchasehelper.sku;

import com.evvebex.lib.base.apis.Callback;

/**
 * A fixed list of sku ids; it is known from the start, so init succeeds at once.
 */
public class SkuList implements SkuGroup {
    private final String[] skuIds;
    private Callback<Boolean> initListener;

    public SkuList(String... skuIds) {
        this.skuIds = skuIds;
    }

    @Override
    public String[] getSkuIds() {
        return skuIds;
    }

    @Override
    public void init() {
        if (initListener != null) {
            initListener.accept(true);
        }
    }

    @Override
    public boolean isInitializing() {
        return false;
    }

    @Override
    public void setInitListener(Callback<Boolean> listener) {
        initListener = listener;
    }
}
