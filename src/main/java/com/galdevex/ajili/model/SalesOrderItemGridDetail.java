/*
 * Adds the two loaded StockGridValue objects to a grid line. They are stored independently of
 * grid1ValueId and grid2ValueId, and equals and hashCode ignore them.
 */
package com.galdevex.ajili.model;

public class SalesOrderItemGridDetail extends SalesOrderItemGrid {
    private static final long serialVersionUID = 1L;

    private StockGridValue grid1Value;
    private StockGridValue grid2Value;

    public StockGridValue getGrid1Value() {
        return grid1Value;
    }

    public void setGrid1Value(StockGridValue grid1Value) {
        this.grid1Value = grid1Value;
    }

    public StockGridValue getGrid2Value() {
        return grid2Value;
    }

    public void setGrid2Value(StockGridValue grid2Value) {
        this.grid2Value = grid2Value;
    }
}
