package com.veldania.souyue.module;

/** One kind of points: type "jf" (points) or "zsb" (coins). */
public class JiFen implements java.io.Serializable {
    private String type;
    private String num;

    public String getNum() { return num; }
    public boolean isJF() { return "jf".equals(type); }
    public boolean isZSB() { return "zsb".equals(type); }
}
