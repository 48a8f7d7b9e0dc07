/*
 * Sends authenticated calls for one app to the remote API and turns each JSON reply into a typed
 * response object. Each method builds the address from Vep4j.MAIN_URL, the current API version
 * path and an endpoint suffix, with no separator added between them. It attaches the token as the
 * app_api_key header and the owner's language and currency as lowercased cookies. Replies share
 * one shape of a boolean success, a message and an optional payload. Each method turns a null
 * reply, a false success flag or any parsing exception into a response with success false instead
 * of throwing.
 */
package com.dorbetec.vep4j.account;

import com.dorbetec.vep4j.Vep4j;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.InventoryResponse;
import com.dorbetec.vep4j.object.ItemCopy;
import com.dorbetec.vep4j.object.UrlResponse;
import com.dorbetec.vep4j.object.User;
import com.dorbetec.vep4j.object.UserResponse;
import com.dorbetec.vep4j.object.iap.IAP;
import com.dorbetec.vep4j.object.iap.IAPResponse;
import com.dorbetec.vep4j.object.iap.PaymentStatus;
import com.dorbetec.vep4j.url.Url;

import java.util.ArrayList;
import java.util.List;

import me.najifka.getik.Getik;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppAccount {
    private Vep4j vep4j;
    /**
     * Sent as the app_api_key header by every method except iap; setToken affects only later
     * calls.
     */
    private String token;

    public AppAccount(
            Vep4j vep4j,
            String token
    ) {
        this.vep4j = vep4j;
        this.token = token;
    }

    /**
     * Exchanges a join key for the user it belongs to; unlike the other calls it posts through
     * Getik directly, with the key as a query parameter, rather than going through Url.
     */
    public UserResponse userJoinKeyProcess(String userJoinKey) {
        JSONObject jsonObject = null;

        try {
            // Language and currency are sent as the enum constant name in lower case, so a
            // constant named ABC would go as abc; the methods below follow the same rule.
            jsonObject = new JSONObject(Getik.post(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/key/app_join_key/invoke")
                    .queryParameter("app_join_key", userJoinKey)
                    .header("app_api_key", token)
                    .cookie("language", vep4j.getLanguage().name().toLowerCase())
                    .cookie("currency", vep4j.getCurrency().name().toLowerCase())
                    .asString());
        } catch (Exception e) {
            // Network or JSON construction errors are only printed, which leaves jsonObject null
            // so the next line reports a generic requesting error.
            e.printStackTrace();
        }
        if (jsonObject == null) return new UserResponse(false, "requesting error", null);

        try {
            // A reply with success false yields its own message and no user; a missing success or
            // message key throws and lands in the catch below.
            if (!jsonObject.getBoolean("success"))
                return new UserResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                        );

            // Reading success again here always gives true, since a false flag returned above. A
            // data object without user_id or nickname throws into the catch, which returns a
            // failed response carrying the exception text. A reply without data still succeeds,
            // with a null user.
            return new UserResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    !jsonObject.has("data") ? null :
                    new User(
                            jsonObject.getJSONObject("data").getLong("user_id"),
                            jsonObject.getJSONObject("data").getString("nickname")
                    )
            );
        } catch (Exception e) { return new UserResponse(false, e.getMessage(), null); }
    }

    /**
     * Asks the server to grant the item to the user; only success and message are read back, with
     * no payload.
     */
    public UrlResponse addItem(Long userId, Long itemId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/add/item")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("item_id", String.valueOf(itemId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();
        // A null from send is reported as a generic requesting error with no further detail.
        if (jsonObject == null) return new UrlResponse(false, "requesting error");

        try {
            if (!jsonObject.getBoolean("success"))
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );

            return new UrlResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message")
            );
        } catch (Exception e) { return new UrlResponse(false, e.getMessage()); }
    }
    /**
     * Mirrors addItem against the del endpoint, with the same parameters, header and reply
     * handling.
     */
    public UrlResponse delItem(Long userId, Long itemId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/del/item")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("item_id", String.valueOf(itemId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();
        if (jsonObject == null) return new UrlResponse(false, "requesting error");

        try {
            if (!jsonObject.getBoolean("success"))
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );

            return new UrlResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message")
            );
        } catch (Exception e) { return new UrlResponse(false, e.getMessage()); }
    }

    /**
     * Lists the item copies a user holds; each entry keeps the item id, the copy's own id and its
     * optional data object.
     */
    public InventoryResponse getInventory(Long userId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/inventory")
                .addParameter("user_id", String.valueOf(userId))
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();
        if (jsonObject == null) return new InventoryResponse(false, "requesting error", null);

        try {
            if (!jsonObject.getBoolean("success"))
                return new InventoryResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );

            // A successful reply without an inventory key returns this empty list, not null.
            List<ItemCopy> itemCopyList = new ArrayList<>();

            if (jsonObject.has("inventory")) {
                JSONArray jsonArray = jsonObject.getJSONArray("inventory");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItemCopy = jsonArray.getJSONObject(i);

                    // item_id and itemcopy_id must be present as numbers; one bad element throws,
                    // which discards the whole list and gives a failed response with a null list.
                    itemCopyList.add(new ItemCopy(
                            jsonItemCopy.getLong("item_id"),
                            jsonItemCopy.getLong("itemcopy_id"),
                            jsonItemCopy.has("data") ? jsonItemCopy.getJSONObject("data") : null
                    ));
                }
            }

            return new InventoryResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    itemCopyList
            );
        } catch (Exception e) { return new InventoryResponse(false, e.getMessage(), null); }
    }

    /**
     * Records an in-app payment of sum in the given currency for the user and returns the created
     * payment's id and status.
     */
    public IAPResponse addIAP(long userId,
                              Currency currency, double sum,
                              String nullableComment) {
        // The currency parameter is the exact constant name, unlike the lowercased cookie, and the
        // sum is the double's string form, so 10 is sent as 10.0 and 12345678 as 1.2345678E7.
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/add/iap")
                .addParameter("user_id", String.valueOf(userId))
                .addParameter("currency", currency.name())
                .addParameter("sum", String.valueOf(sum))
                .addParameter("comment", nullableComment)
                .addHeader("app_api_key", token)
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();
        if (jsonObject == null) return new IAPResponse(false, "requesting error", null);

        try {
            if (!jsonObject.getBoolean("success"))
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );

            // payment_status must match a PaymentStatus constant name exactly, including case.
            // Otherwise valueOf throws IllegalArgumentException, and that, like a missing data
            // object, turns into a failed response even though the server reported success.
            return new IAPResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    new IAP(
                            jsonObject.getJSONObject("data").getLong("iap_id"),
                            PaymentStatus.valueOf(jsonObject.getJSONObject("data").getString("payment_status"))
                    )
            );
        } catch (Exception e) { return new IAPResponse(false, e.getMessage(), null); }
    }

    /**
     * Fetches a payment by id without the app_api_key header, so the token is not sent; the reply
     * is parsed the same way as in addIAP.
     */
    public IAPResponse iap(long iapId) {
        JSONObject jsonObject = new Url(Vep4j.MAIN_URL + vep4j.getApiVersion().getUrlPath() + "/iap")
                .addParameter("iap_id", String.valueOf(iapId))
                .addCookie("language", vep4j.getLanguage().name().toLowerCase())
                .addCookie("currency", vep4j.getCurrency().name().toLowerCase())
                .send();
        if (jsonObject == null) return new IAPResponse(false, "requesting error", null);

        try {
            if (!jsonObject.getBoolean("success"))
                return new IAPResponse(
                        false,
                        jsonObject.getString("message"),
                        null
                );

            return new IAPResponse(
                    jsonObject.getBoolean("success"),
                    jsonObject.getString("message"),
                    new IAP(
                            jsonObject.getJSONObject("data").getLong("iap_id"),
                            PaymentStatus.valueOf(jsonObject.getJSONObject("data").getString("payment_status"))
                    )
            );
        } catch (Exception e) { return new IAPResponse(false, e.getMessage(), null); }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
