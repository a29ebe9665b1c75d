/*
 * Holds two Android permission name strings as constants, reachable as Manifest.permission.CAMERA
 * and Manifest.permission.MEDIA_CONTENT_CONTROL.
 */
package com.torsavel.rmr;

public final class Manifest {

    public static final class permission {
        public static final String CAMERA = "android.permission.CAMERA";
        public static final String MEDIA_CONTENT_CONTROL
                = "android.permission.MEDIA_CONTENT_CONTROL";
    }
}
