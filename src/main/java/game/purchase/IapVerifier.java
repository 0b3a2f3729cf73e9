/*
 * Checks in-app purchase tokens against a remote HTTP endpoint. verify builds a query URL from the
 * sku, token, platform, a supplied uuid and a storage reference, then fetches it on a new thread
 * through fetchUrl. An empty reply saves the order as pending and reports failure. Any other reply
 * completes the order, and it succeeds only if the body contains a fixed substring. Each outcome
 * is appended to a log string that sendDebugLog sends only while debugLogging is set.
 */
package game.purchase;

import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import app.billing.ReceiptVerifier;
import app.core.AppContext;
import app.core.Network;
import app.functional.Callback;
import app.functional.Producer;
import app.store.PurchaseHandler;

public class IapVerifier implements ReceiptVerifier{
    public static boolean debugLogging = false;
    /**
     * When non-empty, this text leads the debug log string built in verify, followed by a "|"
     * separator.
     */
    public static String pendingPrefix = "";

    public final Producer<String> uuidSupplier;
    public final String platform;
    public IapVerifier(Producer<String> uuid,String platform) {
        this.uuidSupplier = uuid;
        this.platform = platform;
    }

    /**
     * URL-encodes the value as UTF-8. String.valueOf turns a null into the text "null" before
     * encoding, and the catch branch returns the value unencoded.
     */
    private static String encode(String value){
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e){
            return String.valueOf(value);
        }
    }

    /**
     * Performs a GET with 5-second connect and read timeouts and returns the body only for status
     * 200. Any other status, or any exception, yields an empty string. The finally block sends the
     * outcome log whether or not the request failed, and closes the input stream, which stays null
     * unless a body was read.
     */
    private String fetchUrl(String url){
        HttpURLConnection connection = null;
        InputStream in = null;
        String response = "";
        int retCode = -1;
        String log = "buy";
        try {
            URL httpUrl = new URL(url);
            connection = (HttpURLConnection)httpUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            retCode = connection.getResponseCode();
            if (retCode == 200){
                in = connection.getInputStream();
                // The reported content length is passed only as a size estimate for reading the
                // stream; HttpURLConnection reports -1 when the length is unknown.
                response = StreamUtils.copyStreamToString(in, connection.getContentLength());
            }
            log = "buy" + retCode + "," + response;
        } catch (Exception e){
            log = "buyexception " + retCode + "," + response;
        } finally {
            sendDebugLog(log);
            StreamUtils.closeQuietly(in);
        }
        return response;
    }
    @Override
    public void verify(final PurchaseHandler purchaseHandler, final String token,
                       final String orderId, final String sku, final Callback<Boolean> resultGetter, final String storageRef) {
        // The uuid supplier is called here, on the caller's thread, before the worker thread
        // starts.
        final String url = "https://service.shop.example/checkiap.jsp?dev=samplegames&sku=" + encode(sku) + "&token=" + encode(token) + "&plat=" + encode(platform) + "&uuId=" + encode(uuidSupplier.call()) + "&from=" + encode(storageRef);
        // The network call runs on a fresh thread, so the purchaseHandler and resultGetter
        // callbacks below fire on that thread, not on the caller's.
        new Thread() {
            @Override
            public void run() {
                String response = fetchUrl(url);
                String result;
                if(IapVerifier.pendingPrefix.length() > 0){
                    result = pendingPrefix + "|buyokay1" + response;
                }else{
                    result = "buyokay1" + response;
                }
                // Empty covers both a non-200 status and a failed request, because fetchUrl
                // returns "" for either; the order is stored as pending so it can be processed
                // later.
                if(response.length() == 0 || response.equals("")){
                    //Error
                    purchaseHandler.savePendingOrder(token,orderId,sku);
                    purchaseHandler.showMessage("Network error,the payment will be processed by next time when you open this game!");
                    resultGetter.onResult(false);
                    result = result + "|error";
                }else{
                    result = result + "|buyokay2" + response;
                    // The order is completed for any non-empty body, before and regardless of the
                    // substring check that decides the reported result.
                    purchaseHandler.completeOrder(orderId);
                    if(!response.contains("loveyou")){
                        resultGetter.onResult(false);
                        result = result + "|buyokay4" + response;
                    }else{
                        resultGetter.onResult(true);
                        result = result + "|buyokay3" + response;
                    }
                }
                sendDebugLog(result);
            }
        }.start();
    }

    /**
     * Sends the log text as a fire-and-forget GET through AppContext.net. Both listener methods
     * ignore the outcome, so failures to log are silent.
     */
    protected void sendDebugLog(String info) {
        if(!debugLogging){
            return;
        }
        final String url = "https://service.shop.example/debugtoserver.jsp?plat=" + encode(platform) + "&msg=" + encode(info) + "&uuId=" + encode(uuidSupplier.call());
        Network.Request request = new Network.Request();
        request.setUrl(url);
        request.setMethod("GET");
        request.setTimeout(5000);
        AppContext.net.send(request,new Network.ResponseListener(){
            @Override
            public void failed(Throwable t){

            }

            @Override
            public void handleResponse(Network.Response httpResponse){

            }
        });
    }
}
