/*
 * Avatar sizes, each with a lowercase word from getStringValue. The avatar test expects that word
 * as the size query value, so MEDIUM gives size=medium.
 */
package com.dorbetec.vep4j.toshare_key_exchanger;

public enum AvatarSize {
    SMALL("small"),
    MEDIUM("medium"),
    LARGE("large");

    private final String stringValue;

    AvatarSize(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
