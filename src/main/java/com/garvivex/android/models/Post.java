/*
 * Mirrors a post record nested under node: shortcode, thumbnail data, typename, video flag and
 * like count. node, edge_liked_by and images are non-static inner classes, so each instance
 * belongs to an enclosing instance.
 */
package com.garvivex.android.models;

import java.io.Serializable;
import java.util.List;

public class Post implements Serializable {

    public node node;

    public Post() {
    }

    public class node {
        private String __typename;
        private String shortcode;
        private String thumbnail_src;
        private boolean is_video;
        /**
         * PostAdapter uses only the first entry, both for display and for the purchase screen.
         */
        public List<images> thumbnail_resources;
        /**
         * The like count is kept as a String, which PostAdapter parses to an int.
         */
        public edge_liked_by edge_liked_by;

        public node() {

        }

        /**
         * Leaves thumbnail_resources and edge_liked_by null.
         */
        public node(String typename, String shortcode, String thumbnail_src, boolean is_video) {
            this.__typename = typename;
            this.shortcode = shortcode;
            this.thumbnail_src = thumbnail_src;
            this.is_video = is_video;
        }

        public class edge_liked_by {
            private String count;

            public String getCount() {
                return count;
            }
        }

        public class images {
            private String src;

            public String getSrc() {
                return src;
            }
        }

        public String get__typename() {
            return __typename;
        }

        public String getShortcode() {
            return shortcode;
        }

        public String getThumbnail_src() {
            return thumbnail_src;
        }

        public boolean isIs_video() {
            return is_video;
        }

    }
}
