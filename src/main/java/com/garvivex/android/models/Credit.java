/*
 * Carries a float credit amount along with a result flag and a message.
 */
package com.garvivex.android.models;

import java.io.Serializable;

public class Credit implements Serializable {

    public float credit;

    public boolean result;
    public String message;

    public Credit() {
    }

    public float getCredit() {
        return credit;
    }

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
