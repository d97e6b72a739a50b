/*
 * Lists the stored user's posts in a three-column grid so one can be picked for a service.
 * onCreate binds the adapter to the posts list and then calls getPosts. getPosts fetches the
 * user's data asynchronously and extracts the timeline-media object. It then appends the edges on
 * the UI thread, keeping only videos when the screen was opened for the VIEWER service. An
 * interstitial ad is requested on create and shown as soon as it loads.
 */
package com.garvivex.android.activities;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.garvivex.android.R;
import com.garvivex.android.adapters.PostAdapter;
import com.garvivex.android.models.BaseResponse;
import com.garvivex.android.models.Post;
import com.garvivex.android.utils.App;
import com.garvivex.android.utils.Constants;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsActivity extends BaseActivity {
    private String TAG = PostsActivity.class.getSimpleName();
    private PostAdapter postAdapter;
    private ArrayList<Post> posts;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_posts);
        super.onCreate(savedInstanceState);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ads_interstital));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener(){
            @Override public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
            @Override public void onAdClosed() {
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        posts = new ArrayList<>();
        // The adapter holds this same list instance. getPosts adds to it and notifies the adapter,
        // so the field must not be reassigned after this point.
        postAdapter = new PostAdapter(PostsActivity.this, posts);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(postAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        getPosts();
    }

    public void getPosts() {
        OkHttpClient client = new OkHttpClient();

        // The query uses the username cached in preferences at login.
        Request request = new Request.Builder().url("http://api.example/starx/api/user.php?uname=" +
                App.getPreferences().getString("username", "")).build();

        // enqueue runs the callbacks off the main thread. A failure is only logged, so the grid
        // stays empty.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The whole body is read into a string once, and that string is both logged and
                // parsed.
                final String serverResponse = response.body().string();

                Gson gson = new Gson();

                Log.d(TAG, serverResponse);

                BaseResponse baseResponse = null;


                try {
                    // Only the edge_owner_to_timeline_media object is mapped to BaseResponse. If
                    // that key is missing or the JSON is malformed, a JSONException leaves
                    // baseResponse null and nothing is added.
                    baseResponse = gson.fromJson(new JSONObject(serverResponse).getJSONObject("edge_owner_to_timeline_media").toString(), BaseResponse.class);
                    Log.d(TAG, ">" + baseResponse.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (baseResponse != null) {

                    final BaseResponse result = baseResponse;
                    // The shared list and the adapter are only changed on the UI thread, which
                    // keeps them consistent with what the RecyclerView reads.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < result.getEdges().size(); i++) {
                                // For VIEWER only nodes whose isIs_video is true are kept; other
                                // services keep every edge. Example: 5 edges with 2 videos show 2
                                // posts for VIEWER and 5 otherwise.
                                if (getIntent().getIntExtra("service", 0) == Constants.VIEWER) {
                                    if (result.getEdges().get(i).node.isIs_video()) {
                                        posts.add(result.getEdges().get(i));

                                    }
                                } else {
                                    posts.add(result.getEdges().get(i));
                                }
                            }
                            // The adapter is notified once after all edges are added, not once per
                            // item.
                            postAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        });

    }


}
