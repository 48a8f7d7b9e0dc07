/*
 * A reply that carries one User beside success and message. Lombok's generated equals and toString
 * cover only the user.
 */
package com.dorbetec.vep4j.object;

import lombok.Data;

@Data
public class UserResponse extends UrlResponse {
    private final User user;

    public UserResponse(boolean success, String message, User user) {
        super(success, message);
        this.user = user;
    }
}
