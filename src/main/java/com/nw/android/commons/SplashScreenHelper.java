/*
 * Declares a class with no fields or methods.
 */
package com.nw.android.commons;

public class SplashScreenHelper {
}
