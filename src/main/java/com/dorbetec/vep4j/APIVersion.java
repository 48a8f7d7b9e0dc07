/*
 * Lists the API versions, each with the URL path segment getUrlPath gives, here "v1".
 */
package com.dorbetec.vep4j;

public enum APIVersion {
    V1("v1");

    private final String urlPath;

    APIVersion(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
