/*
 * Base for the Robolectric tests. Each test gets a fresh MockWebServer whose dispatcher records
 * every request in requests and answers with the first answers entry whose key occurs in the
 * request line, or "{}" otherwise. The app's fixed URLs reach it because the http.proxyHost and
 * http.proxyPort system properties point at the server. Helpers seed a session, start screens and
 * poll the main looper with await. Tests therefore fill answers before starting the activity that
 * makes the call.
 */
package com.garvivex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garvivex.android.activities.MainActivity;
import com.garvivex.android.utils.App;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What the tests share: a local answerer that the app's URLs reach through the JVM proxy
 * properties, answering by the endpoint's name; the device's ANDROID_ID; a bounded wait.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {

    protected final MockWebServer server = new MockWebServer();
    /** Endpoint name (such as "order.php") to the JSON it answers; "{}" when none is set. */
    protected final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Request line and body of each request that arrived. */
    protected final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is read once, here; the entry joins request line and body with a space,
                // the shape tests match with startsWith, endsWith or matches.
                requests.add(request.getRequestLine() + " " + request.getBody().readUtf8());
                // The map has no fixed order and a key matches anywhere in the line, query
                // included, so two keys that both occur in one request give no predictable answer.
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (request.getRequestLine().contains(answer.getKey())) {
                        return new MockResponse().setBody(answer.getValue());
                    }
                }
                return new MockResponse().setBody("{}");
            }
        });
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.start();
        // Set after start() so the port is known; system properties stay set for the whole JVM
        // until the next test's @Before overwrites them.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Fixed ANDROID_ID, which tests expect to see as deviceID=device-1 in requests.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected static SharedPreferences prefs() {
        return App.getPreferences();
    }

    protected static void login() {
        // commit writes synchronously, so the session is in place before the next screen reads it;
        // "1.5k" and "3" are the already shortened counts the main screen shows as stored.
        prefs().edit().putString("username", "alice").putString("follower", "1.5k").putString("posts", "3").commit();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen that a button of the main screen opens. */
    protected static Intent fromMain(int button) {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(button).performClick();
        // getNextStartedActivity also removes the intent from the shadow's queue.
        return shadowOf(main).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static Intent intent(Class<? extends Activity> screen, int service) {
        return new Intent(App.get(), screen).putExtra("service", service);
    }

    /** Runs the main looper until the condition holds, waiting for network answers; 5 s at most. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms make the five-second bound; on timeout it returns quietly, so
        // callers assert afterwards to fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Idling runs work posted to the main thread, such as network callbacks handed over to
            // it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first request to the endpoint, once it has arrived. */
    protected String request(String endpoint) throws InterruptedException {
        await(() -> requests.stream().anyMatch(r -> r.contains(endpoint)));
        // Gives null when the endpoint did not arrive within the wait.
        return requests.stream().filter(r -> r.contains(endpoint)).findFirst().orElse(null);
    }

    protected static Intent started(Activity activity) throws InterruptedException {
        // peek so waiting does not consume the intent; the get below then removes it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
