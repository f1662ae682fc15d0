package com.galdevex.ajili.model;

public class Message extends MyBatisGeneratedModel {

	private static final long serialVersionUID = 1L;


}
