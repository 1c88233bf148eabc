package com.veldania.souyue.ent.model;

/**
 * A cashier of a shop, picked when paying a bill.
 */
public class Cashier implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long cashier_id;
    private String name;

    public long getCashier_id() {
        return cashier_id;
    }

    public void setCashier_id(long cashier_id) {
        this.cashier_id = cashier_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, as the cashier list shows it. */
    @Override
    public String toString() {
        return name;
    }
}
