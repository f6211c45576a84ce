/*
 * Gives the values of UserInfo's nullable gender field.
 */
package com.telmelia.android.adsdk.ads.user;

public enum Gender {
    UNKNOWN, MALE, FEMALE
}
