/*
 * Builds an order row in code, without a layout file. A bold quantity sits on the left, then a
 * column with the product name and a smaller presentation, then a column with the price and
 * discount aligned right. Every text starts as a placeholder until the setters replace it.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderListItem extends LinearLayout {

    TextView quantity, name, presentation, price, discount;

    public OrderListItem(Context context) {
        super(context);

        // Fills the parent's width; the row keeps LinearLayout's default horizontal orientation.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding and minimum width are raw pixel values, while setTextSize(11) is in scaled
        // pixels.
        this.setPadding(5, 5, 5, 5);
        this.setBackgroundColor(0xFFFFFFFF);

        quantity = new TextView(context);
        quantity.setText("###");
        quantity.setPadding(8, 8, 8, 8);
        // Context.getColor(int) needs API level 23 or later.
        quantity.setTextColor(this.getContext().getColor(R.color.black));
        quantity.setTypeface(null, Typeface.BOLD);
        quantity.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.addView(quantity);

        LinearLayout productPanel = new LinearLayout(context);
        productPanel.setOrientation(VERTICAL);
        productPanel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout pricePanel = new LinearLayout(context);
        pricePanel.setOrientation(VERTICAL);
        // Takes the remaining width of the row, so the right gravity on price and discount lines
        // them up at the row's right edge.
        pricePanel.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        name = new TextView(context);
        name.setText("Nome do Produto");
        name.setTextColor(this.getContext().getColor(R.color.black));
        name.setTypeface(null, Typeface.BOLD);
        productPanel.addView(name);

        presentation = new TextView(context);
        presentation.setText("Apresentacao do Produto");
        presentation.setTextColor(this.getContext().getColor(R.color.black));
        presentation.setTextSize(11);
        productPanel.addView(presentation);

        price = new TextView(context);
        price.setText("Preco do Produto");
        price.setTextColor(this.getContext().getColor(R.color.black));
        price.setGravity(Gravity.RIGHT);
        price.setTypeface(null, Typeface.BOLD);
        price.setMinimumWidth(100);
        pricePanel.addView(price);

        discount = new TextView(context);
        discount.setText("#,##%");
        discount.setTextColor(this.getContext().getColor(R.color.black));
        discount.setGravity(Gravity.RIGHT);
        discount.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pricePanel.addView(discount);

        this.addView(productPanel);
        this.addView(pricePanel);
    }

    /**
     * The setters only replace text; callers pass values already formatted.
     */
    public void setQuantity(String quatity) {
        this.quantity.setText(quatity);
    }

    public void setName(String name) {
        this.name.setText(name);
    }

    public void setPresentation(String presentation) {
        this.presentation.setText(presentation);
    }

    public void setPrice(String price) {
        this.price.setText(price);
    }

    public void setDiscount(String discount) {
        this.discount.setText(discount);
    }
}
