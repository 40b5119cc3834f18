/*
 * Holds the message-centre list, each entry a nested record whose fields, the send date included,
 * are raw strings.
 */
package com.ixrotro.ott.entity;

import java.util.ArrayList;

/**
 * 消息中心实体
 *	MessageEntity 
 */
public class MessageEntity {

	/**
	 * Starts empty rather than null, so callers can add entries without a null check.
	 */
	public ArrayList<Message> messageList = new ArrayList<Message>();
	public static class Message{
		public String id;
		public String send_date;
		public String content;
		public String name;
		public String sender;
		public String state;
		public String type;
		@Override
		public String toString() {
			return "Message [id=" + id + ", send_date=" + send_date + ", content=" + content + ", name=" + name
					+ ", sender=" + sender + ", state=" + state + ", type=" + type + "]";
		}
		
	}
	
	@Override
	public String toString() {
		return "MessageEntity [messageList=" + messageList + "]";
	}

}
