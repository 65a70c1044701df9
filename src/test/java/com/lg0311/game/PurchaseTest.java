/*
 * Robolectric tests of the purchase path as Unity drives it through PurchaseSDK, asserting on the
 * messages sent to the Shop receiver. Each test registers two products with the billing client,
 * installs the Play Store package and sets the callback path. The helpers drain the main looper
 * after each step because setup, queries and purchase results arrive as posted callbacks.
 * Verification runs on its own thread, so its results are awaited instead of read right away.
 */
package com.lg0311.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import server.VerifyServer;

/** PurchaseSDK as Unity calls it, against the billing stand-in and the verification server's. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        // Setup succeeds only while this package is installed, and setupErrors removes it to make
        // setup fail.
        shadowOf(MainActivity.ins.getPackageManager()).installPackage(playStore);
        // Prices are given in micros, so 990000 USD is shown as $0.99.
        BillingClient.addProduct("coin_100", 990000, "USD");
        BillingClient.addProduct("coin_300", 2990000, "USD");
        PurchaseSDK.SetAndroidCallbackPath("Shop");
        ShadowLog.clear();
    }

    private static void init(String... skus) {
        PurchaseSDK.InitPurchase(skus);
        idle();
        // Clearing after init leaves only the messages of the step under test in Tests.unity.
        ShadowLog.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void buy(String productId, int purchaseState) {
        BillingClient.setNextPurchaseState(purchaseState);
        PurchaseSDK.PurchaseInApp(productId);
        idle();
    }

    @Test
    public void initPurchaseSetsUpAndQueriesTheProducts() {
        // coin_500 was never registered, so the query returns coin_100 alone and OnQuerySuccess
        // carries a single product.
        PurchaseSDK.InitPurchase(new String[]{"coin_100", "coin_500"});
        idle();
        assertEquals(Arrays.asList("Shop OnSetupSuccess \"\"",
                "Shop OnQuerySuccess {\"skuType\":\"inapp\",\"productId\":\"coin_100\",\"formattedPrice\":\"$0.99\"}"), Tests.unity());
    }

    @Test
    public void setupErrors() {
        // An empty SKU list still connects, then the details query throws and is reported as
        // OnQueryError.
        PurchaseSDK.InitPurchase(new String[0]);
        idle();
        shadowOf(MainActivity.ins.getPackageManager()).removePackage("com.android.vending");
        // Without the Play Store package the connection itself fails, and its code reaches
        // OnSetupFail.
        PurchaseSDK.InitPurchase(new String[]{"coin_100"});
        idle();
        assertEquals(Arrays.asList("Shop OnSetupSuccess \"\"", "Shop OnQueryError ", "Shop OnSetupFail \"3\""), Tests.unity());
    }

    @Test
    public void purchaseIsCompletedVerifiedAndConsumed() throws Exception {
        // The verification server runs for this test only and is stopped in finally, so
        // verifyErrorAfterTheTries finds no server.
        VerifyServer server = VerifyServer.start(18093);
        try {
            init("coin_100");
            // Buying coin_100 twice checks that the first purchase, once verified and consumed,
            // does not block the second.
            for (int time = 0; time < 2; time++) {
                buy("coin_100", Purchase.PurchaseState.PURCHASED);
                assertTrue(Tests.unity().get(0).startsWith("Shop OnPurchaseCompleted {\"orderId\":\"GPA."));
                assertTrue(Tests.unity().get(0).contains("\"productId\":\"coin_100\""));
                // Verification answers from another thread, so the test waits for the message
                // instead of reading it after idle.
                String verified = Tests.awaitUnity("Shop OnVerifyFinish");
                // state 1 shows the server answered 200, purchaseType 0 marks an in-app product,
                // and priceAmountMicros 990000 matches the $0.99 price.
                assertTrue(verified, verified.matches(".*\"purchaseType\":0,\"price\":\"\\$0.99\",\"priceCurrencyCode\":\"USD\",.*\"state\":1,\"purchaseState\":1,\"priceAmountMicros\":990000.*"));
                ShadowLog.clear();
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void purchaseBranches() {
        init("coin_100", "coin_300");
        // Launching without setting a purchase state first is reported as OnPurchaseCanceled, the
        // first message.
        PurchaseSDK.PurchaseInApp("coin_100");
        idle();
        buy("coin_300", Purchase.PurchaseState.PENDING);
        // The pending coin_300 purchase was not consumed, and the next purchase of it is reported
        // as OnPurchaseFailed 7.
        buy("coin_300", Purchase.PurchaseState.PURCHASED);
        // coin_999 has no details, so the error comes straight from purchaseInApp with no looper
        // step.
        PurchaseSDK.PurchaseInApp("coin_999");
        assertEquals("Shop OnPurchaseCanceled ", Tests.unity().get(0));
        assertTrue(Tests.unity().get(1).startsWith("Shop OnPurchasePending {\"orderId\":\"GPA."));
        assertTrue(Tests.unity().get(1).contains("\"productId\":\"coin_300\""));
        assertEquals("Shop OnPurchaseFailed 7", Tests.unity().get(2));
        assertEquals("Shop OnPurchaseError No product details for coin_999", Tests.unity().get(3));
    }

    @Test
    public void verifyErrorAfterTheTries() throws Exception {
        init("coin_100");
        buy("coin_100", Purchase.PurchaseState.PURCHASED);
        // No verification server runs in this test, so no try gets 200, and OnVerifyError arrives
        // with state still 0.
        String error = Tests.awaitUnity("Shop OnVerifyError");
        assertTrue(error, error.contains("\"state\":0"));
        assertEquals(15, Tests.logs("VerifyPurchaseUtil").size());
    }

    @Test
    public void setCallbackPathLeavesTheReceiver() {
        init("coin_100");
        // PurchaseSDK.SetCallbackPath leaves the receiver as Shop, as the single message shows.
        PurchaseSDK.SetCallbackPath("Other");
        PurchaseSDK.PurchaseInApp("coin_999");
        assertEquals(Arrays.asList("Shop OnPurchaseError No product details for coin_999"), Tests.unity());
    }
}
