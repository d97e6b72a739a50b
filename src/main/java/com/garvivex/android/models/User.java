/*
 * Holds a profile: id, username, picture URL, a private flag, and follower and media counts. Both
 * counts are ints inside small non-static inner classes.
 */
package com.garvivex.android.models;

import java.io.Serializable;

public class User implements Serializable {
    private String id;
    private String username;
    private edge_followed_by edge_followed_by;
    private edge_owner_to_timeline_media edge_owner_to_timeline_media;
    private String profile_pic_url;
    private boolean is_private;

    public User() {}

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public edge_followed_by getEdge_followed_by() {
        return edge_followed_by;
    }

    public edge_owner_to_timeline_media getEdge_owner_to_timeline_media() {
        return edge_owner_to_timeline_media;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public boolean isIs_private() {
        return is_private;
    }

    public class edge_followed_by {
        /**
         * This count is an int, unlike the String like count in Post.node.edge_liked_by.
         */
        private int count;

        public int getCount() {
            return count;
        }
    }

    public class edge_owner_to_timeline_media {
        private int count;
        /**
         * Holds one Post object, which getPosts returns alongside the separate int count.
         */
        private Post edge_owner_to_timeline_media;

        public int getCount() {
            return count;
        }

        public Post getPosts() {
            return edge_owner_to_timeline_media;
        }
    }
}
