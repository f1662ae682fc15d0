/*
 * Fills one order item row with quantity, name, presentation, unit price, discounts, totals,
 * taxes, campaign, notes, profit margin and per-grid quantities. setValue derives every figure
 * from the OrderToSendItem, the product, the order's highest discount and whether the client is a
 * supplier. It toggles each panel's visibility to match and ends with drawItemGrid. The widget
 * fields are assigned only by the OrderItemView_ subclass after it inflates its layout, so
 * setValue needs an instance built through that subclass.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ProfitFlow;
import com.galdevex.ajili.model.ProfitMargin;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.OrderToSendItemGrid;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.StockGridValue;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;

import java.text.NumberFormat;
import java.util.List;

public class OrderItemView extends LinearLayout {
    private static final NumberFormat currencyFormat = Formatters.cf;
    /**
     * Shared by every instance; up to four fraction digits, so 0.12345 shows as 12.345%.
     */
    private static final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    private static final NumberFormat indexFormatter = NumberFormat.getInstance();

    static {
        percentFormat.setMaximumFractionDigits(4);
    }

    public OrderItemView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(final OrderToSendItem orderItem, Product product, final double highestDiscount, Double profitMargin, List<ProfitMargin> profitMargins, boolean clientIsSupplier) {
        double itemQuantity = orderItem.getQuantity();
        this.itemQuantity.setText(Formatters.qtdf.format(itemQuantity));
        productName.setText(orderItem.getName());

        // For supplier clients the ICMS-ST and IPI values are folded into the unit price, which is
        // why the tax total below adds no taxes for them.
        double itemUnitPrice = orderItem.getPrice() + (clientIsSupplier ? (orderItem.getIcmsStValue() + orderItem.getIpiValue()) : 0d);
        // The campaign is looked up only for a positive id; the free-item label appears when the
        // unit price is zero or below.
        if(orderItem.getCampaignId() != null && orderItem.getCampaignId() > 0) {
            Campaign c = DatabaseHelper.get().queryForId(Campaign.class, orderItem.getCampaignId());
            campaignName.setText(c.getName());
            campaignInfo.setVisibility(VISIBLE);
            freeCampaignLabel.setVisibility(itemUnitPrice <= 0 ? VISIBLE : GONE);
        }

        itemNotes.setText(orderItem.getNotes());
        itemNotes.setVisibility(TextUtils.isEmpty(orderItem.getNotes()) ? GONE : VISIBLE);
        // The item's own presentation wins; the product's is the fallback, and an empty string is
        // used when there is no product.
        productPresentation.setText(
            (TextUtils.isEmpty(orderItem.getPresentation()) ?
                (product == null ? "" : product.getPresentation()) :
                orderItem.getPresentation()
            )
        );

        // True when hasValue reports no price index value on the item; it gates both discount
        // displays and keeps the index panel hidden.
        boolean priceIndexFound = !OrderEditActivity.hasValue(orderItem.getPriceIndexValue());
        boolean progressiveDiscountFound = orderItem.getProgressiveDiscountValue() != 0d;

        // Supplier clients with a non-zero progressive discount are totalled on the edited price
        // rather than the tax-inclusive unit price.
        double itemTotalPrice = (clientIsSupplier && progressiveDiscountFound ? orderItem.getPriceEdited() : itemUnitPrice) * itemQuantity;

        // Reference price for the discount percentages: the edited price when no pre-discount
        // price is stored or when the client is a supplier.
        double priceUnitWithoutDiscount = orderItem.getPriceWithoutDiscount() == 0 || clientIsSupplier ?
                orderItem.getPriceEdited() : orderItem.getPriceWithoutDiscount()
        ;
        // Besides returning the text, this may switch unitPrice to two lines.
        String realPrice = formatRealItemPrice(unitPrice,highestDiscount,itemUnitPrice,priceUnitWithoutDiscount);
        // The unit price is rounded to cents before the exact comparison, so sub-cent noise in it
        // does not count as a discount.
        boolean hasDiscount = PriceUtils.round(itemUnitPrice, 2) != priceUnitWithoutDiscount &&
                priceIndexFound
        ;

        // prepare discount
        itemDiscount.setVisibility(hasDiscount ? VISIBLE : GONE);
        if(hasDiscount) {
            // Example: unit 90 against reference 100 gives 1 - 0.9 = 0.1, shown as 10%.
            itemDiscount.setText(percentFormat.format(1 - itemUnitPrice/priceUnitWithoutDiscount));
        }

        // prepare total
        itemTotal.setText(itemUnitPrice < 0.01 ? getContext().getString(R.string.new_order_item_as_toast).toUpperCase() : currencyFormat.format(itemTotalPrice) );

        // prepare over all discount
        boolean hasOverallDiscount = highestDiscount != 0d &&
                priceIndexFound
        ;
        // With an overall discount, the item discount and total are struck through and the final
        // price panel shows the discounted amount.
        itemFinalPricePanel.setVisibility(hasOverallDiscount ? VISIBLE : GONE);
        itemDiscount.setPaintFlags(hasOverallDiscount ? Paint.STRIKE_THRU_TEXT_FLAG : 0);
        itemTotal.setPaintFlags(!hasOverallDiscount ? 0 : Paint.STRIKE_THRU_TEXT_FLAG);

        double itemFinalPricePrice;
        double hd;
        if(hasOverallDiscount) {
            // Example: unit 90, highest discount 0.05, quantity 2 gives 90 * 0.95 * 2 = 171;
            // against reference 100 that is hd = 1 - 171 / 200 = 0.145, shown as 14.5%.
            itemFinalPricePrice = itemUnitPrice * ( 1 - highestDiscount) * itemQuantity;
            // A zero reference price forces hd to 0, which hides the final price panel below.
            hd = priceUnitWithoutDiscount == 0 ?
                    0d :
                    1d - itemFinalPricePrice / (priceUnitWithoutDiscount * itemQuantity)
            ;
            itemIndexesInfo.setVisibility(GONE);

            // prepare final price
            itemFinalPrice.setText(currencyFormat.format(itemFinalPricePrice));

            // prepare discount
            if(hd != 0D) {
                itemOverallDiscount.setText(percentFormat.format(hd));
            }
            // hide final price when there is no overall discount
            else {
                // A zero combined discount hides the panel and lifts the strike-through from the
                // total again.
                itemFinalPricePanel.setVisibility(GONE);
                itemTotal.setPaintFlags(0);
            }

        }
        // show index
        else if(priceIndexFound) {
            itemIndexesInfo.setVisibility(GONE);
        } else {
            // Reached only without an overall discount and when the item has a price index; the
            // quotation shown is the unit price divided by that index.
            itemIndexesInfo.setVisibility(VISIBLE);
            indexValue.setText(
                    getContext().getString(R.string.index_value, indexFormatter.format(orderItem.getPriceIndexValue()))
            );
            quotationValue.setText(getContext().getString(R.string.quotation_label_value,
                    currencyFormat.format(itemUnitPrice/orderItem.getPriceIndexValue()))
            );

        }

        // show profit margin
        if(profitMargin != null && profitMargins != null) {
            // Colored by the margin band ProfitFlow picks for this value from profitMargins; any
            // other band gets the secondary text color.
            itemProfitMargin.setText(getContext().getString(R.string.margin_value, Formatters.pf2.format(profitMargin)));
            ProfitFlow.ProfitMarginType profitMarginType = ProfitFlow.ProfitMarginType.profitMarginById(
                    ProfitFlow.getProfitMargin(profitMargins, profitMargin).getMarginType());
            int colorRes;
            switch(profitMarginType) {
                case PROFIT_MARGIN_EXCELLENT: colorRes = R.color.success; break;
                case PROFIT_MARGIN_IDEAL: colorRes = R.color.marginBlue; break;
                case PROFIT_MARGIN_REGULAR: colorRes = R.color.marginOrange; break;
                case PROFIT_MARGIN_POOR: colorRes = R.color.red; break;
                default:
                    colorRes = R.color.secondaryTextColor;
            }

            itemProfitMargin.setTextColor(getResources().getColor(colorRes));
        }

        // show ipi and st-icms and total
        boolean computeTaxes = (boolean) MyPreferences.param(Parameter.COMPUTE_TAXES);
        // Built per call, with zero to two fraction digits for the tax rates.
        NumberFormat taxesPct = NumberFormat.getPercentInstance();
        taxesPct.setMinimumFractionDigits(0);
        taxesPct.setMaximumFractionDigits(2);
        boolean showIcms = OrderEditActivity.hasValue(orderItem.getIcmsStPct());
        boolean showIpi = product != null && OrderEditActivity.hasValue(product.getIpiTaxPercent());

        // prepare st-icms
        itemIcmsSt.setVisibility(computeTaxes && showIcms ? VISIBLE : GONE);
        if(showIcms) itemIcmsSt.setText("ICMS-ST: " + taxesPct.format(orderItem.getIcmsStPct()));

        // prepare ipi
        itemIpiPercent.setVisibility(computeTaxes && showIpi ? VISIBLE : GONE);
        if(showIpi) itemIpiPercent.setText("IPI: " + taxesPct.format(orderItem.getIpiPct()));

        // prepare total taxes
        boolean showTotalTaxes = showIpi || showIcms;
        itemTotalTaxesInfo.setVisibility(computeTaxes && showTotalTaxes ? VISIBLE : GONE);
        itemTotalTaxes.setVisibility(computeTaxes && showTotalTaxes ? VISIBLE : GONE);

        // compute total
        double icmsStAndIpiValues = orderItem.getIpiValue() + orderItem.getIcmsStValue();
        // Example for a non-supplier: unit 90, highest discount 0.05, quantity 2, taxes 5 per unit
        // gives 2 * (85.5 + 5) = 181.
        double itemTotalWithTaxes = itemQuantity * ((itemUnitPrice * (1 - highestDiscount)) + (clientIsSupplier ? 0 : icmsStAndIpiValues));
        if(showTotalTaxes) itemTotalTaxes.setText(currencyFormat.format(itemTotalWithTaxes));

        // prepare unit price with taxes
        String unitPriceWithTaxesText = currencyFormat.format(itemTotalWithTaxes / itemQuantity);

        // prepare unit price
        unitPrice.setText(showTotalTaxes ? getContext().getString(R.string.item_unit_price, realPrice) : realPrice);
        unitPriceWithTaxes.setVisibility(showTotalTaxes ? VISIBLE : GONE);
        if(showTotalTaxes)unitPriceWithTaxes.setText(getContext().getString(R.string.item_unit_price_with_taxes, unitPriceWithTaxesText));

        // prepare grid
        drawItemGrid(orderItem, product);
    }

    /**
     * Lists one cell per grid entry of the item, labelled with its value names; the panel is
     * hidden when there is no item, no product, no product grid or no entries.
     */
    public void drawItemGrid(OrderToSendItem orderItem, Product product) {
        boolean hide = orderItem == null || product == null ||
                !product.hasGrid() || orderItem.getGrids() == null || orderItem.getGrids().isEmpty();

        // hide grid
        productGridPanel.setVisibility(hide ? GONE : VISIBLE);
        if(hide) return;

        // define values sparse
        final SparseArray<String> gvs = new SparseArray<>();
        for (StockGridValue g : DatabaseHelper.get().getGridValues(product.getStockGrid1Id())) gvs.put(g.getId(), g.getValue());
        int g2Id = product.getStockGrid2Id();
        if(g2Id >= 0) {
            for (StockGridValue g : DatabaseHelper.get().getGridValues(g2Id)) gvs.put(g.getId(), g.getValue());
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // remove zero quantity
        orderItem.getGrids().removeIf(item -> item.quantity == 0);

        // create adapter
        ArrayAdapter<OrderToSendItemGrid> adapter = new ArrayAdapter<OrderToSendItemGrid>(getContext(), R.layout.order_item_grid, orderItem.getGrids()) {
                @Override
                public View getView(int index, View view, ViewGroup parent) {

                    TextView gridValue, gridQuantity;
                    // Recycled rows keep their two TextViews in the tag array, so findViewById
                    // runs only when a row is first inflated.
                    if(view == null) {
                        view = inflater.inflate(R.layout.order_item_grid, null);

                        // config view
                        gridValue = (TextView)view.findViewById(R.id.item_grid_value);
                        gridQuantity = (TextView)view.findViewById(R.id.item_grid_quantity);
                        view.setTag(new Object[]{gridValue, gridQuantity});
                    } else {
                        gridValue = (TextView) ((Object[])view.getTag())[0];
                        gridQuantity = (TextView) ((Object[])view.getTag())[1];
                    }

                    OrderToSendItemGrid item = this.getItem(index);
                    // A negative id means no value on that side; the label reads "A / B" with
                    // both, or just the one present.
                    int g1Id = item.grid1ValueId, g2Id = item.grid2ValueId;

                    // set values
                    gridValue.setText(
                       "" +
                       (g1Id >= 0 ? gvs.get(g1Id) : "") +
                       (g1Id >= 0 && g2Id >= 0 ? " / " : "") +
                       (g2Id >= 0 ? gvs.get(g2Id) : "")
                    );
                    gridQuantity.setText(Formatters.qtdf.format(item.quantity));

                    return view;
                }
        };

        // config adapter
        productGridPanel.setAdapter(adapter);
    }

    /**
     * Assigned by OrderItemView_.onViewChanged once its layout is inflated; null before that.
     */
    TextView itemQuantity;
    TextView productName;
    TextView productPresentation;
    TextView unitPrice;
    TextView unitPriceWithTaxes;
    TextView itemIcmsSt;
    TextView itemIpiPercent;
    TextView billedQuantity;
    TextView pendingQuantity;
    TextView itemDiscount;
    TextView itemTotal;
    TextView itemOverallDiscount;
    TextView itemFinalPrice;
    TextView itemTotalTaxes;
    TextView indexValue;
    TextView quotationValue;
    TextView itemNotes;
    TextView itemProfitMargin;
    TextView campaignName;
    TextView freeCampaignLabel;

    LinearLayout itemFinalPricePanel;
    LinearLayout itemIndexesInfo;
    LinearLayout itemTotalTaxesInfo;
    LinearLayout campaignInfo;
    GridView productGridPanel;


    /**
     * A difference of at least 0.001 between the two prices, or a non-zero taxDiscount, counts as
     * a discount when the reference price is non-zero. In that case unitPrice gets two lines and
     * the text shows the reference price and the unit price after taxDiscount, e.g. 100 and 85.50
     * for unit 90 with 0.05. Otherwise only the reference price is formatted.
     */
    private static String formatRealItemPrice(final TextView unitPrice, double taxDiscount, double realItemUnitPrice, double realPriceUnitWithoutDiscount) {
        boolean hasPromotionTaxDiscount = Math.abs(realItemUnitPrice - realPriceUnitWithoutDiscount) >= 0.001;
        boolean hasTableItemDiscount = realPriceUnitWithoutDiscount != 0 &&
                (taxDiscount != 0 || hasPromotionTaxDiscount);

        final String realPrice;
        if(hasTableItemDiscount) {
            unitPrice.setLines(2);
            realPrice = AjiliAndroid.getContext().getString(R.string.new_order_item_discount_description,
                                    currencyFormat.format(realPriceUnitWithoutDiscount),
                                    currencyFormat.format(realItemUnitPrice * (1 - taxDiscount)));
        } else {
            realPrice = currencyFormat.format(realPriceUnitWithoutDiscount);
        }
        return realPrice;
    }
}
