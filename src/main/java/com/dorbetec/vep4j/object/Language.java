/*
 * Languages a Vep4j can be set to; only Russian and English.
 */
package com.dorbetec.vep4j.object;

public enum Language {
    RU,
    EN;
}
