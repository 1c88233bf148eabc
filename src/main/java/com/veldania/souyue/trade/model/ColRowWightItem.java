/*
 * Mutable public-field record grouping a total weight with row, column, position and item count.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;

public class ColRowWightItem implements DontObfuscateInterface{

	public int wight; // 总权重
	public int row; // 行
	public int col; // 列
	public int pos; // 位置
	public int total; // 总个数
	
}
