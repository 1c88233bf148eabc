/*
 * Models a chat-style comment with sender name, time, content, avatar path and message ids.
 * newInstanceWithStr builds one from JSON and tidies the avatar and content. Equality and hashing
 * rest only on formatMsgId and messageid, so two comments with equal ids match in sets and lists
 * even when their text differs. getTestData returns canned pairs for display.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.JSONUtil;
import com.veldania.souyue.trade.util.TradeStringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评论
 * 
 */
public class Comment implements DontObfuscateInterface{

	// 发送者名字
	public String companyName;

	// 发送时间
	public String time;

	// 消息内容
	public String content;

	// 头像地址
	public String logoPath;

	// 消息id
	public String messageid;
	
	public Comment() {
		super();
	}

	public Comment(String nickName, String comment, String time) {
		super();
		this.companyName = nickName;
		this.content = comment;
		this.time = time;
	}

	public String receiver;
	public String sender;
	public int messageType;
	public String formatMsgId;
	/**
	 * Combines the two id fields with the usual 31 multiplier, counting null as 0, so equal
	 * objects under equals always get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((formatMsgId == null) ? 0 : formatMsgId.hashCode());
		result = prime * result + ((messageid == null) ? 0 : messageid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Comment other = (Comment) obj;
		if (formatMsgId == null) {
			if (other.formatMsgId != null)
				return false;
		} else if (!formatMsgId.equals(other.formatMsgId))
			return false;
		if (messageid == null) {
			if (other.messageid != null)
				return false;
		} else if (!messageid.equals(other.messageid))
			return false;
		return true;
	}

	/**
	 * After JSONUtil.newInstaceFromJson runs, a logoPath that TradeUrlConfig.isVSDefaultPhoto
	 * flags is cleared to null, and content is passed through TradeStringUtil.replaceMark.
	 */
	public static Comment newInstanceWithStr(JSONObject obj){
    	Comment info = new Comment();
    	JSONUtil.newInstaceFromJson(obj, info);
    		if (TradeUrlConfig.isVSDefaultPhoto(info.logoPath)) {
    			info.logoPath = null;
    		}
    		info.content = TradeStringUtil.replaceMark(info.content);
    	return info;
    }
	
    /**
     * Returns 20 comments: ten rounds of a user line followed by a shop reply, with every comment
     * in a round sharing one time string built from the current millis.
     */
    public static List<Comment> getTestData(){
    	 List<Comment> res = new ArrayList<Comment>();
    	 for(int i=0;i<10;i++){
    		 String date = System.currentTimeMillis()-60*60*24+""; 
    		 Comment my = new Comment("user01", "亲，有什么需要的吗？", date);
    		 
    		 Comment reply = new Comment("示例商铺", "希望您常来选购！希望您常来选购！希望您常来选购！希望您常来选购！希望您常来选购！希望您常来选购！希望您常来选购！希望您常来选购！", date);
    		 res.add(my);
    		 res.add(reply);
    	 }
    	
    	  return res;	
    	
    } 
	

}
