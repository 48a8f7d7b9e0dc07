package com.dorbetec.vep4j.url;

import me.najifka.getik.Getik;

import org.json.JSONObject;

/**
 * A POST request with query parameters, headers and cookies, sent through Getik. send gives the
 * reply parsed as JSON, or null on any failure.
 */
public class Url {
    private final Getik.Request request;

    public Url(String url) {
        this.request = Getik.post(url);
    }

    public Url addParameter(String name, String value) {
        request.queryParameter(name, value);
        return this;
    }

    public Url addHeader(String name, String value) {
        request.header(name, value);
        return this;
    }

    public Url addCookie(String name, String value) {
        request.cookie(name, value);
        return this;
    }

    public JSONObject send() {
        try {
            return new JSONObject(request.asString());
        } catch (Exception e) { return null; }
    }
}
