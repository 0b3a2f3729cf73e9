/*
 * Ways a purchase can be confirmed; PurchaseHelper.create uses URLConfirm.
 */
package com.evvebex.lib.purchasehelper.confirm;

public enum ConfirmType {
    NoneConfirm,
    GoogleConfirm,
    URLConfirm
}
