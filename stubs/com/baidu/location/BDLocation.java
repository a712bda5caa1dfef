// Stand-in for the Baidu location SDK's location fix (the SDK cannot run here); nothing in the program asks for fixes.
package com.baidu.location;

/**
 * This class is empty and lacks the Baidu SDK's getters, such as getLatitude.
 */
public class BDLocation {
}
