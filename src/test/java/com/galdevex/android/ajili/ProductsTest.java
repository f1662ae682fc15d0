/*
 * Drives the products section through Robolectric. After logging on, it answers the pricing-table
 * dialog, waits for the catalogue list to fill, and narrows the list with the options-menu search.
 * It then opens the single match and checks its name and price, finds a thumbnail in the details
 * screen and taps it to reach the full image screen. searchFor types into the action-bar
 * SearchView, and findImage walks a view tree for the first ImageView. Counts and the drawable are
 * polled with waitFor rather than asserted at once.
 */
package com.galdevex.android.ajili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.android.ajili.tab.ProductsTabActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProductsTest extends AppTest {

    @Test
    public void theCatalogueTakesAPricingTableSearchesAndOpensAProductWithItsPhotos() throws Exception {
        ProductsTabActivity products = section(loggedOn("joao@demo.example"), "PRODUCTS", ProductsTabActivity.class);
        // the pricing table asked for on opening: the wholesale one
        android.app.AlertDialog tables = ShadowAlertDialog.getLatestAlertDialog();
        // The order of the tables is not assumed. If item 0 is "Atacado", index 0 is tapped,
        // otherwise index 1, so the dialog must offer at least two entries.
        int wholesale = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).equals("Atacado") ? 0 : 1;
        shadowOf(tables).clickOnItem(wholesale);
        RecyclerView list = products.findViewById(R.id.productsTable);
        // Four products must load before the search. The one-word query below leaves exactly one.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        searchFor(products, "torrado");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tap(list, 0);
        ProductDetailsActivity_ details = next(products, ProductDetailsActivity_.class);
        assertEquals("Café Torrado 500g", ((TextView) details.findViewById(R.id.productName)).getText().toString());
        // the wholesale table's price
        String price = ((TextView) details.findViewById(R.id.productPrice1)).getText().toString();
        // Either decimal separator passes, so both 16.50 and 16,50 match. The shown text doubles
        // as the failure message.
        assertTrue(price, price.matches(".*16[.,]50.*"));

        // the thumbnails come from the stand-in; a tap opens the photo
        ViewGroup photos = details.findViewById(R.id.imageScrollLayout);
        // waitFor keeps retrying while findImage returns null, then hands back the view it found.
        ImageView first = waitFor(() -> (ImageView) findImage(photos));
        waitFor(() -> first.getDrawable() != null);
        first.performClick();
        assertNotNull(next(details, FullImageScreen.class));
    }

    private static void searchFor(ProductsTabActivity products, String text) {
        androidx.appcompat.widget.SearchView search = (androidx.appcompat.widget.SearchView)
                shadowOf(products).getOptionsMenu().findItem(R.id.products_options_search).getActionView();
        // Passing false sets the text without submitting it, so the list must filter on text
        // changes alone.
        search.setQuery(text, false);
    }

    /**
     * Searches depth-first in child order, descending into nested groups. The group passed in is
     * never tested itself. It returns null when no ImageView exists yet.
     */
    private static android.view.View findImage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof ImageView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                android.view.View found = findImage((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
