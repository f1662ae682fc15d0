/*
 * Shows one grid combination of an order item, a first grid value with an optional second one, as
 * an editable quantity beside its stock. It keeps the item's grid list and the total-quantity
 * picker in step with what is typed. The constructor finds or creates the OrderToSendItemGrid
 * entry for the value pair. Every text change then runs setGridValues, which compares the quantity
 * with the stock text set by setStock, and either clamps it with an error dialog or paints it red,
 * depending on the shouldCheckStock preference. It then shifts the picker total by the change and
 * adds or drops the entry in the shared list.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.collect.Sets;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.OrderToSendItemGrid;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.StockGridValue;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.NumberPicker;
import com.galdevex.android.ajili.util.Usage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class OrderItemGridEditor extends LinearLayout {
    /**
     * The item's own grid list, shared by reference with the OrderToSendItem; this editor adds and
     * removes its entry in it directly.
     */
    private final List<OrderToSendItemGrid> grids;
    /**
     * Entry for this editor's value pair; it may not be in grids yet, since a new entry is added
     * only once its quantity is non-zero.
     */
    private final OrderToSendItemGrid grid;
    private final EditText gridQuantity;
    private final TextView gridStock;
    /**
     * Read once per editor; only the exact string "true" turns on clamping with a dialog, and any
     * other value falls back to red highlighting.
     */
    private final boolean checkStock = "true".equals(MyPreferences.get().getString("shouldCheckStock"));
    /**
     * The field's original text color, captured on the first over-stock edit so it can be restored
     * once the quantity is back within stock; null until then.
     */
    private Integer defaultColor = null;
    private final Set<OnChangeListener> listeners = Sets.newHashSet();

    public OrderItemGridEditor(Context context,
                               StockGridValue g1v,
                               StockGridValue g2v, OrderToSendItem item, Product product, NumberPicker totalQuantityPicker) {
        super(context);

        // get grid
        if(item.getGrids() == null) {
            item.setGrids(new ArrayList<>());
        }
        grids = item.getGrids();

        // get grid
        OrderToSendItemGrid grid = null;
        if(grids != null && !grids.isEmpty()) {
            for (OrderToSendItemGrid _grid : grids) {
                // Matches on the first value id and either the second value id or, when there is
                // no second grid, a negative stored id; there is no break, so the last match in
                // the list wins.
                if(_grid.grid1ValueId == g1v.getId() && (g2v == null && _grid.grid2ValueId < 0 || _grid.grid2ValueId == g2v.getId())) {
                    grid = _grid;
                }
            }
        }
        // No existing entry: build one with -1 for the missing second value and quantity 0; it is
        // not put into grids here.
        if(grid == null) {
            grid = new OrderToSendItemGrid();
            grid.grid1ValueId = g1v.getId();
            grid.grid2ValueId = g2v == null ? -1 : g2v.getId();
            grid.quantity = 0d;
        }
        this.grid = grid;

        // inflate layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.order_item_grid_editor, this);

        // config field
        gridQuantity = (EditText) view.findViewById(R.id.item_grid_quantity);
        gridQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
        gridQuantity.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) { }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            // Calls setGridValues() whenever the value of the field changes
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The clamp inside setGridValues changes the text again and re-enters here. The
                // second pass sees quantity == stock, so it does not clamp again.
                setGridValues(g1v, g2v, product, totalQuantityPicker);
            }

        });
        // config stock field
        gridStock = (TextView)view.findViewById(R.id.stock_grid_quantity);
    }

    private void setGridValues(StockGridValue g1v, StockGridValue g2v, Product product, NumberPicker totalQuantityPicker) {
        // get values
        Double gad = getValueFromField(gridQuantity);
        Double sgd = getValueFromField(gridStock);

        // check stock
        if(gad > sgd) {
            if(checkStock) {
                String msg;

                String sgvs = g1v.getValue() + (g2v == null ? "" : " / " + g2v.getValue());
                msg = getContext().getString(R.string.new_order_item_no_stock_on_grid, product.getName(), sgvs);
                // The available-stock sentence is appended only when the stock is positive.
                msg += sgd <= 0 ? "" : " " + getContext().getString(R.string.new_order_item_available_stock, Formatters.qtdf.format(sgd));

                DialogHelper.showErrorDialog((Activity) getContext(), msg);
                Usage.track("Novo pedido: sem prouto em estoque!");
                // Clamp to the available stock; the setText below re-enters setGridValues before
                // this call continues.
                gad = sgd;
                gridQuantity.setText(Formatters.qtdf.format(gad));
            } else {
                // keep the original color so it can be restored later
                if(defaultColor == null) {
                    // Captured before the first red paint, otherwise the saved color would already
                    // be red.
                    defaultColor = gridQuantity.getTextColors().getDefaultColor();
                }
                gridQuantity.setTextColor(Color.RED);
            }
        } else if(defaultColor != null){
            gridQuantity.setTextColor(defaultColor);
        }

        // get total quantity
        double totalQuantity = totalQuantityPicker.getCurrent() - grid.quantity + gad;

        // set grid quantity
        grid.quantity = gad;
        // A zero quantity drops the entry, so the list keeps only ordered combinations; removing
        // an entry that was never added changes nothing.
        if(grid.quantity == 0) {
            grids.remove(grid);
        } else if(!grids.contains(grid)) {
            grids.add(grid);
        }
        // Pushes the updated list to OrderItemEditor's static setGrids before the new total is
        // applied.
        OrderItemEditor.setGrids(grids);

        // apply total quantity
        totalQuantityPicker.setCurrent(totalQuantity, true);
    }

    public void setStock(Double s) {
        gridStock.setText(Formatters.qtdf.format(s));
    }

    public Double getQuantity() {
        return grid.quantity;
    }

    /**
     * Stores the quantity before setting the text, so the watcher's pass computes current - gq +
     * gq and leaves the picker total unchanged when the text parses back to gq.
     */
    public void setQuantity(Double gq) {
        grid.quantity = gq;
        gridQuantity.setText(Formatters.qtdf.format(gq));
    }

    /**
     * Null or empty text reads as 0. On a parse failure it clears the quantity field, which fires
     * the watcher again, and returns 0.
     */
    public Double getValueFromField(TextView tf) {
        try {
            CharSequence cs = tf.getText();
            if(cs == null || TextUtils.isEmpty(cs.toString())) return 0d;
            Number n = Formatters.qtdf.parse(cs.toString());
            return n.doubleValue();
        } catch (ParseException e) {
            gridQuantity.setText(null);
        }
        return 0d;
    }

    public void addChangeListener(OnChangeListener listener) {
        listeners.add(listener);
    }
}
