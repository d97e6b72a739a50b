/*
 * Tests for PurchaseActivity. @Before saves a session, 100 credit, and a price plus min and max
 * for each service number: 1 followers, 2 likes, 3 video views, 4 story views. Each test opens the
 * screen for a service, sets or keeps the quantity and taps buy. The order.php reply then drives
 * the credit, the toasts and the return to MainActivity. There the show_ad extra brings an
 * interstitial dialog, but only for services 1 and 4.
 */
package com.garvivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvivex.android.activities.MainActivity;
import com.garvivex.android.activities.PurchaseActivity;
import com.zhouyou.view.seekbar.SignSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PurchaseActivity's setup, price and checks, the order and the interstitial after it. */
public class OrderTest extends Harness {

    @Before
    public void saveConfig() {
        login();
        prefs().edit().putFloat("credit", 100).putFloat("price_follower", 0.5f).putFloat("price_like", 0.2f)
                .putFloat("price_viewer", 0.1f).putFloat("price_story", 0.3f)
                .putInt("min_follower", 10).putInt("max_follower", 500).putInt("min_like", 20).putInt("max_like", 1000)
                .putInt("min_viewer", 50).putInt("max_viewer", 2000).putInt("min_story", 5).putInt("max_story", 300).commit();
    }

    @Test
    public void followerOrderDeductsCreditAndReturnsToMainWithAd() throws Exception {
        answers.put("order.php", "{\"result\":true,\"credit\":50}");
        PurchaseActivity purchase = start(PurchaseActivity.class, fromMain(R.id.btnFollower));
        ((SignSeekBar) purchase.findViewById(R.id.seek_bar)).setProgress(100);
        assertEquals("100 units", text(purchase, R.id.tvAdet));
        assertEquals("Buy with 50.00 credits", text(purchase, R.id.btnPurchase));
        purchase.findViewById(R.id.btnPurchase).performClick();
        // deviceID travels in the query; the order fields go in the POST body.
        assertTrue(request("order.php").startsWith("POST http://backend.example/app/api/order.php?deviceID=device-1 "));
        Intent main = started(purchase);
        assertEquals(50, prefs().getFloat("credit", 0), 0);
        assertTrue(ShadowToast.showedToast("Your order has been received."));
        // The return intent carries show_ad, which the main screen reads on start.
        assertTrue(main.getBooleanExtra("show_ad", false));
        start(MainActivity.class, main);
        // Starting main with that intent shows the interstitial dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void interstitialAfterOrderOnlyForFollowersAndStory() {
        for (int service = 1; service <= 4; service++) {
            // Reset so a dialog left from an earlier service cannot count for this one.
            ShadowDialog.reset();
            start(MainActivity.class, intent(MainActivity.class, service).putExtra("show_ad", true));
            assertEquals("service " + service, service == 1 || service == 4, ShadowDialog.getLatestDialog() != null);
        }
    }

    @Test
    public void eachServiceSetsUpItsLimitsPriceAndTarget() throws Exception {
        // The refusal keeps each round on the purchase screen with credit left at 100.
        answers.put("order.php", "{\"result\":false,\"message\":\"No\",\"credit\":100}");
        String[] titles = {"Followers", "Likes", "Video views", "Story views"};
        int[][] limits = {{10, 500}, {20, 1000}, {50, 2000}, {5, 300}};
        // The quantity starts at the service's minimum: 10 x 0.5 = 5.00, 20 x 0.2 = 4.00, 50 x 0.1
        // = 5.00, 5 x 0.3 = 1.50.
        String[] prices = {"5.00", "4.00", "5.00", "1.50"};
        // Followers and story views target the username; likes and video views target the post id
        // passed as "id".
        String[] targets = {"alice", "Post1", "Post1", "alice"};
        for (int service = 1; service <= 4; service++) {
            Intent intent = service == 1 ? fromMain(R.id.btnFollower) : service == 4 ? fromMain(R.id.btnStory)
                    : intent(PurchaseActivity.class, service).putExtra("id", "Post1").putExtra("thumbnail", "");
            PurchaseActivity purchase = start(PurchaseActivity.class, intent);
            SignSeekBar bar = purchase.findViewById(R.id.seek_bar);
            int i = service - 1;
            assertEquals(titles[i], text(purchase, R.id.tvTitle));
            assertEquals(limits[i][0], bar.getMin());
            assertEquals(limits[i][1], bar.getMax());
            assertEquals("Buy with " + prices[i] + " credits", text(purchase, R.id.btnPurchase));
            // Cleared so that request() finds this round's order.php and not an earlier one.
            requests.clear();
            purchase.findViewById(R.id.btnPurchase).performClick();
            // The body ends with service, url and quantity in that order; the quantity is the
            // minimum because the bar is untouched.
            assertTrue(request("order.php").endsWith("service=" + service + "&url=" + targets[i] + "&quantity=" + limits[i][0]));
        }
    }

    @Test
    public void purchaseWarnsOfNoUnitsAndOfNoCredit() {
        // A story minimum of 0 leaves zero units chosen, which the tap refuses with a toast.
        prefs().edit().putInt("min_story", 0).commit();
        PurchaseActivity purchase = start(PurchaseActivity.class, intent(PurchaseActivity.class, 4));
        purchase.findViewById(R.id.btnPurchase).performClick();
        assertEquals("Please select how many units you want.", ShadowToast.getTextOfLatestToast());

        // With credit 0, the follower minimum of 10 units costs 5, so the credit check refuses;
        // neither case sends order.php.
        prefs().edit().putFloat("credit", 0).commit();
        purchase = start(PurchaseActivity.class, intent(PurchaseActivity.class, 1));
        purchase.findViewById(R.id.btnPurchase).performClick();
        assertEquals("Not enough credit.", ShadowToast.getTextOfLatestToast());
        assertFalse(requests.stream().anyMatch(r -> r.contains("order.php")));
    }

    @Test
    public void refusedOrderShowsServerMessageAndKeepsCredit() throws Exception {
        // The reply's credit of 3 is not stored on refusal: 100 remains and no screen is started.
        answers.put("order.php", "{\"result\":false,\"message\":\"Not enough credit for this order.\",\"credit\":3}");
        PurchaseActivity purchase = start(PurchaseActivity.class, intent(PurchaseActivity.class, 1));
        purchase.findViewById(R.id.btnPurchase).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Not enough credit for this order.", ShadowToast.getTextOfLatestToast());
        assertEquals(100, prefs().getFloat("credit", 0), 0);
        assertNull(shadowOf(purchase).getNextStartedActivity());
    }

    @Test
    public void orderThatCannotReachServerClosesSpinnerAndShowsError() throws Exception {
        PurchaseActivity purchase = start(PurchaseActivity.class, intent(PurchaseActivity.class, 1));
        // The server is stopped after the screen opened, so only the order call fails; the spinner
        // must close and the generic error toast must show.
        server.shutdown();
        purchase.findViewById(R.id.btnPurchase).performClick();
        await(() -> !purchase.progress.isShowing());
        assertFalse(purchase.progress.isShowing());
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
    }
}
