/*
 * Looks up a user's nickname by id with a plain request to a fixed address that carries no token,
 * cookies or API version path.
 */
package com.dorbetec.vep4j.account;

import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.object.User;
import com.dorbetec.vep4j.url.Url;

import org.json.JSONObject;

public class ObserverAccount {
    private Vep4j vep4j;
    public ObserverAccount(Vep4j vep4j) {
        this.vep4j = vep4j;
    }

    public User getUser(Long id) {
        JSONObject jsonObject = new Url("https://api.xn--g1aanb7ac.com/get/user")
                .addParameter("user_id", String.valueOf(id))
                .send();
        if (jsonObject == null) return null;

        // There is no try block here, so a reply without a data object or nickname throws
        // JSONException to the caller; the returned User takes the requested id, not one read from
        // the reply.
        JSONObject data = jsonObject.getJSONObject("data");

        return new User(
                id,
                data.getString("nickname")
        );
    }
}
