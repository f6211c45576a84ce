/*
 * Robolectric tests for how UserInfo persists state in the application's SharedPreferences file
 * "com.telmelia.android.adsdk.ads.common_pref". Two instances on the same context must agree on a
 * 32-character userId and on userGroup. A stored "user_group" of 101, just above the 1 to 100
 * range, must be replaced by a value inside the range, and that new value must be written back.
 */
package com.telmelia.android.adsdk.ads.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idAndGroupAreKeptAcrossInstances() {
        UserInfo first = new UserInfo(context);
        UserInfo second = new UserInfo(context);

        assertEquals(32, first.userId.length());
        assertEquals(first.userId, second.userId);
        assertEquals(first.userGroup, second.userGroup);
    }

    @Test
    public void storedGroupOutside1To100IsRedrawnAndStored() {
        SharedPreferences preferences = context.getSharedPreferences(
                "com.telmelia.android.adsdk.ads.common_pref", Context.MODE_PRIVATE);
        // commit writes synchronously, so the out-of-range value is stored before UserInfo reads
        // it.
        preferences.edit().putInt("user_group", 101).commit();

        int group = new UserInfo(context).userGroup;
        assertTrue(String.valueOf(group), group >= 1 && group <= 100);
        assertEquals(group, preferences.getInt("user_group", 0));
    }
}
