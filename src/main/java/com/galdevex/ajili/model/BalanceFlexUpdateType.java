package com.galdevex.ajili.model;

public enum BalanceFlexUpdateType implements BalanceFlexUpdateTypeConstants {
    
    /**
     * Ids 1 to 4 come from BalanceFlexUpdateTypeConstants.
     */
    MANAGER_UPDATE(MANAGER_UPDATE_ID, "Atualizado pelo gerente"),
    SALES_ORDER(SALES_ORDER_ID, "Criação de pedido"),
    SALES_ORDER_UPDATE(SALES_ORDER_UPDATE_ID, "Atualização de pedido"),
    SALES_ORDER_CANCELD(SALES_ORDER_CANCELED_ID, "Cancelamento de pedido");
    
    private int id;
    private String name;

    private BalanceFlexUpdateType(
            int id,
            String name
    ) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
    /**
     * Returns null when no constant has the id. A null id throws NullPointerException, because ==
     * unboxes it.
     */
    public static String getBalanceFlexUpdateNameById(Integer id){
    	
    	String nameBalanceFlexUpdate = null;
    	
    	for(BalanceFlexUpdateType balanceFlexUpdateType : values()){
    		if(balanceFlexUpdateType.getId() == id){
    			nameBalanceFlexUpdate = balanceFlexUpdateType.getName();
    			
    			break;
    		}
    	}
    	
    	return nameBalanceFlexUpdate;
    }

}
