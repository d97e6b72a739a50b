/*
 * Tests for the start without a session, the login request and the session it saves, the
 * shortening of counts, and the failure dialog. logIn types a name and taps the button. The tests
 * then read the started intent, the recorded request and the preferences.
 */
package com.garvivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.garvivex.android.activities.LoginActivity;
import com.garvivex.android.activities.MainActivity;
import com.garvivex.android.models.User;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start without a user, and the login with its error paths. */
public class LoginTest extends Harness {

    /**
     * Profile JSON in the shape the app parses; String.format fills the follower and post counts,
     * so (1520, 3) gives 1520 followers and 3 posts.
     */
    static final String ALICE = "{\"id\":\"1001\",\"username\":\"alice\",\"profile_pic_url\":\"\","
            + "\"edge_followed_by\":{\"count\":%d},\"edge_owner_to_timeline_media\":{\"count\":%d,\"edges\":[]}}";

    private LoginActivity logIn(String name) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.etUsername)).setText(name);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void startWithoutUserOpensLogin() {
        MainActivity main = start(MainActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginSavesSessionAndShowsMain() throws Exception {
        answers.put("user.php", String.format(ALICE, 1520, 3));
        LoginActivity login = logIn("alice");
        Intent next = started(login);
        // The name travels in the query, while deviceID and a non-empty player_id are in the POST
        // body.
        assertTrue(request("user.php").matches("POST http://backend.example/app/api/user.php\\?uname=alice .*deviceID=device-1&player_id=.+"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, next);
        assertEquals("alice", text(main, R.id.tvUsername));
        // 1520 followers show as "1.5k", the count the login saved.
        assertEquals("1.5k followers", text(main, R.id.tvFollowers));
    }

    @Test
    public void followerAndPostCountsAreShortened() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Each row is (followers, posts): 999 stays "999", 1500 gives "1.5k", 2340000 gives
        // "2.3M", and 1000 gives "1k" with no ".0".
        int[][] cases = {{999, 1500}, {2340000, 1000}};
        String[][] expected = {{"999", "1.5k"}, {"2.3M", "1k"}};
        for (int i = 0; i < cases.length; i++) {
            // setSession is called directly, with no request, and writes the shortened counts to
            // preferences.
            login.setSession(new Gson().fromJson(String.format(ALICE, cases[i][0], cases[i][1]),
                    User.class));
            assertEquals(expected[i][0], prefs().getString("follower", null));
            assertEquals(expected[i][1], prefs().getString("posts", null));
        }
    }

    @Test
    public void emptyNameSkipsSessionAndMainSendsBackToLogin() throws Exception {
        answers.put("user.php", String.format(ALICE, 1520, 3));
        // The server still returns alice's profile, yet the empty name saves no username, and the
        // main screen then sends back to login.
        Intent next = started(logIn(""));
        assertEquals("", prefs().getString("username", ""));
        MainActivity main = start(MainActivity.class, next);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void networkFailureShowsErrorDialogWhoseButtonClosesScreen() throws Exception {
        // With the server down before the tap, the profile call fails and brings the error dialog;
        // its positive button finishes the login screen.
        server.shutdown();
        LoginActivity login = logIn("alice");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Something went wrong. Please try again later.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(login::isFinishing);
        assertTrue(login.isFinishing());
    }
}
