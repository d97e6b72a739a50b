/*
 * Application that stores itself in a static field on creation, so static helpers reach the
 * private "app" preferences and the single Billing built with this instance.
 */
package com.garvivex.android.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.solovyev.android.checkout.Billing;

/**
 * The Application: holds the app's preferences and the store's Billing.
 */
public class App extends Application {

    private static App instance;

    private final Billing billing = new Billing(this, new Billing.DefaultConfiguration() {
        @Override
        public String getPublicKey() {
            // Placeholder: the store's public key of the app's listing goes here. Purchases are
            // verified against it, so none passes with this value.
            return "PLACEHOLDER_PUBLIC_KEY";
        }
    });

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set only here, so before onCreate runs App.get() gives null and
        // getPreferences() throws a NullPointerException.
        instance = this;
    }

    public static App get() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return instance.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public Billing getBilling() {
        return billing;
    }
}
