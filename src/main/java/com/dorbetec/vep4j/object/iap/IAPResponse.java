/*
 * A reply that carries one purchase beside success and message. Lombok's generated equals and
 * toString cover only iap.
 */
package com.dorbetec.vep4j.object.iap;

import com.dorbetec.vep4j.object.UrlResponse;

import lombok.Data;

@Data
public class IAPResponse extends UrlResponse {
    private final IAP iap;

    public IAPResponse(boolean success, String message, IAP iap) {
        super(success, message);
        this.iap = iap;
    }
}
