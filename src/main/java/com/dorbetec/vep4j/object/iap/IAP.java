/*
 * One in-app purchase: the id that iap looks it up by again, and its payment status.
 */
package com.dorbetec.vep4j.object.iap;

import lombok.Data;

@Data
public class IAP {
    private final long iapId;
    private final PaymentStatus paymentStatus;

    public IAP(long iapId, PaymentStatus paymentStatus) {
        this.iapId = iapId;
        this.paymentStatus = paymentStatus;
    }
}
