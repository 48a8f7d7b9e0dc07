/*
 * Base reply: whether the call succeeded and the message that came with it. The subclasses add
 * their payload beside these two fields.
 */
package com.dorbetec.vep4j.object;

import lombok.Data;

@Data
public class UrlResponse {
    private final boolean success;
    private final String message;

    public UrlResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
