/*
 * Models one row of a city list: an ordinary city, a hot city, the located city, or a header row
 * marked by isIndex. The text field holds a combined name such as "北京 BeiJing". getCityName,
 * getPinYin and getInitial derive display parts from it, and compareTo orders rows by type, header
 * flag and those initials. main builds a sample list, sorts and reverses it, and prints the
 * resulting order.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 城市对象
 * 
 */
public class City implements Serializable, DontObfuscateInterface,
		Comparable<City> {

	// 默认类型
	public static final int TYPE_NORMAL = 0;
	// 热门城市型
	public static final int TYPE_HOT = 1;
	// 定位城市
	public static final int TYPE_LOCATION = 2;

	/**
	 * One of the TYPE_ constants; compareTo ranks a higher value as greater.
	 */
	private int type = TYPE_NORMAL;
	// 城市编号
	private String id;
	// 城市编码
	private String code;
	// 城市名字
	private String text;
	// 是否是标题
	private boolean isIndex = false;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * 根据text 获取城市的汉子名
	 * 
	 * @return
	 */
	public String getCityName() {
		// Removes a whitespace character together with the run of ASCII word characters after it,
		// so "北京 BeiJing" gives "北京"; null text gives "".
		return text == null ? "" : text.replaceAll("\\s\\w+", "");
	}

	/**
	 * 根据text 获取城市的拼音名
	 * 
	 * @return
	 */
	public String getPinYin() {
		// Deletes each run of ASCII word characters that is followed by whitespace; null text
		// gives "".
		return text == null ? "" : text.replaceAll("\\w+\\s", "");
	}

	/**
	 * 获取大写首字母
	 * 
	 * @return
	 */
	public String getInitial() {
		// Keeps only the ASCII capitals of getPinYin's result. "北京 BeiJing" yields "BJ", a header
		// text "A" yields "A", and a text with no capitals, such as "热门城市", yields "".
		String i = "";
		if (StringUtils.isNotEmpty(getPinYin())) {
			for (char c : getPinYin().toCharArray()) {
				if (c >= 'A' && c <= 'Z') {
					i += c;
				}
			}
		}
		return i;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIndex() {
		return isIndex;
	}

	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}

	/**
	 * type > isindex >pinyin
	 */
	@Override
	public int compareTo(City another) {
		// Equal type, equal header flag and equal initials give 0. Otherwise the higher type is
		// greater. For TYPE_NORMAL rows the initials are compared in reverse and the header flag
		// is ignored, so "BJ" ranks below "A". For two hot or two located rows the header is
		// greater; otherwise initials are again compared in reverse. Sorting and then reversing,
		// as main does, gives located, then hot, then normal rows, each header first, with
		// initials ascending.
		int res;
		if (another.type == this.type && another.isIndex == this.isIndex
				&& another.getInitial().compareTo(this.getInitial()) == 0) {
			res = 0;
		} else {
			if (this.type > another.type) {
				res = 1;
			} else if (this.type < another.type) {
				res = -1;
			} else if (this.type == 0 || this.type != another.type) {
				res = another.getInitial().compareTo(this.getInitial());
			} else { // 相等
				if (this.isIndex == another.isIndex) { // 都是热门和定位
					res = another.getInitial().compareTo(this.getInitial());
				} else if (this.isIndex) {
					res = 1;
				} else {
					res = -1;
				}
			}
		}
		return res;
	}

	/**
	 * Builds a fresh City through the setters and copies all five fields. It never calls
	 * super.clone, so the declared exception is not thrown here.
	 */
	@Override
	public City clone() throws CloneNotSupportedException {

		City c = new City();
		c.setId(this.getId());
		c.setType(this.getType());
		c.setIndex(this.isIndex);
		c.setText(this.getText());
		c.setCode(this.getCode());
		return c;
	}

	public static void main(String[] args) {

		City cityA = new City();
		cityA.setText("A");
		cityA.setIndex(true);

		City cityB = new City();
		cityB.setText("B");
		cityB.setIndex(true);

		City cityC = new City();
		cityC.setText("C");
		cityC.setIndex(true);

		City cityD = new City();
		cityD.setText("D");
		cityD.setIndex(true);

		City cityE = new City();
		cityE.setText("E");
		cityE.setIndex(true);

		City cityF = new City();
		cityF.setText("F");
		cityF.setIndex(true);

		City cityG = new City();
		cityG.setText("G");
		cityG.setIndex(true);

		City cityH = new City();
		cityH.setText("H");
		cityH.setIndex(true);

		List<City> list = new ArrayList<City>();

		list.add(cityC);
		list.add(cityA);
		list.add(cityB);

		list.add(cityG);
		list.add(cityF);
		list.add(cityH);

		list.add(cityD);
		list.add(cityE);

		City bj1 = new City();
		bj1.setIndex(false);
		bj1.setType(City.TYPE_NORMAL);
		bj1.setText("北京 BeiJing");

		City bj2 = new City();
		bj2.setIndex(false);
		bj2.setType(City.TYPE_HOT);
		bj2.setText("北京 BeiJing");
		list.add(bj1);
		list.add(bj2);

		City hn1 = new City();
		hn1.setIndex(false);
		hn1.setType(City.TYPE_NORMAL);
		hn1.setText("海南 HaiNan");

		City hn2 = new City();
		hn2.setIndex(false);
		hn2.setType(City.TYPE_HOT);
		hn2.setText("海南 HaiNan");

		list.add(hn1);
		list.add(hn2);

		City hotindex = new City();
		hotindex.setText("热门城市");
		hotindex.setIndex(true);
		hotindex.setType(City.TYPE_HOT);
		list.add(hotindex);

		City posindex = new City();
		posindex.setText("GPS定位");
		posindex.setIndex(true);
		posindex.setType(City.TYPE_LOCATION);
		list.add(posindex);

		City posContent = new City();
		posContent.setText("北京市");
		posContent.setIndex(false);
		posContent.setType(City.TYPE_LOCATION);
		list.add(posContent);

		// Sorting alone puts normal rows first with initials descending; the reverse turns this
		// into located, hot, then normal rows with initials ascending, and header "B" ahead of
		// "BJ".
		Collections.sort(list);
		Collections.reverse(list);

		for (City cc : list) {

			System.out.println(cc.getText());
		}

	}
}
