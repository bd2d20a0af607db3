/*
 * An immutable message built by PushMessageReceiver, holding the numeric type read from the JSON
 * and the unparsed JSON text.
 */
package com.sytanex.oa.baidu;

/**
 * 一条推送消息：类型（1 待办，2-8 各类事件）和原文
 */
public class OnMessage {
	public final int type;
	public final String content;

	public OnMessage(int type, String content) {
		this.type = type;
		this.content = content;
	}
}
