/*
 * Robolectric tests of the credit-pack screen. With canned credits.php JSON in Harness's answers,
 * the first test opens BuyCreditActivity from the main screen's button. It checks the GET and the
 * rows shown, then clicks a pack, which ends in an error toast and no credit.php call. The second
 * test checks that a refused pack list gives the same toast.
 */
package com.garvivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvivex.android.activities.BuyCreditActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The credit packs and a purchase, which the absent store answers unpaid. */
public class BuyCreditTest extends Harness {

    /**
     * Reads a view's text in the row attached at that child position, so callers wait for the
     * child count first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void packsAreListedAndPurchaseWithoutStoreIsUnpaid() throws Exception {
        login();
        answers.put("credits.php", "{\"result\":true,\"credits\":["
                + "{\"id\":\"1\",\"credit\":\"100\",\"product_id\":\"credit_100\",\"title\":\"Starter\",\"bonus\":\"0\"},"
                + "{\"id\":\"2\",\"credit\":\"500\",\"product_id\":\"credit_500\",\"title\":\"Popular\",\"bonus\":\"50\"}]}");
        BuyCreditActivity buy = start(BuyCreditActivity.class, fromMain(R.id.btnBuy));
        assertTrue(request("credits.php").startsWith("GET http://backend.example/app/api/credits.php?deviceID=device-1 "));
        RecyclerView list = buy.findViewById(R.id.rvCredits);
        // products turning non-null marks that the store side has answered; the wait is capped at
        // Harness's five seconds.
        await(() -> list.getChildCount() == 2 && buy.products != null);
        assertEquals("100", text(list, 0, R.id.tvPiece));
        // A bonus of 0 gives the plain title "Credit"; the second pack's bonus of 50 gives "+50
        // free credits".
        assertEquals("Credit", text(list, 0, R.id.tvTitle));
        assertEquals("+50 free credits", text(list, 1, R.id.tvTitle));
        // No price text is filled for the pack when the store gives none.
        assertEquals("", text(list, 1, R.id.tvPrice));

        list.getChildAt(1).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
        // The failed purchase sends nothing to the backend's credit.php.
        assertTrue(requests.stream().noneMatch(r -> r.contains("credit.php")));
    }

    @Test
    public void refusedPackListShowsError() throws Exception {
        // No login is done here; a result of false alone brings the error toast.
        answers.put("credits.php", "{\"result\":false}");
        start(BuyCreditActivity.class, new Intent());
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An error occurred.", ShadowToast.getTextOfLatestToast());
    }
}
