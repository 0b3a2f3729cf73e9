/*
 * Confirms a purchase token with a remote server over HTTP on a new background thread, then
 * reports the result through a Boolean callback. confirm builds a GET URL from the SKU, token,
 * platform name, a uuid from the supplier and the source. fetchUrl returns the body only on status
 * 200, and an empty string for any other status or on any exception. A non-empty body counts as a
 * server answer: the platform's consume is called, and the callback gets true only if the body
 * contains the marker text. An empty body saves the purchase as pending and tells the user. When
 * debugEnabled is set, each step's trace also goes to a log endpoint through libGDX networking.
 */
package com.evvebex.lib.purchasehelper.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.StreamUtils;
import com.evvebex.lib.base.apis.Callback;
import com.evvebex.lib.base.apis.Supplier;
import com.evvebex.lib.purchasehelper.confirm.ConfirmHandler;
import com.evvebex.lib.purchasehelper.platform.PurchasePlatform;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrlConfirmHandler implements ConfirmHandler {
    public final Supplier<String> uuidSupplier;
    public final String platformName;
    /**
     * Static and shared by all instances; while false, sendDebugLog returns before it builds any
     * request.
     */
    public static boolean debugEnabled = false;
    // The confirm server; a run or test without it points this at a local stand-in.
    public static String confirmHost = "https://api1.purchase-server.example";

    public UrlConfirmHandler(Supplier<String> uuidSupplier, String platformName) {
        this.uuidSupplier = uuidSupplier;
        this.platformName = platformName;
    }

    /**
     * When non-empty, this is put in front of each confirm trace, joined by a '|' separator.
     */
    public static String accumulatedLog = "";

    /**
     * Blocking GET that runs on the caller's thread. The finally block sends the trace and closes
     * the stream whether reading succeeded or not. For example, status 404 logs "buy404," and
     * returns "".
     */
    private String fetchUrl(String s) {
        String data = "";
        // Stays -1 in the exception trace when the failure comes before any status is received.
        int responseCode = -1;
        InputStream inputStream = null;
        String log = "buy";
        try {
            URL url = new URL(s);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(FetchTimeout);
            httpConnection.setReadTimeout(FetchTimeout);
            responseCode = httpConnection.getResponseCode();
            if (responseCode == 200) {
                inputStream = httpConnection.getInputStream();
                data = StreamUtils.copyStreamToString(inputStream, httpConnection.getContentLength());
            }
            log = "buy" + responseCode + "," + data;
        } catch (Exception e) {
            log = "buyexception" + " " + responseCode + "," + data;
        } finally {
            sendDebugLog(log);
            StreamUtils.closeQuietly(inputStream);
        }
        return data;
    }

    /**
     * Milliseconds, used for the connect timeout, the read timeout and the debug log request.
     */
    private static final int FetchTimeout = 5000;

    @Override
    public void confirm(final PurchasePlatform platform, final String token, final String payload, final String sku, final Callback<Boolean> callback, final String source) {
        // Built on the calling thread, so the uuid supplier is called there and not on the worker
        // thread.
        final String consumeUrl = confirmHost + "/checkiap.jsp?dev=evvebex&sku=" + sku + "&token=" + token + "&plat=" + platformName + "&uuId=" + uuidSupplier.call()
                + "&from=" + source;

        // Each confirm starts its own thread, so the callback, consume, savePendingPurchase and
        // showMessage all run on that worker thread and not on the caller's thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String result = fetchUrl(consumeUrl);
                String toLog;

                if (accumulatedLog.length() > 0) {
                    toLog = accumulatedLog + "|" + "buyokay1" + result;
                } else {
                    toLog = "buyokay1" + result;
                }
                // Any non-empty body, whatever it contains, counts as a server answer and leads to
                // consume.
                if (!result.equals("") && result.length() != 0) {
                    toLog += "|" + "buyokay2" + result;

                    platform.consume(payload);
                    // Only a body that contains the marker string reports success; a body such as
                    // "no" still leads to consume, and the callback then gets false.
                    if (result.contains("loveyou")) {
                        toLog += "|" + "buyokay3" + result;
                        callback.accept(true);
                    } else {
                        toLog += "|" + "buyokay4" + result;
                        callback.accept(false);
                    }
                } else {
                    // An empty body, from a timeout, a status other than 200 or an exception,
                    // saves the purchase for a later session and reports false.
                    platform.savePendingPurchase(token, payload, sku);
                    platform.showMessage("Network error,the payment will be processed by next time when you open this game!");
                    callback.accept(false);
                    toLog += "|" + "error";
                }
                sendDebugLog(toLog);
            }

        };
        thread.start();
    }

    private static final String DefaultLogHost = "https://api1.purchase-server.example";

    /**
     * Sends a GET to the log host without waiting for it and ignores the response, any failure and
     * cancellation. It goes through Gdx.net, so it needs a running libGDX application.
     */
    protected void sendDebugLog(final String msg) {
        if (!debugEnabled)
            return;
        String logUrl = DefaultLogHost + "/debugtoserver.jsp?plat=" + platformName + "&msg=" + msg + "&uuId=" + uuidSupplier.call();

        Net.HttpRequest request = new Net.HttpRequest();
        request.setUrl(logUrl);
        request.setMethod(Net.HttpMethods.GET);
        request.setTimeOut(FetchTimeout);//毫秒
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {                                  //网络请求监听
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {

            }

            @Override
            public void failed(Throwable t) {
            }

            @Override
            public void cancelled() {
            }
        });
    }

}
