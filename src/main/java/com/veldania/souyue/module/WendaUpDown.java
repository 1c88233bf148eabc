/*
 * Holds the up and down counts of an answer as Gson reads them; a missing count reads 0.
 */
package com.veldania.souyue.module;

/** Up/down counts of an answer. */
public class WendaUpDown implements java.io.Serializable {
    private int upCount;
    private int downCount;

    public int upCount() { return upCount; }
    public int downCount() { return downCount; }
}
