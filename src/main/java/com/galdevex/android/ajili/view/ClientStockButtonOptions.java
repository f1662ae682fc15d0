/*
 * Offers three ways to start a suggested order for one customer from that customer's product
 * history: all products, those with low estimated stock, or those with none. setCustomerId must be
 * called with the hosting dialog before any button is used. It loads the customer and calls
 * reload, which reads the ClientProducts rows, drops missing or inactive products, enables the
 * buttons that have matching items and installs the click handlers. Each handler narrows the
 * shared clientProducts list; createOrderEditIntent then builds the order, saves it through
 * MyPreferences and opens the order editor for a result.
 */
package com.galdevex.android.ajili.view;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.OrderEditActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.ClientProducts;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@EViewGroup(R.layout.client_generate_order_clients_options_layout)
public class ClientStockButtonOptions extends LinearLayout {

    @ViewById
    Button allBtn;

    @ViewById
    Button lowStockBtn;

    @ViewById
    Button zeroStockBtn;

    @ViewById
    LinearLayout msgLayout;

    @Nullable
    Integer customerId;

    private Activity activity;
    /**
     * When false, an item whose product stock is below its average per order is left out of the
     * order, and the message layout is shown.
     */
    private boolean allow_negative_stock;
    /**
     * Marks the suggested order as a quotation and is passed on to the editor.
     */
    private boolean autoQuotationSuggestOrder;
    private Dialog dialog;
    /**
     * Working list shared by all handlers: reload loads it, and the low-stock and zero-stock
     * handlers narrow it in place before the order is built.
     */
    private List<ClientProducts> clientProducts;
    private Client client;

    public ClientStockButtonOptions(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @AfterViews
    public void init() {
        // Read after the views are bound, because msgLayout's visibility depends on this
        // parameter.
        this.allow_negative_stock = (boolean) MyPreferences.param(Parameter.PRODUCT_NEGATIVE_STOCK_ALLOWED);
        this.msgLayout.setVisibility(this.allow_negative_stock ? GONE : VISIBLE);
        this.autoQuotationSuggestOrder = (boolean) MyPreferences.param(Parameter.AUTO_QUOTATION_SUGGEST_SALES_ORDER);
    }

    public void setCustomerId(final @Nullable Integer customerId, Dialog dialog) {
        this.customerId = customerId;
        this.dialog = dialog;
        this.client = DatabaseHelper.get().retrieveById(new Client(), customerId);
        this.reload();
    }

    private void reload() {
        boolean zeroStock = false;
        boolean a50PorCentoStock = false;
        try {
            // Rows for this customer, then filtered to products that exist and are active.
            clientProducts = DatabaseHelper.get().getDao(ClientProducts.class).queryForEq("customerId", String.valueOf(customerId));
            clientProducts.removeIf(clientProduct -> {
                Product product = DatabaseHelper.get().getProductById(clientProduct.getProductId());
                return product == null || !product.getActive();
            });

            // zeroStock ends true as soon as one item has stock at or below zero, with negatives
            // counted as 0. Because the loop breaks on the first true, this means that any item is
            // out. For example, stocks 3 and -2 give true at the second item.
            for (ClientProducts item : clientProducts) {
                Double stock = item.getEstimatedCurrentStock() < 0 ? 0d : item.getEstimatedCurrentStock();
                if (stock == 0) {
                    zeroStock = true;
                } else {
                    zeroStock = false;
                }
                if (zeroStock) break; // se tem um ja pode habilitar o botao
            }

            // Low stock means 0 < stock / average per order < 0.5. For example, 2 units with an
            // average of 5 gives 0.4 and enables the button; items at zero are skipped here.
            for (ClientProducts item : clientProducts) {
                Double stock = item.getEstimatedCurrentStock() < 0 ? 0d : item.getEstimatedCurrentStock();
                if (stock == 0) {
                    continue;
                }
                boolean estoque50PorCento = (stock / item.getAveragePerOrder()) < 0.5;
                if (estoque50PorCento) {
                    a50PorCentoStock = true;
                } else {
                    a50PorCentoStock = false;
                }
                if (a50PorCentoStock) break; // se tem um ja pode habilitar o botao
            }

        } catch (SQLException e) {
            // After a query failure, both stock buttons stay disabled and the all button leads to
            // the empty-list warning.
            Log.e("client products", e.getMessage());
            clientProducts = new ArrayList<>();
        }

        // A disabled button is also greyed out; an enabled one keeps its layout colour.
        lowStockBtn.setEnabled(a50PorCentoStock);
        if (!a50PorCentoStock) {
            lowStockBtn.setBackgroundColor(getContext().getColor(R.color.bgGrayColor));
        }
        zeroStockBtn.setEnabled(zeroStock);
        if (!zeroStock) {
            zeroStockBtn.setBackgroundColor(getContext().getColor(R.color.bgGrayColor));
        }

        this.allBtn.setOnClickListener(v -> {
            this.dialog.dismiss();
            this.createOrderEditIntent();
        });

        this.lowStockBtn.setOnClickListener(v -> {
            this.dialog.dismiss();
            /*
            removo todos com (estoque disponivel / media) >= 0.5
             */
            clientProducts.removeIf(pd -> {
                Double currentStock = pd.getEstimatedCurrentStock() < 0 ? 0d : pd.getEstimatedCurrentStock();
                // Uses the same clamped ratio as reload. Items at zero stay too, since 0 divided
                // by the average is below 0.5.
                return (currentStock / pd.getAveragePerOrder()) >= 0.5;
            });
            this.createOrderEditIntent();
        });

        this.zeroStockBtn.setOnClickListener(v -> {
            this.dialog.dismiss();
            /*
            removo todos que o estoque atual for maior que 0
             */
            clientProducts.removeIf(pd -> pd.getEstimatedCurrentStock() > 0);
            this.createOrderEditIntent();
        });
    }

    public void createOrderEditIntent() {
        final OrderToSend orderToSend = new OrderToSend();
        orderToSend.setOrderId(MyActivity.getInvalidId());
        orderToSend.setClientId(this.customerId);
        orderToSend.setSuggested(true);
        orderToSend.setIsQuotation(this.autoQuotationSuggestOrder);

        // An empty list shows a warning and stops before anything is saved or opened.
        if (clientProducts.isEmpty()) {
            DialogHelper.showWarnDialog(this.activity, "Não existem protudos para a opção selecionada.", resp -> {
                this.dialog.dismiss();
            });
            return;
        }

        for (ClientProducts clientProduct : clientProducts) {
            // Each product is read again to get its current stock and prices. The quantity is the
            // customer's average per order.
            Product product = DatabaseHelper.get().getProductById(clientProduct.getProductId());
            // se existe o produto e o mesmo esta ativo.
            if (product != null && product.getActive()) {
                // se é para bloquear estoque negativo e nao tiver estoque suficiente
                if (!this.allow_negative_stock && product.getStock() < clientProduct.getAveragePerOrder()) {
                    // With negative stock blocked, stock 3 against an average of 4 drops the item.
                    continue;
                }
                OrderToSendItem orderToSendItem = new OrderToSendItem();
                orderToSendItem.setId(MyActivity.getInvalidId());
                orderToSendItem.setProductId(product.getId());
                Double precoPromocional = product.getPromotionalPrice();
                // The promotional price is used when PriceUtils.hasValue accepts it, otherwise the
                // list price; the list price is always kept as the undiscounted price.
                if (!PriceUtils.hasValue(precoPromocional))
                    precoPromocional = product.getPrice();
                orderToSendItem.setPrice(precoPromocional);
                orderToSendItem.setPriceWithoutDiscount(product.getPrice());
                orderToSendItem.setName(product.getName());
                orderToSendItem.setQuantity(clientProduct.getAveragePerOrder());
                orderToSend.addItem(orderToSendItem);
            }
        }

        // Saved under the customer id before the editor is started.
        MyPreferences.get().saveClientOrder(this.customerId, orderToSend);
        this.dialog.dismiss();
        // The name falls back to the corporate name through TextUtils.firstNotEmpty. The credit
        // limit is 0 when no client was found. 100 is the request code returned to the host's
        // result callback.
        OrderEditActivity_.intent(getContext()).
                clientId(this.customerId).
                clientName(TextUtils.firstNotEmpty(client.getName(), client.getCorporateName())).
                editingExistentOrder(false).
                orderId(MyActivity.getInvalidId()).
                isQuotation(this.autoQuotationSuggestOrder).
                customerCreditLimit(this.client != null ? (double) this.client.getCreditLimit() : 0).startForResult(100);

    }
}
