/*
 * A read-only bean with getters but no setters or constructor, so a new instance holds only nulls
 * until something fills its fields.
 */
package com.galdevex.ajili.model;

import java.util.Date;

/**
 * A message from one user to another, as the server sends it.
 */
public class Message extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;

	private Integer id;

	private Integer fromId;

	private Integer toId;

	private String subject;

	private String content;

	private Date time;

	public Integer getId() {
		return id;
	}

	public Integer getFromId() {
		return fromId;
	}

	public Integer getToId() {
		return toId;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns the stored Date itself, so changing that Date changes the message's time.
	 */
	public Date getTime() {
		return time;
	}
}
