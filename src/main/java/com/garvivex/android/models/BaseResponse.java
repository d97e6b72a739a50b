/*
 * Holds a server response: a result flag plus post and credit lists. The lists start empty, so a
 * new instance returns empty lists rather than null.
 */
package com.garvivex.android.models;

import java.util.ArrayList;

public class BaseResponse {

    private boolean result;
    private ArrayList<Post> edges = new ArrayList<>();
    private ArrayList<Credits> credits = new ArrayList<>();

    public BaseResponse() {
    }

    public ArrayList<Post> getEdges() {
        return edges;
    }

    public boolean isResult() {
        return result;
    }

    public ArrayList<Credits> getCredits() {
        return credits;
    }
}
