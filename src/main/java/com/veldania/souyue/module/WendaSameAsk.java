package com.veldania.souyue.module;

/** How many asked the same question. */
public class WendaSameAsk implements java.io.Serializable {
    private int sameAskCount;

    public int sameAskCount() { return sameAskCount; }
}
