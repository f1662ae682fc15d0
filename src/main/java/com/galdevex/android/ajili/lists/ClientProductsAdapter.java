/*
 * Feeds a `RecyclerView` with one card per product a client has bought. `setCustomerId` loads the
 * client's `ClientProducts` rows, removes those whose product is missing or inactive, and sorts
 * the rest. It must run before `getItemCount` or `getList`, which read the list it builds. Rows
 * are built from the `context` field, which must be set before `onCreateItemView` runs.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.database.ClientProducts;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;

import java.sql.SQLException;
import java.util.List;

public class ClientProductsAdapter extends RecyclerViewAdapterBase<ClientProducts> {

    Context context;

    private List<ClientProducts> customerProducts;

    public void setCustomerId(Integer customerId) {

        try {
            // The `customerId` column is matched against the id's string form.
            customerProducts = DatabaseHelper.get().getDao(ClientProducts.class)
                    .queryForEq("customerId", String.valueOf(customerId));

            // Each row triggers one product lookup; rows with no product or an inactive product
            // are removed.
            customerProducts.removeIf(clientProducts -> {
                Product product = DatabaseHelper.get().getProductById(clientProducts.getProductId());
                if (product == null) {
                    return true;
                }
                return !product.getActive();
            });

            // Rows lacking an end date or with at most one order sort before all others, since
            // `Boolean.compare(false, true)` is -1. Two such rows compare as equal. All other rows
            // are ordered by earliest estimated stock end date.
            customerProducts.sort((prod1, prod2) -> {
                var prevision1 = prod1.getEstimatedStockEndDate();
                var s1 = prod1.getOrdersQuantity();
                var prevision2 = prod2.getEstimatedStockEndDate();
                var s2 = prod2.getOrdersQuantity();

                boolean first1 = prevision1 == null || s1 == null || s1 <= 1;
                boolean first2 = prevision2 == null || s2 == null || s2 <= 1;
                if (first1 || first2) {
                    return Boolean.compare(!first1, !first2);
                }

                return prevision1.compareTo(prevision2);
            });

        } catch (SQLException e) {
            // The `SQLException` is rethrown unchecked, so callers of `setCustomerId` do not have
            // to catch it.
            throw new IllegalStateException("Não foi possível consultar producots do cliente.", e);
        }
    }

    @Override
    public int getItemCount() {
        return customerProducts.size();
    }

    @Override
    public RecyclerViewBinder<ClientProducts> onCreateItemView(ViewGroup parent, int viewType) {
        // Each card fills the parent's width and wraps its height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ClientProductListItem clientProductListItem = ClientProductListItem_.build(context);
        clientProductListItem.setLayoutParams(params);
        return clientProductListItem;
    }

    @Override
    public List<ClientProducts> getList() {
        return customerProducts;
    }
}
