/*
 * Holds shared compile-time constants: string keys in minimum, maximum and price groups for
 * follower, like, viewer and story counts, further keys for account and settings values, four
 * integer codes for those service kinds, a base request address, and field names for news and post
 * records. As static final strings and ints, they are inlined into callers when compiled, so
 * changing a value needs every user recompiled.
 */
package com.garvivex.android.utils;

public class Constants {

    public static final String MIN_FOLLOWER = "min_follower";
    public static final String MAX_FOLLOWER = "max_follower";
    public static final String MIN_LIKE = "min_like";
    public static final String MAX_LIKE = "max_like";
    public static final String MIN_VIEWER = "min_viewer";
    public static final String MAX_VIEWER = "max_viewer";
    public static final String MIN_STORY = "min_story";
    public static final String MAX_STORY = "max_story";
    public static final String PRICE_FOLLOWER = "price_follower";
    public static final String PRICE_LIKE = "price_like";
    public static final String PRICE_VIEWER = "price_viewer";
    public static final String PRICE_STORY = "price_story";
    public static final String RATE_REWARD = "rate_reward";
    public static final String CREDIT = "credit";
    public static final String FOLLOWER = "follower";
    public static final String USER_ID = "user_id";
    public static final String SERVICE = "service";
    public static final String PLAYER_ID = "player_id";
    public static final String NEWS_LINK = "new_link";
    public static final String CUSTOM_LINK = "custom_link";
    public static final String VIDEO_LIMIT = "video_limit";
    public static final String SHOW_AD = "show_ad";

    /**
     * Codes run from 1 to 4 with no zero, so a default int of 0 never matches any of them.
     */
    public static final int PROFILE = 1;
    public static final int LIKE = 2;
    public static final int VIEWER = 3;
    public static final int STORY = 4;

    /**
     * Ends in a slash, so a relative path appended directly gives a full address.
     */
    public static final String BASE_URL = "http://backend.example/app/api/";

    public static final String NEWS = "news";
    public static final String POSTS = "posts";
    public static final String ID = "id";
    public static final String THUMBNAIL = "thumbnail";
    public static final String PHOTO = "photo";
    public static final String USERNAME = "username";
}
