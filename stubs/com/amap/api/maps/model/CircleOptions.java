// Stand-in for the AMap SDK's CircleOptions (a renderer that cannot run here): the callers only
// create circles with the defaults.
package com.amap.api.maps.model;

/**
 * No center, radius or colour setters, unlike the SDK's.
 */
public final class CircleOptions {
}
