/*
 * Currencies a Vep4j or a purchase can use; only roubles and dollars.
 */
package com.dorbetec.vep4j.object;

public enum Currency {
    RUB,
    USD;
}
