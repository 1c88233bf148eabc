/*
 * Serializable set of comment statistics: counts of good, normal and poor comments, a total, a fan
 * count, a statistic id and a score. The fields are only stored and returned. total_com_num is not
 * computed from the three counts, so it changes only when set directly.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;

public class CommentCounter implements Serializable, DontObfuscateInterface {

	private static final long serialVersionUID = 4538800625541618994L;

	private int good_com_num;
	private int poor_com_num;
	private int normal_com_num;
	private int total_com_num;
	
 
	private int fans_num;
	private int statistic_id;
	/**
	 * A double, unlike the float score_level kept on each Comment.
	 */
	private double score;
	
	public int getGood_com_num() {
		return good_com_num;
	}
	public void setGood_com_num(int good_com_num) {
		this.good_com_num = good_com_num;
	}
	public int getPoor_com_num() {
		return poor_com_num;
	}
	public void setPoor_com_num(int poor_com_num) {
		this.poor_com_num = poor_com_num;
	}
	public int getNormal_com_num() {
		return normal_com_num;
	}
	public void setNormal_com_num(int normal_com_num) {
		this.normal_com_num = normal_com_num;
	}
	public int getTotal_com_num() {
		return total_com_num;
	}
	public void setTotal_com_num(int total_com_num) {
		this.total_com_num = total_com_num;
	}
	public int getFans_num() {
		return fans_num;
	}
	public void setFans_num(int fans_num) {
		this.fans_num = fans_num;
	}
	public int getStatistic_id() {
		return statistic_id;
	}
	public void setStatistic_id(int statistic_id) {
		this.statistic_id = statistic_id;
	}
	public double getScore() {
		return score;
	}
	public void setScore(double score) {
		this.score = score;
	}
	
}
