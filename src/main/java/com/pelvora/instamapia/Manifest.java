/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant for code to reference.
 */
package com.pelvora.instamapia;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.pelvora.instamapia.permission.MAPS_RECEIVE";
    }
}
