package com.galdevex.ajili.model;

/**
 * Package-private ids 1 to 4 backing the BalanceFlexUpdateType constants.
 */
interface BalanceFlexUpdateTypeConstants {
    
    int MANAGER_UPDATE_ID = 1;
    int SALES_ORDER_ID = 2;
    int SALES_ORDER_UPDATE_ID = 3;
    int SALES_ORDER_CANCELED_ID = 4;

}
