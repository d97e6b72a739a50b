/*
 * Holds prices, limits and news settings. Most numeric fields are read through
 * App.getPreferences() when an instance is built, and fall back to 0 for a missing key. Every
 * field has a plain getter, and the class is Serializable.
 */
package com.garvivex.android.models;

import com.garvivex.android.utils.App;

import java.io.Serializable;

public class Config implements Serializable {

    /**
     * Preference keys differ from field names. For example, likes reads "price_like", and
     * service_follower_min reads "min_follower".
     */
    public float follower = App.getPreferences().getFloat("price_follower", 0);
    public float viewer = App.getPreferences().getFloat("price_viewer", 0);
    public float likes = App.getPreferences().getFloat("price_like", 0);
    public float story = App.getPreferences().getFloat("price_story", 0);
    public float credit = App.getPreferences().getFloat("credit", 0);
    /**
     * custom_link has a fixed default, while news and news_link stay null until assigned.
     */
    public String custom_link = "com.garvivex.android";
    public String news;
    public String news_link;
    public int video_limit = App.getPreferences().getInt("video_limit", 0);
    public int rate_reward = App.getPreferences().getInt("rate_reward", 0);

    /**
     * Values are read once per instance, so preference changes made after construction do not show
     * in an existing Config.
     */
    public int service_follower_min = App.getPreferences().getInt("min_follower", 0);
    public int service_follower_max = App.getPreferences().getInt("max_follower", 0);

    public int service_like_min = App.getPreferences().getInt("min_like", 0);
    public int service_like_max = App.getPreferences().getInt("max_like", 0);

    public int service_viewer_min = App.getPreferences().getInt("min_viewer", 0);
    public int service_viewer_max = App.getPreferences().getInt("max_viewer", 0);

    public int service_story_min = App.getPreferences().getInt("min_story", 0);
    public int service_story_max = App.getPreferences().getInt("max_story", 0);

    public Config() {
    }

    public float getFollower() {
        return follower;
    }

    public float getViewer() {
        return viewer;
    }

    public float getLikes() {
        return likes;
    }

    public float getCredit() {
        return credit;
    }

    public String getCustom_link() {
        return custom_link;
    }

    public int getVideo_limit() {
        return video_limit;
    }

    public int getRate_reward() {
        return rate_reward;
    }

    public int getService_follower_min() {
        return service_follower_min;
    }

    public int getService_follower_max() {
        return service_follower_max;
    }

    public int getService_like_min() {
        return service_like_min;
    }

    public int getService_like_max() {
        return service_like_max;
    }

    public int getService_viewer_min() {
        return service_viewer_min;
    }

    public int getService_viewer_max() {
        return service_viewer_max;
    }

    public String getNews() {
        return news;
    }

    public String getNews_link() {
        return news_link;
    }

    public float getStory() {
        return story;
    }

    public int getService_story_min() {
        return service_story_min;
    }

    public int getService_story_max() {
        return service_story_max;
    }
}
