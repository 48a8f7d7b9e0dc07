package com.dorbetec.vep4j.object;

/**
 * Reordering these constants changes their ordinal() values and compareTo order.
 */
public enum BillStatus {
    PENDING,
    PAID,
    EXPIRED,
    REJECTED;
}
