/*
 * Serializable message record whose fields are all strings: user id, content, state, insert time,
 * record number, read flag and id. Each field has a plain getter and setter, and no value is
 * parsed or checked, so a time or a number is kept as text exactly as it was set.
 */
package com.ixlavik.intelligenceportal.model.setting;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	/**
	 * Version id that Java serialization checks when a stored instance is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String userId;
	private String msgCon; // 内容
	private String msgState; // 消息状态
	private String insertTime; // 时间
	private String currRecNum; // 消息编号
	private String readflag;
	private String id;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgCon() {
		return msgCon;
	}

	public void setMsgCon(String msgCon) {
		this.msgCon = msgCon;
	}

	public String getMsgState() {
		return msgState;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getCurrRecNum() {
		return currRecNum;
	}

	public void setCurrRecNum(String currRecNum) {
		this.currRecNum = currRecNum;
	}

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
