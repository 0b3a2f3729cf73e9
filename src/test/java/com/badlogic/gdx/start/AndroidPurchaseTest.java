/*
 * Exercises the purchase path from the game's request to the grant under Robolectric, with the
 * billing client answering locally and a loopback HTTP server taking the purchase helper's confirm
 * requests. Each test calls requestUserInfo on the activity's ad service with a sku and a grant
 * callback. It then pumps the main looper with settle, or the game's frame loop with frames, until
 * the billing record, the waiting dialog or the granted list shows the outcome. The server judges
 * from BillingClient's record of tokens it sold. restart builds a new activity and helper, so the
 * later tests can see an unconsumed order picked up on the next start.
 */
package com.badlogic.gdx.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.GameRun;
import com.badlogic.gdx.Headless;
import com.badlogic.gdx.actor.ui.title.TitleScreen;
import com.badlogic.gdx.data.ItemType;
import com.badlogic.gdx.data.ResourceCache;
import com.badlogic.gdx.manager.BaseGame;
import com.badlogic.gdx.manager.LayerManager;
import com.badlogic.gdx.tinkingdata.Analytics;
import com.evvebex.lib.purchasehelper.impl.UrlConfirmHandler;
import com.sun.net.httpserver.HttpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The game's purchase requests through the Android activity's ad service and purchase helper. The
 * game, once started, stays (as BaseGame.current) for the tests after, so the cold start's test
 * comes first by name.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AndroidPurchaseTest {
    /**
     * A new server is made for each test on a free loopback port and stopped after it.
     */
    private HttpServer confirmServer;
    private AndroidAdService ads;
    /**
     * Every grant callback in these tests appends here, so an empty list means nothing was
     * delivered; it is synchronized because the callback may run on a thread other than the
     * test's.
     */
    private final List<String> granted = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void start() throws Exception {
        Headless.start();
        ResourceCache.registry = new HashMap<>();
        Analytics.setTracker(new LogAnalyticsTracker());
        // Only the first test creates the game; the later ones reuse it, so item counts carry over
        // from test to test in name order.
        if (BaseGame.current == null) BaseGame.current = new RunnerGame();
        // stand-in of the confirm server: valid iff the billing stand-in sold that token for that sku
        confirmServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers any request under this path, whatever the method, with the verdict for the token
        // and sku in its query.
        confirmServer.createContext("/checkiap.jsp", exchange -> {
            Map<String, String> query = new HashMap<>();
            // Pairs are split from the raw, undecoded query, and only at the first '=', so a value
            // holding '=' stays whole and a name without '=' maps to an empty string.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            // The status is 200 either way, so only this body carries the verdict.
            byte[] body = (BillingClient.isPurchased(query.get("token"), query.get("sku")) ? "loveyou" : "invalid").getBytes();
            // HttpServer needs the headers, with the fixed body length, sent before anything is
            // written to the body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        confirmServer.start();
        // The field is static, so the helper built in restart and every later confirm request use
        // this port until a test changes it.
        UrlConfirmHandler.confirmHost = "http://127.0.0.1:" + confirmServer.getAddress().getPort();
        // Runs last, so the first helper of each test starts with the server already listening.
        restart();
    }

    /** A start of the program: a new activity and purchase helper, on the stored preferences. */
    private void restart() throws Exception {
        // get() returns the activity without driving its lifecycle, and createAdService builds the
        // purchase helper on it.
        ads = Robolectric.buildActivity(AndroidLauncher.class).get().createAdService();
        // The billing client connects through posts to the main looper, so the helper becomes
        // ready only once settle idles that looper.
        settle(() -> ads.purchaseHelper.isReady());
    }

    @After
    public void stop() {
        confirmServer.stop(0);
    }

    /** Runs the main looper until done holds, as the UI thread would. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // This gives at most 500 rounds of 10 ms, about 5 s: the sleep lets background work such
        // as the confirm request progress, and the idle runs what it posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If done still fails after the last round, the test fails here.
        assertTrue(done.getAsBoolean());
    }

    /** Runs frames as Android's GL thread does, each after the runnables posted before it, until done holds there. */
    private static void frames(BooleanSupplier done) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        // The runnable draws one 1/60 s frame and then re-posts itself, so each check comes after
        // any runnables the game or the helper posted in the meantime.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                GameRun.run(1 / 60f);
                if (done.getAsBoolean()) held.countDown(); else Gdx.app.postRunnable(this);
            }
        });
        // A frame loop that never reaches done fails the test after 20 seconds instead of hanging
        // it.
        assertTrue(held.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void unpaidPurchaseFailsAndGrantsNothing() throws Exception {
        // No purchase was set for $0.99, so the billing flow ends unpaid.
        ads.requestUserInfo("$0.99", (orderId, sku) -> granted.add(orderId));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        settle(() -> !waiting.isShowing());
        assertTrue(Headless.log.contains("failed $0.99: 1 stand-in"));
        // Waits a little so a late grant would have time to land before the empty check.
        Thread.sleep(100);
        assertTrue(granted.isEmpty());
    }

    @Test
    public void paidPurchaseIsConfirmedConsumedAndReportedOnce() throws Exception {
        // Makes the next billing flow for $1.99 paid and returns that purchase, to compare its
        // order id and token.
        Purchase paid = BillingClient.setPurchase("$1.99");
        ads.requestUserInfo("$1.99", (orderId, sku) -> granted.add(orderId + " " + sku));
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        // Waits for both the grant and the consume, since they arrive by separate callbacks.
        settle(() -> !granted.isEmpty() && BillingClient.isConsumed(paid.getPurchaseToken()));
        assertFalse(waiting.isShowing());
        // The extra wait and idle give a second delivery the chance to appear; the singleton check
        // then proves the order was granted exactly once.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(paid.getOrderId() + " $1.99"), granted);
    }

    /**
     * A paid $4.99 whose confirmation is cut off (the server answers nothing), so it is neither
     * delivered nor consumed; then the next start, which confirms and consumes it.
     */
    private void interruptedPurchaseThenRestart() throws Exception {
        Purchase paid = BillingClient.setPurchase("$4.99");
        String host = UrlConfirmHandler.confirmHost;
        // The confirm request now goes to a path the server has no handler for, so no verdict
        // comes back.
        UrlConfirmHandler.confirmHost = host + "/none";
        ads.requestUserInfo("$4.99", (orderId, sku) -> granted.add(orderId));
        Dialog waiting = ShadowDialog.getLatestDialog();
        settle(() -> !waiting.isShowing());
        // The host is restored before restart, so the next start's confirmation reaches the
        // handler.
        UrlConfirmHandler.confirmHost = host;
        // Without a valid confirmation the helper leaves the purchase unconsumed.
        assertFalse(BillingClient.isConsumed(paid.getPurchaseToken()));
        restart();
        settle(() -> BillingClient.isConsumed(paid.getPurchaseToken()));
    }

    @Test
    public void interruptedPurchaseIsRestoredOnceOnTheNextStart() throws Exception {
        interruptedPurchaseThenRestart();
        // The callback from the earlier request is not called; the start that consumes the order
        // only shows this toast.
        assertEquals("Purchase success!Reopen game to get it!", ShadowToast.getTextOfLatestToast());
        assertTrue(granted.isEmpty());
    }

    @Test
    public void orderCompletedOutsideThePurchaseIsDeliveredOnceOnTheNextStart() throws Exception {
        // Takes the shared game to its title first, so it can take the order's items.
        GameRun.startToTitle();
        interruptedPurchaseThenRestart();
        // Counted after the consuming start; the next start must add the order's 6000 bananas
        // once, so with 100 before, 6100 after.
        int bananas = ItemType.Banana.getCount();
        restart();
        settle(() -> ItemType.Banana.getCount() == bananas + 6000);
        // A further start must not hand the same order over again.
        restart();
        // the grants this start posted run before this runnable
        CountDownLatch handed = new CountDownLatch(1);
        Gdx.app.postRunnable(handed::countDown);
        handed.await();
        assertEquals(bananas + 6000, ItemType.Banana.getCount());
    }

    @Test
    public void coldStartGrantsAnOrderStoredBeforeItOnceAfterTheLoading() throws Exception {
        interruptedPurchaseThenRestart();
        // the game created, no frame drawn, then the launcher joined
        GameRun.start();
        restart();
        // The order is granted only once loading has ended on the title; the absolute 6000 relies
        // on this test running first by name, before any other grant.
        frames(() -> LayerManager.top() instanceof TitleScreen && ItemType.Banana.getCount() == 6000);
        restart();
        // One more frame after another start, to show the count stays at 6000 rather than 12000.
        frames(() -> true);
        assertEquals(6000, ItemType.Banana.getCount());
    }
}
