/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.zalvovan.mist;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.zalvovan.mist.permission.C2D_MESSAGE";
    }
}
