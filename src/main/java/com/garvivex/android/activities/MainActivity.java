/*
 * Shows the logged-in profile summary cached in shared preferences and opens the right screen for
 * each service button. If no username is stored, it sends the user to login instead. It also runs
 * a rewarded-video flow with a daily cap. loadRewardedVideoAd checks today's count before it
 * requests an ad. onRewardedVideoAdLoaded checks the count again before showing the ad. onRewarded
 * grants credit and stores the new count. The count lives in preferences as a JSON object keyed by
 * date, read and written only through loadMap and saveMap. A rating prompt and an optional
 * interstitial ad complete the screen.
 */
package com.garvivex.android.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import angtrim.com.fivestarslibrary.FiveStarsDialog;
import angtrim.com.fivestarslibrary.NegativeReviewListener;
import angtrim.com.fivestarslibrary.ReviewListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.garvivex.android.R;
import com.garvivex.android.utils.App;
import com.garvivex.android.utils.Constants;

import dmax.dialog.SpotsDialog;

import es.dmoral.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RewardedVideoAdListener, ReviewListener, NegativeReviewListener {
    private String TAG = MainActivity.class.getSimpleName();
    private Button btnLike, btnFollower, btnViewer, btnStory;
    private ImageButton ibLogout;
    private ImageView ivPhoto;
    private TextView tvUsername, tvPosts, tvFollowers;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Read once when the instance is constructed, so a later change to the preference only applies
     * to a new activity instance. The default of 1 allows one rewarded video per day when the key
     * is absent.
     */
    private int videoLimit = App.getPreferences().getInt("video_limit", 1);
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, getString(R.string.ads_id));
        // The rewarded ad is created before the login check because finishing early still leads to
        // onDestroy, which calls destroy on this field and needs it to be non-null.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

        // An empty stored username means there is no session. Returning right after finish keeps
        // the views and listeners below from being set up for an activity that is closing.
        if (App.getPreferences().getString("username", "").equals("")) {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
            finish();
            return;
        }

        // The interstitial is only requested when the launching intent asks for it. It is shown
        // from onAdLoaded so it appears as soon as it is ready.
        if(getIntent().getBooleanExtra("show_ad", false)) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.ads_interstital));
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener(){
                @Override public void onAdLoaded() {
                    super.onAdLoaded();

                    // Only the PROFILE and STORY service extras show the loaded ad. Any other
                    // value, including the default 0, loads the ad but never shows it.
                    switch (getIntent().getIntExtra("service", 0)) {
                    case Constants.PROFILE:

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                        break;
                    case Constants.STORY:

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                        break;
                default:
                    break;

                    }

                }
                @Override public void onAdClosed() {
                }
            });


        }

        ivPhoto = findViewById(R.id.ivPhoto);
        tvUsername = findViewById(R.id.tvUsername);
        ibLogout = findViewById(R.id.ibLogout);
        tvPosts = findViewById(R.id.tvPosts);
        tvFollowers = findViewById(R.id.tvFollowers);
        btnLike = findViewById(R.id.btnLike);
        btnFollower = findViewById(R.id.btnFollower);
        btnViewer = findViewById(R.id.btnViewer);
        btnStory = findViewById(R.id.btnStory);
        // LIKE and VIEWER open PostsActivity so a post can be picked first. PROFILE and STORY go
        // straight to PurchaseActivity because they target the account itself.
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PostsActivity.class);
                i.putExtra("service", Constants.LIKE);
                startActivity(i);
            }
        });

        btnViewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PostsActivity.class);
                i.putExtra("service", Constants.VIEWER);
                startActivity(i);
            }
        });

        btnFollower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PurchaseActivity.class);
                i.putExtra("service", Constants.PROFILE);
                startActivity(i);
            }
        });

        btnStory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MainActivity.this, PurchaseActivity.class);
                i.putExtra("service", Constants.STORY);
                startActivity(i);
            }
        });

        ibLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSession();
            }
        });



        // These are strings cached in preferences; a missing key shows blank text, or the format
        // string with an empty value.
        tvUsername.setText(App.getPreferences().getString("username", ""));
        tvFollowers.setText(getString(R.string.x_follower, App.getPreferences().getString("follower", "")));
        tvPosts.setText(getString(R.string.x_posts, App.getPreferences().getString("posts", "")));
        Glide.with(getApplicationContext())
                .load(App.getPreferences().getString("photo", ""))
                .apply(RequestOptions.circleCropTransform())
                .into(ivPhoto);

        Button btnBuy = findViewById(R.id.btnBuy);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, BuyCreditActivity.class));
            }
        });

        Button btnReward = findViewById(R.id.btnReward);
        btnReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The wait dialog stays up until the ad opens or fails to load, or until
                // loadRewardedVideoAd finds the daily limit already reached.
                progress = new SpotsDialog.Builder().setContext(MainActivity.this).setMessage(getString(R.string.please_wait)).build();
                progress.show();
                loadRewardedVideoAd();
            }
        });

        ImageButton btnRate = findViewById(R.id.btnRate);
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same dialog is also built in onResume with showAfter(5); this button passes
                // 1.
                FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(MainActivity.this, "");
                fiveStarsDialog.setRateText(getString(R.string.five_star_))
                        .setTitle(getString(R.string.rate_us))
                        .setForceMode(false)
                        .setUpperBound(5)
                        .setNegativeReviewListener(MainActivity.this)
                        .setReviewListener(MainActivity.this)
                        .showAfter(1);
            }
        });

        TextView tvNews = findViewById(R.id.tvNews);
        // Both the news text and its link come from preferences. The link is parsed only when
        // tapped, so a missing key yields an empty Uri.
        tvNews.setText(App.getPreferences().getString("news", ""));

        tvNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse(App.getPreferences().getString("new_link", "")));
                startActivity(viewIntent);

            }
        });

    }

    private void loadRewardedVideoAd() {

        // Counts are keyed by the local calendar day in yyyyMMdd form, so the limit starts over
        // whenever the formatted date changes.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(new Date());
        Integer count = loadMap().get(formattedDate);
        // When today has no entry, saveMap stores a map holding only today at 0, which replaces
        // the whole stored JSON and drops earlier days. Reloading then returns 0.
        if(count == null) {
            Map<String,Integer> dailyLimit = new HashMap<>();
            dailyLimit.put(formattedDate, 0);
            saveMap(dailyLimit);
            Map<String,Integer> map = loadMap();
            count = map.get(formattedDate);
        }

        // Example: with videoLimit 1 and count 0, an ad is requested. After one reward the count
        // is 1, so the limit toast shows and the wait dialog is dismissed.
        if(count < videoLimit){
            Log.i("REKLAM", "Ba\u015fl\u0131yor");
            mRewardedVideoAd.loadAd(getString(R.string.ads_rewarded),
                    new AdRequest.Builder().addTestDevice("AF229575420355B8EA1D93031B930331").build());
        } else {
            Toasty.error(getApplicationContext(), getString(R.string.daily_limit), Toast.LENGTH_LONG, true).show();
            progress.dismiss();
        }


    }


    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * The count is checked again at load time because a reward may have been stored after the
     * request was made. At the limit, the loaded ad is simply not shown.
     */
    @Override
    public void onRewardedVideoAdLoaded() {

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(new Date());
        Integer count = loadMap().get(formattedDate);
        if(count == null) {
            Map<String,Integer> dailyLimit = new HashMap<>();
            dailyLimit.put(formattedDate, 0);
            saveMap(dailyLimit);
            Map<String,Integer> map = loadMap();
            count = map.get(formattedDate);
        }

        if(count < videoLimit){
            mRewardedVideoAd.show();
        } else {
            Toasty.error(getApplicationContext(), getString(R.string.daily_limit), Toast.LENGTH_LONG, true).show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * A missing entry for today counts as 0. credit is called before the new count is saved, and
     * the stored map is replaced by one holding only today's incremented value.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        String formattedDate = df.format(new Date());
        Integer count = loadMap().get(formattedDate);
        if(count == null) count = 0;
        credit("reward", "", "");
        Map<String,Integer> dailyLimit = new HashMap<>();
        dailyLimit.put(formattedDate, (count+1));
        saveMap(dailyLimit);

        // The remaining count is videoLimit minus the new count. For example, limit 3 and count 0
        // gives 3 − 1 = 2 left.
        Toasty.info(getApplicationContext(), getString(R.string.reward_left, (videoLimit-(count+1))), Toast.LENGTH_LONG, true).show();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onResume() {
        // The rewarded ad's resume, pause and destroy are forwarded in step with the activity
        // lifecycle.
        mRewardedVideoAd.resume(this);
        super.onResume();
        // Every resume builds a fresh rating dialog with showAfter(5), separate from the one the
        // rate button creates.
        FiveStarsDialog fiveStarsDialog = new FiveStarsDialog(MainActivity.this, "");
        fiveStarsDialog.setRateText(getString(R.string.five_star_))
                .setTitle(getString(R.string.rate_us))
                .setForceMode(false)
                .setUpperBound(5)
                .setNegativeReviewListener(MainActivity.this)
                .setReviewListener(MainActivity.this)
                .showAfter(5);
    }

    @Override
    public void onPause() {
        mRewardedVideoAd.pause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRewardedVideoAd.destroy(this);
        super.onDestroy();
    }

    @Override
    public void onNegativeReview(int stars) {

    }

    @Override
    public void onReview(int stars) {
        Log.d("Rate", ">" + stars);
    }


    /**
     * Does nothing when preferences are null. Otherwise it serializes the map to JSON and
     * overwrites the dailyLimit key. The remove and the put are each committed synchronously, so
     * callers that reload right away read the new value.
     */
    private void saveMap(Map<String,Integer> inputMap){
        if (App.getPreferences() != null){
            JSONObject jsonObject = new JSONObject(inputMap);
            String jsonString = jsonObject.toString();
            SharedPreferences.Editor editor = App.getPreferences().edit();
            editor.remove("dailyLimit").commit();
            editor.putString("dailyLimit", jsonString);
            editor.commit();
        }
    }

    /**
     * A missing dailyLimit key falls back to "{}", giving an empty map, so callers get null for
     * any absent day. Each value is cast to Integer. A non-integer value or malformed JSON throws,
     * the exception is caught and printed, and the entries read up to that point are returned.
     */
    private Map<String,Integer> loadMap(){
        Map<String,Integer> outputMap = new HashMap<>();
        try{
            if (App.getPreferences() != null){
                String jsonString = App.getPreferences().getString("dailyLimit", (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    Integer value = (Integer) jsonObject.get(key);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }
}
