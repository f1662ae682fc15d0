/*
 * Shows one product a client has bought, as a card. The product name is loaded from the database
 * by id. Estimated stock, average order, last order date and days until stock runs out are
 * formatted from the `ClientProducts` record. A colored label marks stock status: red with no
 * stock left, warning when stock covers less than half an average order, and success otherwise.
 * The grouping methods supply no grouping.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.ajili.utils.DateUtils;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.ClientProducts;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.util.Formatters;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Date;

public class ClientProductListItem extends CardView implements RecyclerViewBinder<ClientProducts> {

    TextView productEstimatedStock;

    TextView productName;

    TextView productAverageOrder;

    TextView  lastOrderDate;

    TextView previsionEndStock;

    FrameLayout colorLabelProduct;

    /**
     * Kept for string and color resource lookups in `bind`.
     */
    private final Context context;

    public ClientProductListItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bind(ClientProducts item) {
        Integer settingProductId = item.getProductId();
        Product productFromDatabase = null;
        String productName = null;
        String productPresentation = null;

        // On `SQLException` the stack trace is printed and the name and presentation stay null.
        try {
            productFromDatabase = DatabaseHelper.get().<Dao<Product, Integer>, Product>getDao(Product.class).queryForId(settingProductId);
            productName = productFromDatabase.getName();
            productPresentation = productFromDatabase.getPresentation();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // With a presentation, both parts are combined through the
        // `product_name_with_presentation` format; otherwise the bare name is shown.
        if(productPresentation != null){
            productName = context.getString(R.string.product_name_with_presentation, productName, productPresentation);
        }

        this.productName.setText(productName);

        Double averageOrder = item.getAveragePerOrder();
        Integer orderQty = item.getOrdersQuantity();
        // An average counts only after more than one order. With 0 or 1 orders, the stock and
        // days-to-end fields show the na string.
        boolean hasAverageOrder = (orderQty != null && orderQty > 1);
        Double productEstimatedStock = item.getEstimatedCurrentStock();
        boolean hasCurrentStockInfo = productEstimatedStock != null;
        // Stock is shown only if both flags hold, and a negative estimate is shown as 0.
        this.productEstimatedStock.setText(hasAverageOrder && hasCurrentStockInfo ? Formatters.qtdf.format(productEstimatedStock < 0 ? 0 : productEstimatedStock) : context.getString(R.string.na));

        // The average is shown whenever it is present, even with a single order.
        this.productAverageOrder.setText(averageOrder == null ? context.getString(R.string.na) : Formatters.qtdf.format(averageOrder));

        colorLabelProduct.setVisibility(hasCurrentStockInfo ? View.VISIBLE : View.GONE);

        // Nulls and negatives become 0 so the color test below works on plain numbers.
        averageOrder = averageOrder == null? 0: averageOrder;
        productEstimatedStock = hasCurrentStockInfo ? productEstimatedStock : 0;
        productEstimatedStock = productEstimatedStock < 0? 0: productEstimatedStock;

        // Stock measured in average orders: stock 3 with an average of 10 gives 0.3, which is
        // below 0.5 and selects warning. With no average, the value stays equal to the stock
        // itself.
        double amountOfOrders = productEstimatedStock;

        if (averageOrder != 0) { //prevent division by zero
            amountOfOrders = productEstimatedStock / averageOrder;
        }

        int colorResource = context.getColor(R.color.success);

        // The red check comes first, so zero stock is red even when the ratio is also under 0.5.
        if (productEstimatedStock <= 0) {
            colorResource = context.getColor(R.color.red);
        }else if(amountOfOrders < 0.5) {
            colorResource = context.getColor(R.color.warning);
        }

        colorLabelProduct.setBackgroundColor(colorResource);
        Date lastOrderDate = item.getLastOrderDate();
        this.lastOrderDate.setText(lastOrderDate == null ? "n\\a" : Formatters.df.format(lastOrderDate));

        Date estimatedStockEndDate = item.getEstimatedStockEndDate();

        // Counts days between the estimated end date and today, ignoring the time of day.
        int daysToEndOfStock = DateUtils.computeIntervalInDaysWithoutTime(estimatedStockEndDate, new Date());

        // Without a meaningful average this shows na. Otherwise 0 shows today, a negative count
        // uses `days_ended_mask` and a positive one `days_end_mask`, each filled with the absolute
        // count; for example -3 gives `days_ended_mask` with "3".
        String dayString = hasAverageOrder ? (daysToEndOfStock == 0? context.getString(R.string.today): context.getString(daysToEndOfStock < 0 ? R.string.days_ended_mask: R.string.days_end_mask, String.valueOf(Math.abs(daysToEndOfStock)))) : context.getString(R.string.na);
        this.previsionEndStock.setText(dayString);
    }

    @Override
    public String getGroupByField(ClientProducts item) {
        return null;
    }

    @Override
    public void setPositionInGroup(GroupPosition position) {

    }
}
