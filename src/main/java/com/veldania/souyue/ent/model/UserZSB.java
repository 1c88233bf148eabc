/*
 * Serializable holder of one int count, 0 until setNum stores any value, negatives included.
 */
package com.veldania.souyue.ent.model;

/**
 * The user's ZSB coin balance.
 */
public class UserZSB implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

}
