/*
 * Defines four payment status constants; declaration order fixes each ordinal.
 */
package com.dorbetec.vep4j.object.iap;

public enum PaymentStatus {
    PENDING,
    PAID,
    EXPIRED,
    REJECTED;
}
