/*
 * Shows, for one client, how many products have low estimated stock, with a button that opens
 * ClientProductsStockActivity_ for that client. The view fields are bound by the subclass that
 * inflates client_stock_card. Those fields are only read in reload, which setClientId runs, so
 * setClientId must come after inflation. A null count switches the card to its "none" text instead
 * of the info block.
 */
package com.galdevex.android.ajili.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galdevex.android.ajili.ClientProductsStockActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.util.Formatters;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.client_stock_card)
public class ClientStockCard extends CardView {
    /**
     * Read both by the count query and by the button's click handler, which passes it as
     * customerId.
     */
    private Integer clientId;

    @ViewById
    TextView clientProductsHistoryNone;

    @ViewById
    TextView lowEstimatedStockNumber;

    @ViewById
    LinearLayout clientProductsHistoryInfo;

    @ViewById
    Button buttonSeeProducts;


    /**
     * Runs after the view fields are bound; it does nothing, so all content comes from
     * setClientId.
     */
    @AfterViews
    public void init() {

    }

    public ClientStockCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every call runs the database count again and redraws the card.
     */
    public void setClientId(Integer clientId) {
        this.clientId = clientId;
        reload();
    }

    private void reload() {
        // A null result takes the first branch and hides the info block; any number, including 0,
        // shows the info block formatted by Formatters.qtdf.
        Integer lowEsimatedStockNumber = DatabaseHelper.get().countClientProductsWithLowStock(clientId);
        if (lowEsimatedStockNumber == null) {
            clientProductsHistoryNone.setVisibility(VISIBLE);
            clientProductsHistoryInfo.setVisibility(GONE);
        } else {
            clientProductsHistoryNone.setVisibility(GONE);
            clientProductsHistoryInfo.setVisibility(VISIBLE);
            lowEstimatedStockNumber.setText(Formatters.qtdf.format(lowEsimatedStockNumber));
            // The listener is set only in the non-null branch, so a card that shows "none" keeps
            // whatever listener an earlier call set.
            buttonSeeProducts.setOnClickListener(view -> ClientProductsStockActivity_.intent(getContext()).customerId(clientId).start());
        }
    }
}
