package com.galdevex.ajili.model;

import java.util.List;

/**
 * What the server answers to a position update: the messages' read status and new messages.
 */
public class UpdatesResponse {

	public MessagesReadStatus status;

	public List<Message> messages;
}
