package com.veldania.souyue.trade.net;

import com.veldania.souyue.DontObfuscateInterface;

/**
 * js接口定义
 * 
 */
public interface HomeJSInterface extends DontObfuscateInterface {

	/**
	 * 获取产品类目
	 * 
	 * @param parent_id
	 *            父分类ID 可为空（parent_id,取一级分类）
	 * @param isAll
	 *            是否获取所有（包括子分类）
	 */
	void redirectProductCate(String parent_id, String isAll);

	/**
	 * 获取产品列表（type=0）或产品详情（type=1）
	 * 
	 * @param type
	 *            类型
	 *            <p>
	 *            type=0：产品列表 <br>
	 *            type=1：产品详情
	 * @param id
	 * <li>
	 *            type=0时为cate_id（分类id）,为空时排除该条件</li> <li>
	 *            type=1时为prod_id（产品id）</li>
	 */
	void redirectProduct(String type, String id);

	/**
	 * 获取企业列表（入驻企业）
	 * 
	 * @param cate_id
	 *            产品分类id
	 * @param page_index
	 *            页码
	 */
	void redirectMembers(String cate_id, String page_index);

	/**
	 * 获取交易新闻
	 * 
	 * @param type
	 *            类型
	 *            <p>
	 *            type=0：获取新闻频道 （一级） <br>
	 *            type=1：获取栏目 （二级） <br>
	 *            type=2：获取信息列表
	 * @param if_order
	 *            是否获取关注数
	 */
	void redirectNews(String type, String if_order);

	/**
	 * 获取交易新闻栏目
	 * 
	 * @param column_id
	 *            栏目id
	 * @param page_index
	 *            页码
	 */
	void redirectNewsSec(String column_id, String page_index);

	/**
	 * 获取交易新闻列表
	 * 
	 * <p> srpid: [-1:全部; -2:新闻; -3:交易]
	 * 
	 * @param orderby
	 *            [desc: 降序(默认)， asc: 升序]
	 * @param srp_category_id
	 *            ③搜罗客的分组ID，默认为空。
	 */
	void redirectSrpNews(String orderby, String srp_category_id);

	/**
	 * 获取交易市场广告列表
	 * 
	 * @param cnname default zh-CHS
	 * @param dimen default 640x100
	 */
	void redirectAd(String cnname, String dimen);

	/**
	 * 页面加载完成后调用
	 */
	void loadingFinished();
}
