/*
 * Trades a share key for the owning user's data with one GET to a fixed address that has its own
 * version segment, apart from Vep4j's base URL and settings. Every failure path ends in null,
 * whether it is a null key, a network error, a reply with success false or a malformed body, so
 * callers cannot tell these cases apart.
 */
package com.dorbetec.vep4j.toshare_key_exchanger;

import java.util.ArrayList;
import java.util.List;

import me.najifka.getik.Getik;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public class DorbetecToShareKeyExchanger {
    public static @Nullable DorbetecToShareKeyExchangeUserData exchangeAndGetUserData(@Nullable String toShareKey) {
        try {
            if (toShareKey == null) return null;

            // The key is appended to the query string exactly as given.
            JSONObject jsonObject = new JSONObject(Getik.get("https://xn--g1aanb7ac.com/v1/key/toshare_key/exchange?toshare_key=" + toShareKey)
                    .asString()
            );

            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");

            if (!success) return null;

            JSONObject userDataJson = jsonObject.getJSONObject("data");

            long userId = userDataJson.getLong("user_id");
            String nickname = userDataJson.getString("nickname");

            List<String> permissionList = new ArrayList<>();

            // permission_list is required: if it is missing or holds a non-string entry, the
            // exception is caught and the whole exchange returns null, while an empty array gives
            // an empty list.
            JSONArray permissionListJsonArray = userDataJson.getJSONArray("permission_list");
            for (int i = 0; i < permissionListJsonArray.length(); i++)
                permissionList.add(permissionListJsonArray.getString(i));

            return new DorbetecToShareKeyExchangeUserData(
                    userId,
                    nickname,
                    permissionList
            );
        } catch (Exception e) { return null; }
    }
}
