/*
 * Turns Play Billing response codes into readable text for logs. describeResult joins the numeric
 * code, its Chinese name from codeNameZh and the library's debug message. For example, code 7 with
 * debug message "x" gives "rC[7] 已购买的商品:x". codeNameZh and codeName both cover codes -3 through 8.
 */
package com.evvebex.lib.purchasehelper.platform.google;

import com.android.billingclient.api.BillingResult;

public class BillingResponses {
    public static String describeResult(BillingResult result) {
        int responseCode = result.getResponseCode();
        return "rC[" + responseCode + "] " + codeNameZh(responseCode) + ":" + result.getDebugMessage();
    }


    public static String codeNameZh(int responseCode) {
        switch (responseCode) {
            case -3:
                return "Google服务端响应超时";
            case -2:
                return "不支持的功能";
            case -1:
                return "Google服务端连接中断";
            case 0:
                return "OK";
            case 1:
                return "用户取消";
            case 2:
                return "无效服务";
            case 3:
                return "无效订单";
            case 4:
                return "无效商品";
            case 5:
                return "开发者错误";
            case 6:
                return "错误";
            case 7:
                return "已购买的商品";
            case 8:
                return "未购买的商品";
        }
        // Fallback for any code outside -3 to 8; for example, 12 gives "UNKNOW(12)".
        return "UNKNOW(" + responseCode + ")";
    }


    /**
     * English names for the same code range as codeNameZh; describeResult does not use it.
     */
    public static String codeName(int responseCode) {
        switch (responseCode) {
            case -3:
                return "Service timeout";
            case -2:
                return "Feature not supported";
            case -1:
                return "Service disconnected";
            case 0:
                return "OK";
            case 1:
                return "User canceled";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
        }
        return "UNKNOW(" + responseCode + ")";
    }
}
