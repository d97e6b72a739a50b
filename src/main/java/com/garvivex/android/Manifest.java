/*
 * Exposes the app's own C2D_MESSAGE permission name as a constant string for code to reference.
 */
package com.garvivex.android;

public  final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garvivex.android.permission.C2D_MESSAGE";
    }
}
