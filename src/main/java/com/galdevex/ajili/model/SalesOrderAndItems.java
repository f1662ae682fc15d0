/*
 * Serializable container that pairs one order with its item list, plus isQuotation and suggested
 * flags. sumItemsQuantities reads the list to total the item quantities.
 */
package com.galdevex.ajili.model;

import java.io.Serializable;
import java.util.List;

public class SalesOrderAndItems implements Serializable {
	
	protected SalesOrderDetail order;
    protected List<SalesOrderItemDetail> items;
    
	private Boolean isQuotation;
	
	private Boolean suggested;

    public SalesOrderAndItems() {}

    /**
     * Stores both references as passed; the list is neither copied nor checked for null.
     */
    public SalesOrderAndItems(SalesOrderDetail order, List<SalesOrderItemDetail> items) {
        this.order = order;
        this.items = items;
    }

    public SalesOrderDetail getOrder() {
        return order;
    }

    public void setOrder(SalesOrderDetail order) {
        this.order = order;
    }
    public List<SalesOrderItemDetail> getItems() {
        return items;
    }

    public void setItems(List<SalesOrderItemDetail> items) {
        this.items = items;
    }
    
    /**
     * Reads the list through getItems and returns 0.0 for a null or empty list; otherwise it adds
     * each item's quantity, so quantities 1.5 and 2 give 3.5.
     */
    public Double sumItemsQuantities() {
    	List<SalesOrderItemDetail> items = this.getItems();
    	
    	if(items == null) {
    		return 0d;
    	}
    	
    	Double retorno = 0d;
    	for (SalesOrderItemDetail item : items) {
			retorno += item.getQuantity();
		}
    	return retorno; 
    }
    
	public Boolean isQuotation() {
		return isQuotation;
	}

	public void setIsQuotation(Boolean isQuotation) {
		this.isQuotation = isQuotation;
	}

	public Boolean getSuggested() {
		return suggested;
	}

	public void setSuggested(Boolean suggested) {
		this.suggested = suggested;
	}
  }
