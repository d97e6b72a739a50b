/*
 * Tests of MainActivity with a session already saved. They cover what it shows from preferences
 * and how the index.php reply is stored, including a reply that lacks values. They also cover the
 * rewarded video with its daily count, the rate dialog, the news link and logout. Each test fills
 * preferences or answers before starting the screen, because the screen reads them on start.
 */
package com.garvivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.garvivex.android.activities.LoginActivity;
import com.garvivex.android.activities.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, the config refresh and what the main screen offers. */
public class MainScreenTest extends Harness {

    /**
     * Config reply: a price per service, credit, min and max per service, video limit, reward and
     * news. Several reply keys differ from the preference keys they are stored under, such as
     * likes to price_like and service_like_max to max_like.
     */
    static final String CONFIG = "{\"follower\":0.5,\"viewer\":0.1,\"likes\":0.2,\"story\":0.3,\"credit\":42.5,"
            + "\"service_follower_min\":10,\"service_follower_max\":500,\"service_like_min\":20,\"service_like_max\":1000,"
            + "\"service_viewer_min\":50,\"service_viewer_max\":2000,\"service_story_min\":5,\"service_story_max\":300,"
            + "\"video_limit\":3,\"rate_reward\":2,\"news\":\"Hello\",\"news_link\":\"http://news.example/1\"}";

    @Test
    public void mainScreenShowsProfileNewsAndCredit() {
        login();
        prefs().edit().putString("news", "Big news").putFloat("credit", 12.5f).commit();
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals("alice", text(main, R.id.tvUsername));
        assertEquals("1.5k followers", text(main, R.id.tvFollowers));
        assertEquals("3 posts", text(main, R.id.tvPosts));
        assertEquals("Big news", text(main, R.id.tvNews));
        // Credit is shown with two decimals, so 12.5 becomes "12.50 Credits".
        assertEquals("12.50 Credits", text(main, R.id.btnCredit));
        // Only the ad view's presence is checked, not any ad content.
        assertNotNull(main.findViewById(R.id.adView));
    }

    @Test
    public void configRefreshSavesPricesLimitsAndCredit() throws Exception {
        login();
        answers.put("index.php", CONFIG);
        MainActivity main = start(MainActivity.class, new Intent());
        assertTrue(request("index.php").startsWith("GET http://backend.example/app/api/index.php?deviceID=device-1 "));
        // The button text changes once the reply is stored, so it serves as the sign to wait on.
        await(() -> text(main, R.id.btnCredit).equals("42.50 Credits"));
        assertEquals("42.50 Credits", text(main, R.id.btnCredit));
        assertEquals(0.2f, prefs().getFloat("price_like", 0), 0);
        assertEquals(0.3f, prefs().getFloat("price_story", 0), 0);
        assertEquals(10, prefs().getInt("min_follower", 0));
        assertEquals(1000, prefs().getInt("max_like", 0));
        assertEquals(50, prefs().getInt("min_viewer", 0));
        assertEquals(300, prefs().getInt("max_story", 0));
        assertEquals(3, prefs().getInt("video_limit", 0));
        // news_link is stored under the key "new_link".
        assertEquals("http://news.example/1", prefs().getString("new_link", null));
    }

    @Test
    public void configReplyLackingValuesKeepsSavedOnes() throws Exception {
        login();
        prefs().edit().putFloat("price_like", 0.7f).putInt("min_story", 7).putInt("video_limit", 4).commit();
        // A reply with credit only; the fields it lacks must leave the stored values as they are.
        answers.put("index.php", "{\"credit\":5}");
        start(MainActivity.class, new Intent());
        // Waits on credit, the one field this reply carries.
        await(() -> prefs().getFloat("credit", 0) == 5);
        assertEquals(5, prefs().getFloat("credit", 0), 0);
        assertEquals(0.7f, prefs().getFloat("price_like", 0), 0);
        assertEquals(7, prefs().getInt("min_story", 0));
        assertEquals(4, prefs().getInt("video_limit", 0));
    }

    @Test
    public void rewardedVideoCreditsAndCountsTowardsDailyLimit() throws Exception {
        login();
        prefs().edit().putInt("video_limit", 3).commit();
        answers.put("credit.php", "{\"result\":true,\"message\":\"Rewarded\",\"credit\":44.5}");
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btnReward).performClick();
        // A reward request sends method=reward with an empty product_id and token.
        assertTrue(request("credit.php").endsWith("method=reward&product_id=&token="));
        await(() -> prefs().getFloat("credit", 0) == 44.5f);
        // With video_limit 3 and none watched today, the first reward leaves 2.
        assertTrue(ShadowToast.showedToast("Credit added. 2 videos left today."));
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // dailyLimit is a JSON object keyed by today's yyyyMMdd date and counting rewarded videos;
        // the first one writes 1.
        assertEquals("{\"" + today + "\":1}", prefs().getString("dailyLimit", null));
    }

    @Test
    public void rewardedVideoAtDailyLimitIsRefused() throws Exception {
        login();
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Today's count of 2 already equals the limit of 2, so the tap is refused before any
        // request is made.
        prefs().edit().putInt("video_limit", 2).putString("dailyLimit", "{\"" + today + "\":2}").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btnReward).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You have reached today's video limit.", ShadowToast.getTextOfLatestToast());
        // The refusal must not leave the progress dialog showing.
        assertFalse(main.progress.isShowing());
        assertFalse(requests.stream().anyMatch(r -> r.contains("credit.php")));
    }

    @Test
    public void rateButtonShowsStarsDialogAndReviewGetsStars() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.btnRate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("How many stars would you give us?", shadowOf(dialog).getMessage().toString());
        ((RatingBar) shadowOf(dialog).getView()).setRating(5);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chosen rating is logged under the tag "Rate" as ">" followed by the stars, so five
        // stars give ">5".
        await(() -> !ShadowLog.getLogsForTag("Rate").isEmpty());
        assertEquals(">5", ShadowLog.getLogsForTag("Rate").get(0).msg);
    }

    @Test
    public void newsTapOpensLinkFromConfig() throws Exception {
        login();
        answers.put("index.php", CONFIG);
        MainActivity main = start(MainActivity.class, new Intent());
        // Waits until the config reply has stored new_link, which the tap on the news then reads.
        await(() -> prefs().contains("new_link"));
        main.findViewById(R.id.tvNews).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://news.example/1", view.getDataString());
    }

    @Test
    public void logoutClearsSessionAndOpensLogin() {
        login();
        MainActivity main = start(MainActivity.class, new Intent());
        // Logout removes username, opens LoginActivity and finishes the main screen, as the start
        // without a user does.
        main.findViewById(R.id.ibLogout).performClick();
        assertFalse(prefs().contains("username"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
