/*
 * Loads a persistent user id and user group from private shared preferences, creating and saving
 * them when missing; age starts at -1 and gender at null.
 */
package com.telmelia.android.adsdk.ads.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public final class UserInfo {

    public String userId;

    public int userGroup;

    public int age = -1;

    @Nullable
    public Gender gender;

    private static final String PREF_FILE_NAME = "com.telmelia.android.adsdk.ads.common_pref";
    public UserInfo(Context context) {
        String userId;
        SharedPreferences preferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
        // A missing or empty stored id is replaced by a random UUID without dashes (32 hex
        // characters), saved in the background with apply.
        if (!preferences.contains("user_id") || TextUtils.isEmpty(preferences.getString("user_id", ""))) {
            String uuid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("user_id", uuid).apply();
            userId = uuid;
        } else {
            userId = preferences.getString("user_id", "");
        }
        this.userId = userId;

        int userGroup;
        // A new group is nextInt(100) plus 1, so it falls between 1 and 100.
        if (!preferences.contains("user_group")) {
            int newUserGroupId = new Random().nextInt(100) + 1;
            preferences.edit().putInt("user_group", newUserGroupId).apply();
            userGroup = newUserGroupId;
        } else {
            int storedGroupId = preferences.getInt("user_group", 0);
            // A stored value outside 1 to 100, such as 0 or 150, is replaced by a new random
            // group, so userGroup always ends up between 1 and 100.
            if (storedGroupId > 0 && storedGroupId <= 100) {
                userGroup = storedGroupId;
            } else {
                int newUserGroupId = new Random().nextInt(100) + 1;
                preferences.edit().putInt("user_group", newUserGroupId).apply();
                userGroup = newUserGroupId;
            }
        }
        this.userGroup = userGroup;
    }
}
