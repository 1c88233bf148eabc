/*
 * Bundles a balance, a flag for whether a pay password exists and a list of Cashier entries,
 * exchanged through plain accessors.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.util.List;

public class PayPageInfo implements Serializable , DontObfuscateInterface{
	private static final long serialVersionUID = -7198419078343270995L;
	private double balance;
	private boolean hasPayPassword ;
	private List<Cashier> cashiers;
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public boolean isHasPayPassword() {
		return hasPayPassword;
	}
	public void setHasPayPassword(boolean hasPayPassword) {
		this.hasPayPassword = hasPayPassword;
	}
	public List<Cashier> getCashiers() {
		return cashiers;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through getCashiers;
	 * the field stays null until set.
	 */
	public void setCashiers(List<Cashier> cashiers) {
		this.cashiers = cashiers;
	}

}
