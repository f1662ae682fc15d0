/*
 * Holds one grid cell of an order item: two grid value ids and a quantity. Its string form is
 * "grid1|grid2|quantity" for both the server and toString. OrderToSendItem.fromString reads each
 * such triple through fromStringArray, and toOrderItemGrid copies the cell to the database type.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import java.io.Serializable;

public class OrderToSendItemGrid implements Serializable {
	public int grid1ValueId;
	public int grid2ValueId;
	public double quantity;
	
	public static OrderToSendItemGrid fromOrderItemGrid(OrderItemGrid grid){
		OrderToSendItemGrid toSendItem = new OrderToSendItemGrid();
		toSendItem.grid1ValueId = grid.getGrid1ValueId();
		toSendItem.grid2ValueId = grid.getGrid2ValueId();
		toSendItem.quantity = grid.getQuantity();
		
		return toSendItem;
	}
	
	public static OrderToSendItemGrid fromString(String order){
		String[] params = TextUtils.split(order, "\\|");
		return fromStringArray(params);
	}
	
	/**
	 * Expects at least three values: grid1 id, grid2 id, quantity. Unlike the item's lenient
	 * number parsing, a bad number here throws, which aborts the whole item parse.
	 */
	public static OrderToSendItemGrid fromStringArray(String ...params){
		OrderToSendItemGrid gridItem = new OrderToSendItemGrid();
		gridItem.grid1ValueId = Integer.parseInt(params[0]);
		gridItem.grid2ValueId = Integer.parseInt(params[1]);
		gridItem.quantity = Double.parseDouble(params[2]);
		
		return gridItem;
	}
	
	public String toServerString(){
		return new StringBuffer().append(grid1ValueId).append("|").append(grid2ValueId).append("|").append(quantity).toString(); 
	}
	
	@Override
	public String toString() {
		return toServerString();
	}
	
	public OrderItemGrid toOrderItemGrid(){
		OrderItemGrid orderItem = new OrderItemGrid();
		orderItem.setGrid1ValueId(grid1ValueId);
		orderItem.setGrid2ValueId(grid2ValueId);
		orderItem.setQuantity(quantity);
		return orderItem;
	}
}
