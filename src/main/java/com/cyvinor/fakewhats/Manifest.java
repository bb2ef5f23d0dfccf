/*
 * Holds the app's custom permission name as a string constant.
 */
package com.cyvinor.fakewhats;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyvinor.fakewhats.permission.C2D_MESSAGE";
    }
}
