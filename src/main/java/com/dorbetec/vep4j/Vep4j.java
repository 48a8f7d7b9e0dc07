/*
 * Holds the API version, language and currency that account objects read on every request, and
 * creates AppAccount and ObserverAccount instances bound to it. Accounts keep a reference to this
 * object and call its getters at request time, so a setter call changes the later requests of
 * accounts that already exist. The key exchange goes to a static helper and uses none of these
 * settings.
 */
package com.dorbetec.vep4j;

import com.dorbetec.vep4j.account.AppAccount;
import com.dorbetec.vep4j.account.ObserverAccount;
import com.dorbetec.vep4j.object.Currency;
import com.dorbetec.vep4j.object.Language;
import com.dorbetec.vep4j.toshare_key_exchanger.DorbetecToShareKeyExchangeUserData;
import com.dorbetec.vep4j.toshare_key_exchanger.DorbetecToShareKeyExchanger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Vep4j {
    /**
     * Public, static and non-final, so reassigning it changes the base for every AppAccount
     * request in the process.
     */
    public static String MAIN_URL =  "https://api.xn--g1aanb7ac.com/";

    private Language language;
    private Currency currency;
    private APIVersion apiVersion;

    public Vep4j(APIVersion apiVersion, Language language, Currency currency) {
        this.apiVersion = apiVersion;
        this.language = language;
        this.currency = currency;
    }

    /**
     * Gives null on any failure; see DorbetecToShareKeyExchanger.
     */
    public @Nullable DorbetecToShareKeyExchangeUserData exchangeToShareKeyAndGetUserData(@NotNull String toShareKey) {
        return DorbetecToShareKeyExchanger.exchangeAndGetUserData(toShareKey);
    }

    public AppAccount createAccessibleAppAccount(String key) {
        // The key becomes the token sent as the app_api_key header; nothing is checked or
        // requested here.
        return new AppAccount(this, key);
    }

    public ObserverAccount createAccessibleObserverAccount() {
        return new ObserverAccount(this);
    }

    // getters and setters

    public APIVersion getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(APIVersion apiVersion) {
        this.apiVersion = apiVersion;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
