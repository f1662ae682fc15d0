/*
 * Builds Portuguese messages about insufficient stock, either for a whole product, for a product
 * in one or two grid values, or as a summary of several such exceptions. getMessage is overridden
 * to return this class's own message field, so the text set here is what callers see.
 */
package com.galdevex.ajili.model;

import java.util.List;

public class StockException extends AjiliException {

	private static final long serialVersionUID = 1L;
	private String message;
	
	/**
	 * Leaves the message null, so getMessage returns null until setMessage is called.
	 */
	public StockException() {
	}
	
	public StockException(Product product) {
		String message = "Estoque insuficiente do produto '" + product.getName() + "'.";
		if(product.getStockTotal() != null)
			message += " Existem " + product.getStockTotal() + " unidades disponíveis.";
		setMessage(message);
	}

	public StockException(Product product, Stock stock, StockGridValue gridValue1, StockGridValue gridValue2) {
		// gridValue1 and stock must be non-null or this throws NullPointerException. gridValue2 is
		// optional and, when present, is joined as "first / second".
		String gridName = gridValue1.getValue();
		if(gridValue2 != null) gridName += " / " + gridValue2.getValue();
		String message = "Estoque insuficiente do produto '" + product.getName() + "' na grade '" + gridName + "'.";
		if(stock.getQuantity() != null)
			message += " Existem " + stock.getQuantity() + " unidades disponíveis.";
		setMessage(message);
	}
	
	/**
	 * Counts the list and appends each message after a space. Two entries give "Problemas com o
	 * estoque de 2 produtos." followed by both texts. An empty list yields the count 0 with
	 * nothing appended.
	 */
	public StockException(List<StockException> exceptions) {
		this.message = "Problemas com o estoque de " + exceptions.size() + " produtos.";		
		for(StockException exception : exceptions)
			this.message += " " + exception.getMessage();
	}

	@Override
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
}
