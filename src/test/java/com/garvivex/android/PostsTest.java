/*
 * Tests for PostsActivity, reached from the main screen's like or video-view button. It GETs the
 * user's posts from the api host and lists them with shortened like counts. For views it keeps
 * only videos, and a tap opens PurchaseActivity for the tapped post.
 */
package com.garvivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvivex.android.activities.PostsActivity;
import com.garvivex.android.activities.PurchaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The post list for likes and video views, and the tap that orders for a post. */
public class PostsTest extends Harness {

    /**
     * One timeline edge; the like count is sent as a JSON string.
     */
    static String post(String shortcode, boolean video, int likes) {
        return "{\"node\":{\"shortcode\":\"" + shortcode + "\",\"is_video\":" + video + ",\"thumbnail_resources\":[{\"src\":\"http://img.example/"
                + shortcode + ".jpg\"}],\"edge_liked_by\":{\"count\":\"" + likes + "\"}}}";
    }

    private RecyclerView list(int button) throws Exception {
        login();
        // The key includes the path, so only the posts call gets this list.
        answers.put("starx/api/user.php", "{\"username\":\"alice\",\"edge_owner_to_timeline_media\":{\"count\":3,\"edges\":["
                + post("P1", false, 999) + "," + post("P2", true, 1500) + "," + post("P3", false, 2340000) + "]}}");
        PostsActivity posts = start(PostsActivity.class, fromMain(button));
        assertTrue(request("user.php").startsWith("GET http://api.example/starx/api/user.php?uname=alice "));
        RecyclerView list = posts.findViewById(R.id.recycler_view);
        await(() -> list.getChildCount() > 0);
        return list;
    }

    private static String count(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvCount)).getText().toString();
    }

    @Test
    public void likesListsPostsWithShortenedCountsAndTapOrdersForPost() throws Exception {
        RecyclerView list = list(R.id.btnLike);
        // Only the presence of a dialog is checked.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(3, list.getChildCount());
        assertEquals("999", count(list, 0));
        assertEquals("1.5k", count(list, 1));
        assertEquals("2.3M", count(list, 2));
        list.getChildAt(1).performClick();
        Intent purchase = shadowOf((PostsActivity) list.getContext()).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), purchase.getComponent().getClassName());
        // Likes is service 2; the tapped post's shortcode and its first thumbnail go as id and
        // thumbnail.
        assertEquals(2, purchase.getIntExtra("service", 0));
        assertEquals("P2", purchase.getStringExtra("id"));
        assertEquals("http://img.example/P2.jpg", purchase.getStringExtra("thumbnail"));
    }

    @Test
    public void videoViewsListsOnlyVideos() throws Exception {
        RecyclerView list = list(R.id.btnViewer);
        // Of the three posts only P2 has is_video true.
        assertEquals(1, list.getChildCount());
        assertEquals("1.5k", count(list, 0));
    }

    @Test
    public void postsReachTheListOnTheMainThread() throws Exception {
        RecyclerView list = list(R.id.btnLike);
        requests.clear();
        ((PostsActivity) list.getContext()).getPosts();
        // OkHttp names its thread after the host while it runs the answer's callback.
        for (int i = 0; i < 250 && (requests.isEmpty() || Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("OkHttp http://api.example"))); i++) {
            // Waits until the second request has arrived and no OkHttp thread named for the api
            // host is left, so its callback has ended.
            Thread.sleep(20);
        }
        // Still 3 right after the callback thread ends shows the posts were not added on that
        // thread; idling the looper then appends the second batch, making 6.
        assertEquals(3, list.getAdapter().getItemCount());
        await(() -> list.getAdapter().getItemCount() == 6);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
