/*
 * Stand-in for the maps service's marker options, which can't be had here; the app only names the
 * type.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
}
