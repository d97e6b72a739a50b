/*
 * Lets the user choose a quantity for one service, shows the credit cost, and places the order.
 * onCreate reads the service extra and loads that service's minimum, maximum and price from
 * preferences. It configures the seek bar with them and sets the image and the order target. The
 * target is the username for PROFILE and STORY, or the id extra for LIKE and VIEWER. Each seek bar
 * callback rounds the progress to stepSize, stores it in adet and recomputes the price with
 * krediHesapla. The purchase button passes the service, url and adet to order.
 */
package com.garvivex.android.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garvivex.android.R;
import com.garvivex.android.utils.App;
import com.garvivex.android.utils.Constants;
import com.zhouyou.view.seekbar.SignSeekBar;

import es.dmoral.toasty.Toasty;

public class PurchaseActivity extends BaseActivity {
    private TextView tvInfo, tvTitle, tvAdet, tvUsername;
    private ImageView ivThumbnail;
    private Button btnPurchase;
    private SignSeekBar signSeekBar;
    /**
     * multiplier is the per-unit price and url the order target, both set by the service switch.
     * stepSize keeps its default of 100 only when the service matches no case.
     */
    private double multiplier = 0;
    private String url;
    private String help = "";
    private int stepSize = 100, adet = 0, bar_min = 0, bar_max = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_purchase);
        super.onCreate(savedInstanceState);
        tvInfo = findViewById(R.id.tvInfo);
        ivThumbnail = findViewById(R.id.ivThumbnail);
        tvTitle = findViewById(R.id.tvTitle);
        tvAdet = findViewById(R.id.tvAdet);
        tvUsername = findViewById(R.id.tvUsername);
        btnPurchase = findViewById(R.id.btnPurchase);
        signSeekBar = findViewById(R.id.seek_bar);
        // tvAdet keeps showing zero until the first seek bar callback. The button text is
        // refreshed from the starting adet at the end of onCreate.
        tvAdet.setText(getString(R.string.x_units, 0));
        btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.00)));

        // A service value that matches no case leaves multiplier 0, url null, stepSize 100, adet 0
        // and the seek bar unconfigured.
        switch (getIntent().getIntExtra("service", 0)) {
            case Constants.PROFILE:
                stepSize = 1;
                // adet starts at the configured minimum, so a user who never moves the bar orders
                // that minimum.
                adet = App.getPreferences().getInt("min_follower", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_follower", 0))
                        .max(App.getPreferences().getInt("max_follower", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(getString(R.string.send_follower));
                tvInfo.setText(getString(R.string.min_duration_follower));
                tvUsername.setVisibility(View.VISIBLE);
                tvUsername.setText(App.getPreferences().getString("username", ""));
                Glide.with(getApplicationContext())
                        .load(App.getPreferences().getString("photo", ""))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                // The stored float is widened to double; a missing price key gives 0, so every
                // quantity costs 0.00.
                multiplier = App.getPreferences().getFloat("price_follower", 0);
                url = App.getPreferences().getString("username", "");
                break;
            case Constants.LIKE:
                stepSize = 1;
                adet = App.getPreferences().getInt("min_like", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_like", 0))
                        .max(App.getPreferences().getInt("max_like", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(R.string.sendlike);
                tvInfo.setText(getString(R.string.min_duration_post));
                Glide.with(getApplicationContext())
                        .load(getIntent().getStringExtra("thumbnail"))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_like", 0);
                // For LIKE and VIEWER, the target id and the thumbnail come from the "id" and
                // "thumbnail" extras, which must be supplied by whatever starts this screen.
                url = getIntent().getStringExtra("id");
                break;
            case Constants.VIEWER:
                stepSize = 1;
                adet = App.getPreferences().getInt("min_viewer", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_viewer", 0))
                        .max(App.getPreferences().getInt("max_viewer", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(R.string.send_viewer);
                tvInfo.setText(getString(R.string.min_duration_post));
                Glide.with(getApplicationContext())
                        .load(getIntent().getStringExtra("thumbnail"))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_viewer", 0);
                url = getIntent().getStringExtra("id");
                break;

            case Constants.STORY:
                stepSize = 1;
                adet = App.getPreferences().getInt("min_story", 0);
                signSeekBar.getConfigBuilder()
                        .min(App.getPreferences().getInt("min_story", 0))
                        .max(App.getPreferences().getInt("max_story", 0))
                        .setUnit(getString(R.string.units))
                        .sectionCount(3)
                        .signTextSize(18)
                        .sectionTextPosition(2)
                        .build();
                tvTitle.setText(getString(R.string.send_story));
                tvInfo.setText(getString(R.string.min_duration_post));
                tvUsername.setVisibility(View.VISIBLE);
                tvUsername.setText(App.getPreferences().getString("username", ""));
                Glide.with(getApplicationContext())
                        .load(App.getPreferences().getString("photo", ""))
                        .apply(RequestOptions.circleCropTransform())
                        .into(ivThumbnail);
                multiplier = App.getPreferences().getFloat("price_story", 0);
                url = App.getPreferences().getString("username", "");
                break;
        }

        // Called after the switch so the button shows the price of the starting minimum before any
        // seek bar movement.
        krediHesapla(multiplier, adet);
        signSeekBar.setOnProgressChangedListener(new SignSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Integer division floors the progress to a multiple of stepSize. For example,
                // stepSize 100 and progress 250 give 200. Every case sets stepSize to 1, so there
                // adet equals progress.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnActionUp(SignSeekBar signSeekBar, int progress, float progressFloat) {
                // The same rounding runs on release so adet and the price match the final thumb
                // position.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }

            @Override
            public void getProgressOnFinally(SignSeekBar signSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Repeated in the final callback so the value stored for the purchase agrees with
                // the last update.
                adet = (progress / stepSize) * stepSize;
                tvAdet.setText(getString(R.string.x_units, adet));
                krediHesapla(multiplier, adet);
            }
        });

        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order needs adet above zero and a stored credit above zero. The cost is not
                // compared with the credit here. Each failing check shows its own warning.
                if (adet > 0) {
                    if (App.getPreferences().getFloat("credit", 0) > 0) {
                        order(getIntent().getIntExtra("service", 0), url, adet);
                    } else {
                        Toasty.warning(getApplicationContext(), getString(R.string.yetersiz_kredi), Toast.LENGTH_SHORT, true).show();
                    }
                } else {
                    Toasty.warning(getApplicationContext(), getString(R.string.select_units), Toast.LENGTH_SHORT, true).show();
                }

            }
        });
    }

    /**
     * Cost is multiplier times adet, with multiplier cast to float first so the product is a
     * float. It is formatted to two decimals in the default locale; for example, 0.02 × 500 gives
     * "10.00". When adet is 0, String.valueOf(0.00) produces "0.0".
     */
    private void krediHesapla(double multiplier, int adet) {
        if (adet != 0) {
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.format("%.2f", (float) multiplier * adet)));
        } else {
            btnPurchase.setText(getString(R.string.buy_with_x_credits, String.valueOf(0.00)));
        }
    }
}
