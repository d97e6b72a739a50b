/*
 * Manual run that starts MainActivity with a fixed ANDROID_ID. For 30 rounds of 100 ms it idles
 * the main looper and, when the current screen has started another, builds that one and follows it
 * instead. It then prints the last screen's class name and the text, with any hint, of every
 * TextView shown in its window.
 */
package com.garvivex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvivex.android.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric as the host launches MainActivity as a device's launcher would, follows
 * the screens the app starts, lets the looper and network answers run, and prints what shows.
 * Outside the test pattern; run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {

    @Test
    public void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "start-runner-device");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About three seconds in all; only the most recently started screen is followed.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                // The screen is loaded from the intent's explicit component class name, so every
                // followed intent needs a component.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only TextViews that are shown are printed, EditTexts and Buttons included; ViewGroups
        // are walked whether shown or not.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": " + text.getText()
                    + (text.getHint() != null ? " (" + text.getHint() + ")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
