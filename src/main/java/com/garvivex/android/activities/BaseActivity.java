/*
 * Shared base for the app's screens. On creation it tints the status bar, records the OneSignal
 * player ID and the device's ANDROID_ID, fills an optional credit button from the cached balance
 * and loads an optional banner ad. Every resume refetches the server config and caches prices,
 * limits and the balance in the app preferences. The credit button, credit() and order() all read
 * or overwrite the same "credit" key. getProfile(), credit() and order() post to the backend keyed
 * by the device ID and hop back to the UI thread for dialogs, toasts and navigation, while
 * setSession() and clearSession() write and remove the five cached profile keys.
 */
package com.garvivex.android.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.onesignal.OneSignal;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.garvivex.android.R;
import com.garvivex.android.models.Config;
import com.garvivex.android.models.Credit;
import com.garvivex.android.models.User;
import com.garvivex.android.utils.App;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.text.DecimalFormat;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseActivity extends AppCompatActivity {

    public String TAG = BaseActivity.class.getSimpleName();
    /**
     * Loading dialog created by order(). It stays null until the first order, which is why
     * onDestroy() checks it before dismissing.
     */
    public AlertDialog progress;
    public String deviceID;
    /**
     * Starts from the last ID saved in preferences, or an empty string if none, and is replaced
     * when OneSignal reports an ID in onCreate(). getProfile() sends whatever value it holds at
     * call time.
     */
    public String player_id = App.getPreferences().getString("player_id","");
    /**
     * Filled by getData() on a network thread, so it is null until the first config response has
     * been parsed.
     */
    public Config config;
    /**
     * Only assigned when the layout contains R.id.btnCredit, so it stays null on screens without
     * that button.
     */
    private Button btnCredit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Status bar colouring is only applied from Lollipop on; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // The callback may run after onCreate returns. A null userId leaves both the field and the
        // cached preference unchanged.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (userId != null) {
                    player_id = userId;
                    App.getPreferences().edit().putString("player_id", userId).commit();
                }
            }
        });
        // ANDROID_ID identifies the device to every backend call below, as the deviceID query or
        // form parameter.
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Log.d("deviceID", deviceID);

        // A subclass must call setContentView before super.onCreate for this lookup to find the
        // button; otherwise the label is left untouched. The balance is shown to two decimals,
        // e.g. a cached 12.5 renders as "12.50".
        if(findViewById(R.id.btnCredit) != null) {
            btnCredit = findViewById(R.id.btnCredit);
            btnCredit.setText(getString(R.string.x_credit, String.format("%.2f", App.getPreferences().getFloat("credit", 0.00f))));
        }

        // The banner is optional too. bringToFront keeps it drawn above its sibling views.
        if(findViewById(R.id.adView) != null) {
            AdView adView = findViewById(R.id.adView);
            AdRequest adRequest =
                    new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.bringToFront();
        }

    }

    /**
     * Fetches the server config for this device and caches every price, service limit, reward,
     * link, news text and the current balance in preferences. It runs on every onResume, so
     * returning to any screen refreshes the balance.
     */
    public void getData() {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url("http://backend.example/app/api/index.php?deviceID=" + deviceID)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                // Runs on OkHttp's worker thread. body().string() reads the whole response and can
                // only be consumed once.
                String res = response.body().string();
                Gson gson = new Gson();

                Log.d(TAG, res);

                config = gson.fromJson(res, Config.class);

                // All config values go through one editor and a single commit. The "credit" key
                // written here is the one the credit button reads and credit() and order() later
                // overwrite.
                SharedPreferences.Editor editor = App.getPreferences().edit();
                editor.putFloat("price_like", config.getLikes()).putFloat("price_viewer", config.getViewer()).putFloat("price_follower", config.getFollower()).putFloat("price_story", config.getStory())
                        .putFloat("credit", config.getCredit()).putInt("video_limit", config.getVideo_limit()).putInt("min_viewer", config.getService_viewer_min()).putInt("max_viewer", config.getService_viewer_max())
                        .putInt("min_like", config.getService_like_min()).putInt("max_like", config.getService_like_max()).putInt("min_follower", config.getService_follower_min()).putInt("max_follower", config.getService_follower_max())
                        .putInt("min_story", config.getService_story_min()).putInt("max_story", config.getService_story_max()).putInt("rate_reward", config.getRate_reward()).putString("custom_link", config.getCustom_link())
                        .putString("news", config.getNews()).putString("new_link", config.getNews_link()).commit();

                Log.d(TAG, res);

                // View updates must happen on the main thread, hence the hop. The null check
                // mirrors onCreate so screens without the button skip it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(findViewById(R.id.btnCredit) != null) {
                            btnCredit.setText(getString(R.string.x_credit, String.format("%.2f", App.getPreferences().getFloat("credit", 0.00f))));
                        }

                    }
                });
            }
        });
    }


    /**
     * Posts the device and push IDs for the given username, stores the returned profile as the
     * session when the username is non-empty, then always replaces this screen with MainActivity.
     */
    public void getProfile(final String username) {

        OkHttpClient client = new OkHttpClient();
        RequestBody form = new FormBody.Builder()
                .add("deviceID", Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID))
                .add("player_id", player_id)
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/app/api/user.php?uname="+username)
                .post(form)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());

                // A network failure shows an error dialog whose only button dismisses it and
                // closes this activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(BaseActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(BaseActivity.this.getString(R.string.oops))
                                .setContentText(BaseActivity.this.getString(R.string.something_wrong)).setConfirmText(BaseActivity.this.getString(R.string.close_app))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String res = response.body().string();

                // An empty username skips parsing and the session write entirely, but the
                // navigation below still happens.
                if(!username.equals("")){

                    Log.d("Base", res);
                    User user = new Gson().fromJson(res, User.class);
                    Log.d(TAG, ">" + user.getUsername());

                    // setSession commits synchronously on this worker thread, so the profile is
                    // stored before MainActivity is started.
                    setSession(user);
                }
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(BaseActivity.this, MainActivity.class);

                        BaseActivity.this.startActivity(intent);
                        // finish() removes this screen from the back stack, so Back from
                        // MainActivity doesn't return here.
                        BaseActivity.this.finish();
                    }
                });

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on every resume keeps the cached balance current after purchases or orders
        // made on other screens.
        getData();
    }

    /**
     * Reports a purchase to the backend by method, product ID and token, then stores the balance
     * the server returns and toasts its message. Failures are only logged, leaving the cached
     * balance unchanged.
     */
    public void credit(String method, String id, String token){

        OkHttpClient client = new OkHttpClient();
        RequestBody form = new FormBody.Builder()
                .add("method", method)
                .add("product_id", id)
                .add("token", token)
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/app/api/credit.php?deviceID="+deviceID)
                .post(form)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("credit", res);
                final Credit credit = new Gson().fromJson(res, Credit.class);

                SharedPreferences.Editor editor = App.getPreferences().edit();
                editor.putFloat("credit", credit.getCredit()).commit();

                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.info(BaseActivity.this.getApplicationContext(),credit.getMessage(),Toasty.LENGTH_LONG,true).show();
                    }
                });


            }
        });

    }

    /**
     * Submits a service order (service id, target url, quantity) behind a progress dialog. A true
     * result stores the new balance and returns to MainActivity with show_ad and the service id. A
     * false result shows the server's message. Every path dismisses the dialog.
     */
    public void order(int service, String url, int quantity){

        progress = new SpotsDialog.Builder().setContext(BaseActivity.this).setMessage(getString(R.string.please_wait)).build();
        progress.show();

        OkHttpClient client = new OkHttpClient();
        RequestBody form = new FormBody.Builder()
                .add("service", String.valueOf(service))
                .add("url", url)
                .add("quantity", String.valueOf(quantity))
                .build();

        Request request = new Request.Builder()
                .url("http://backend.example/app/api/order.php?deviceID="+deviceID)
                .post(form)
                .build();

        Log.d(TAG, url);

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toasty.error(BaseActivity.this.getApplicationContext(), getString(R.string.an_error_occurred), Toasty.LENGTH_LONG, true).show();
                        progress.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String res = response.body().string();
                Log.d("order", res);
                // The order reply is parsed into the same shape as the credit reply: a result
                // flag, a message and the updated balance.
                final Credit credit = new Gson().fromJson(res, Credit.class);

                if (credit.isResult()) {
                    BaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.success(BaseActivity.this.getApplicationContext(), R.string.order_received, Toasty.LENGTH_LONG, true).show();
                            progress.dismiss();
                        }
                    });
                    // The balance is saved before MainActivity is started, so its credit button
                    // reads the new value.
                    SharedPreferences.Editor editor = App.getPreferences().edit();
                    editor.putFloat("credit", credit.getCredit()).commit();

                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.putExtra("show_ad", true);
                    intent.putExtra("service", service);
                    // CLEAR_TOP reuses an existing MainActivity in the task and drops the screens
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    BaseActivity.this.startActivity(intent);


                } else {

                    BaseActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(BaseActivity.this.getApplicationContext(), credit.getMessage(), Toasty.LENGTH_LONG, true).show();
                            progress.dismiss();
                        }
                    });
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // progress exists only after order() has run. Dismissing it here keeps a dialog from
        // staying attached to a destroyed window.
        if(progress != null)
        progress.dismiss();
    }

    /**
     * Caches the profile fields under fixed keys. Follower and post counts are stored
     * pre-formatted, e.g. 15300 followers as "15.3k". Each key has its own commit, so an exception
     * midway leaves the earlier keys written.
     */
    public void setSession(User user){

        SharedPreferences pref = App.getPreferences();
        pref.edit().putString("user_id",user.getId()).commit();
        pref.edit().putString("username",user.getUsername()).commit();
        pref.edit().putString("photo",user.getProfile_pic_url()).commit();
        pref.edit().putString("follower", coolNumberFormat(user.getEdge_followed_by().getCount())).commit();
        pref.edit().putString("posts", coolNumberFormat(user.getEdge_owner_to_timeline_media().getCount())).commit();

    }

    /**
     * Removes exactly the keys setSession writes, then opens LoginActivity and finishes this
     * screen.
     */
    public void clearSession(){

        SharedPreferences pref = App.getPreferences();
        pref.edit().remove("user_id").commit();
        pref.edit().remove("username").commit();
        pref.edit().remove("photo").commit();
        pref.edit().remove("follower").commit();
        pref.edit().remove("posts").commit();

        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();

    }

    /**
     * Shortens a count with one suffix per power of 1000. exp is the whole number of
     * thousand-powers: 1500 gives exp 1, 1.5 and "1.5k"; 2,345,678 gives exp 2 and "2.3M". Values
     * under 1000, negatives included, return as plain digits, which also keeps exp from reaching 0
     * and indexing charAt(-1).
     */
    private static String coolNumberFormat(int value) {
        if (value < 1000) {
            return "" + value;
        }
        int exp = (int) (Math.log(value) / Math.log(1000));
        return String.format("%s%c",
                new DecimalFormat("0.#").format(value / Math.pow(1000, exp)),
                "kMBTPE".charAt(exp - 1));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump for this activity and
        // every subclass.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
