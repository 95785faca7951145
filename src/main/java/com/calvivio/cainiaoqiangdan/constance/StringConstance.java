/*
 * Holds one shared string constant that screens reference instead of literals.
 */
package com.calvivio.cainiaoqiangdan.constance;

public class StringConstance {
    /**
     * An empty image address: Glide shows only the placeholder for it.
     */
    public static final String empty = "";
}
