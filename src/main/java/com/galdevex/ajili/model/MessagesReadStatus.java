package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Which of the user's messages are read, as the notifications server reports it.
 */
public class MessagesReadStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Ids of the messages read. */
	public Set<Integer> read = new HashSet<>();

	public boolean isRead(Integer messageId) {
		return read.contains(messageId);
	}

	public void set(Integer messageId, boolean isRead) {
		if (isRead) {
			read.add(messageId);
		} else {
			read.remove(messageId);
		}
	}

	@Override
	public String toString() {
		return "read=" + read;
	}
}
