/*
 * Lets a user add products to one client's pending order by tapping a product, by tapping a
 * campaign, or by scanning a barcode when the preference enables it. Each pick goes through
 * addProductToOrder. That method prices the product, builds an order item, appends it to the order
 * stored in preferences under the client id, and, when its flag is true, finishes the screen with
 * the item and its index. Grouping and list top live in static fields shared across instances, and
 * they are reset only when a different client id arrives. First-visible scroll positions are also
 * written to preferences per client.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.common.collect.Lists;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ProductInfo;
import com.galdevex.ajili.utils.CampaignUtils;
import com.galdevex.ajili.utils.CommissionUtils;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.tab.ProductsTabActivity;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewOrderSelectProductActivity extends ProductsTabActivity {

    // screen state is kept in static fields so it is restored while the same client is selected
    private static int myGroupBy = R.id.productsOrderByCategory;
    /**
     * Null means no saved list top, so the parent starts from its own default.
     */
    private static Integer saveListViewTop = null;
    /**
     * Starts at Integer.MIN_VALUE, which differs from any id read in onCreate (including the -1
     * default), so the first creation always resets the screen state.
     */
    private static int lastClientId = Integer.MIN_VALUE;

    public Client client;
    int clientId;
    private boolean isQuotation;

    /**
     * Set in the constructor so the flag is already false before any lifecycle callback runs.
     */
    public NewOrderSelectProductActivity() {
        showServerSpinner = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The parent must build the menu first; otherwise the pricing-table switch item would not
        // exist yet to be removed.
        super.onCreateOptionsMenu(menu);
        menu.removeItem(R.id.products_options_switch_pricing_table);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Defaults to -1 when the caller passes no client id, and the parent's copy is set before
        // super.onCreate runs.
        clientId = getIntent().getIntExtra("clientId", -1);
        super.clientId = clientId;
        percentDiscount = getIntent().getFloatExtra(PERCENT_DISCOUNT_ARG, 0f);
        isQuotation = getIntent().getBooleanExtra("isQuotation", false);
        enabledMultipleServerSelector = false;
        // The scan is only started here, and its result comes back later through onActivityResult.
        if ((Boolean) MyPreferences.get().getParameterValue(Parameter.USE_BARCODE_READER_TO_ENTER_ORDER_ITEM)) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.initiateScan();
        }
        // Reopening for the same client keeps the static grouping and list top, while switching
        // clients discards them.
        if (lastClientId != clientId) {
            resetScreenState();
        }
        lastClientId = clientId;
        super.onCreate(savedInstanceState);
        // The client is loaded only after super.onCreate, so it is null during the parent's
        // creation.
        client = DatabaseHelper.get().retrieveById(new Client(), clientId);
    }

    private void resetScreenState() {
        NewOrderSelectProductActivity.saveListViewTop = null;
        // Runs before super.onCreate, so it takes whatever grouping the parent field holds at that
        // moment as the new default.
        NewOrderSelectProductActivity.myGroupBy = groupProductsBy;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pushes the static grouping and list top back into the parent fields, then scrolls to the
        // saved position.
        restoreScreenState();
        // requireNonNull throws if the theme provides no action bar, and the home button is
        // disabled so only back leaves the screen.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            // A missing scan result and an unknown barcode both end in the same toast, and nothing
            // is added to the order.
            if (result != null) {
                String barcode = result.getContents();

                Product product = DatabaseHelper.get().getProductByBarcode(barcode);
                if (product != null) {
                    ProductInfo p = new ProductInfo();
                    p.setId(product.getId());
                    // Passing true makes the screen finish right after the scanned item is stored.
                    addProductToOrder(p, true);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_valid_barcode), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.no_valid_barcode), Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onPause() {
        // State is saved before super.onPause so the values are taken while the lists are still
        // laid out.
        saveScreenState();
        super.onPause();
    }

    private void restoreScreenState() {
        listViewTop = NewOrderSelectProductActivity.saveListViewTop;
        groupProductsBy = NewOrderSelectProductActivity.myGroupBy;
        restoreListScrollPosition();
    }

    private void saveScreenState() {
        NewOrderSelectProductActivity.myGroupBy = groupProductsBy;
        saveListScrollPosition();
        NewOrderSelectProductActivity.saveListViewTop = listViewTop;
    }

    @Override
    protected void saveListScrollPosition() {
        // findFirstVisibleItemPosition returns -1 when nothing is visible, and that -1 is stored
        // too. The keys embed the client id, for example "lastVisiblePositionProducts_42".
        lastVisiblePositionProducts = ((LinearLayoutManager) Objects.requireNonNull(productsTable.getLayoutManager())).findFirstVisibleItemPosition();
        lastVisiblePositionCampaign = ((LinearLayoutManager) Objects.requireNonNull(campaignsTable.getLayoutManager())).findFirstVisibleItemPosition();
        MyPreferences.get().putInt("lastVisiblePositionProducts_" + clientId, lastVisiblePositionProducts);

        MyPreferences.get().putInt("lastVisiblePositionCampaign_" + clientId, lastVisiblePositionCampaign);
    }

    @Override
    protected void restoreListScrollPosition() {
        // Preferences are read only when the in-memory position is negative, so a position from
        // the current session takes precedence.
        if (lastVisiblePositionProducts < 0) {
            lastVisiblePositionProducts = MyPreferences.get().getInt("lastVisiblePositionProducts_" + clientId);
        }

        if (lastVisiblePositionCampaign < 0) {
            lastVisiblePositionCampaign = MyPreferences.get().getInt("lastVisiblePositionCampaign_" + clientId);
        }
        // Any failure is only logged and leaves the list at its current scroll.
        try {
            // An activated campaigns view means the campaign list is on screen, so only that list
            // is scrolled.
            if (!campaignsView.isActivated()) {
                Objects.requireNonNull(productsTable.getLayoutManager()).scrollToPosition(lastVisiblePositionProducts);
            } else {
                Objects.requireNonNull(campaignsTable.getLayoutManager()).scrollToPosition(lastVisiblePositionCampaign);
            }
        } catch (Exception e) {
            Log.w("scroll", "Scroll restore fails.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press and finishes directly without setting a result here, while
        // held repeats fall through to the parent.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean shouldCacheResults() {
        // Disables the parent's result caching for this screen.
        return false;
    }

    @Override
    protected ItemClickSupport.OnItemClickListener getOnItemCampaignClickListener() {
        // Turns a campaign's rules string into order entries. Each product quantity becomes an
        // entry carrying the campaign id and quantity. A rules string with no products and no
        // benefits adds nothing.
        return (recyclerView, position, v) -> {
            Campaign campaign = campaignAdapter.get(position);
            CampaignUtils.CampaignUnit campaignUnit = CampaignUtils.CampaignUnit.fromString(campaign.getRules());
            List<ProductInfo> productInfoList = Lists.newArrayList();
            Integer campaignId = campaign.getId();
            for (CampaignUtils.ProductQuantity productQuantity : campaignUnit.getProductQuantities()) {
                ProductInfo p = new ProductInfo();
                p.setId(productQuantity.getProductId());
                p.setCampaignQuantity((double) productQuantity.getQuantity());
                p.setCampaignId(campaignId);
                productInfoList.add(p);

            }
            // A non-zero discount is applied to the entries collected so far. Any other benefit
            // adds its own entry with a fixed campaign price, a real price, and a null discount.
            for (CampaignUtils.CampaignBenefit cb : campaignUnit.getBenefits()) {
                if (cb.getDiscount() != 0) {
                    // a discount benefit applies to every campaign product
                    for (ProductInfo productInfo : productInfoList) {
                        productInfo.setCampaignDiscount(cb.getDiscount());
                    }
                } else {
                    ProductInfo product = new ProductInfo();
                    product.setId(cb.getProductId());
                    product.setCampaignQuantity((double) cb.getQuantity());
                    product.setCampaignValue(cb.getProductPrice());
                    product.setCampaignDiscount(null);
                    product.setCampaignId(campaignId);
                    product.setValue(cb.getProductRealPrice());
                    productInfoList.add(product);
                }
            }
            for (ProductInfo productInfo : productInfoList) {
                // Only the last entry passes true, so every earlier entry is just saved and the
                // screen finishes after the final one is stored.
                addProductToOrder(productInfo, productInfoList.indexOf(productInfo) == productInfoList.size() - 1);
            }
        };
    }

    @Override
    protected ItemClickSupport.OnItemClickListener getOnItemClickListener() {
        // Reloads the stored order on each tap. If it already holds this product id, the user must
        // confirm with YES before a second line is added.
        return (recyclerView, position, v) -> {
            Product product = adapter.get(position);
            ProductInfo p = new ProductInfo();
            p.setId(product.getId());
            OrderToSend storedOrder = MyPreferences.get().loadClientOrder(clientId);
            List<OrderToSendItem> itemList = storedOrder.getItems();
            boolean isIntemInOrder = false;
            for (OrderToSendItem itemInOrder : itemList) {
                if (itemInOrder.getProductId() == product.getId().intValue()) {
                    isIntemInOrder = true;
                    break;
                }
            }
            if(itemList.isEmpty() || !isIntemInOrder) {
                addProductToOrder(p, true);
            } else {
                DialogHelper.showConfirmDialog(this, getString(R.string.item_already_in_order), button -> {
                    if (button == DialogHelper.DialogButton.YES) {
                        addProductToOrder(p, true);
                    }
                });
            }
        };
    }

    @Override
    public void treatAlertButton() {
        //not used
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    private void addProductToOrder(ProductInfo productSelected, boolean isCampaign) {
        // Only the id of productSelected is used to load the product, and its other fields only
        // adjust quantity and price below.
        Product product = DatabaseHelper.get().queryForId(Product.class, productSelected.getId());
        ArrayList grids = null;
        OrderToSend storedOrder = MyPreferences.get().loadClientOrder(clientId);
        // Grid products get an empty grid list and a starting quantity of 0.
        if (product.hasGrid()) {
            grids = new ArrayList<>();
        }

        OrderToSendItem item = new OrderToSendItem();
        item.setProductId(product.getId());
        double productPrice = getProductPrice(product);
        Double salesMultipleValue = product.getSalesMultipleValue();
        boolean hasSalesMultipleValue = PriceUtils.hasValue(salesMultipleValue);
        // Non-grid quantity example: a sales multiple of 6 gives 6, and no multiple gives 1.
        double quantity = product.hasGrid() ? 0 :
                (hasSalesMultipleValue ? salesMultipleValue : 1);

        // Campaign entries override the defaults. The campaign quantity replaces the quantity. A
        // discount is a fraction, so 10.00 with 0.15 gives 8.50; otherwise a campaign value
        // replaces the price outright.
        if (productSelected.getCampaignId() != null) {
            if (productSelected.getCampaignQuantity() != null) {
                quantity = productSelected.getCampaignQuantity();
            }
            boolean hasDiscount = productSelected.getCampaignDiscount() != null && productSelected.getCampaignDiscount() != 0;
            if (hasDiscount) {
                productPrice = productPrice * (1 - productSelected.getCampaignDiscount());
            } else if (productSelected.getCampaignValue() != null) {
                productPrice = productSelected.getCampaignValue();
            }
            item.setCampaignId(productSelected.getCampaignId());
        }
        // The index value depends on the order's payment terms and the pricing table, and a
        // non-null, non-zero index replaces the price with its final value.
        Double indexValue = OrderEditActivity.getIndexValue(productPrice, product, storedOrder.getPayTermsId(), pricingTableId);

        Double itemIndexFinalValue = OrderEditActivity.getItemIndexFinalValue(indexValue);
        productPrice = (indexValue != null && indexValue != 0 ? itemIndexFinalValue : productPrice);
        // When there is no non-zero final index value, the price without discount falls back to
        // the base product price, not the campaign-adjusted price.
        double productPriceWithoutDiscount =  (itemIndexFinalValue != null && itemIndexFinalValue != 0)? itemIndexFinalValue : getProductPrice(product);
        Integer ptId = pricingTable != null ? pricingTable.getId() : null;
        Integer userId = MyPreferences.get().getUserId();
        // Commission is looked up by pricing table id (null when no table), product id, and the
        // user id as text.
        Double comissionValue = DatabaseHelper.get().getComissionValue(ptId, product.getId(), String.valueOf(userId));

        item.setGrids(grids);
        item.setQuantity(quantity);
        item.setName(product.getName());
        item.setPresentation(product.getPresentation());
        item.setPriceWithoutDiscount(productPriceWithoutDiscount);
        item.setPrice(productPrice);
        item.setUnitCost(product.getUnitCost());
        item.setUnitWeight(product.getWeight());
            item.setId(getInvalidId());
        item.setPriceIndexValue(indexValue);
        if (comissionValue != null) {
            item.setItemComissionPctValue(comissionValue);
            // The commission base is price times quantity, for example 8.50 × 6 = 51.00, together
            // with the stored percentage.
            item.setItemComissionValue(CommissionUtils.computeCommission(item.getPrice() * item.getQuantity(), item.getItemComissionPctValue()));
        }
        storedOrder.addItem(item);
        // Saving after each item matters because the next call reloads the order from preferences,
        // so campaign entries accumulate one by one.
        MyPreferences.get().saveClientOrder(clientId, storedOrder);
        // When the flag is true, items are reordered through the shared decorator. The item text
        // and its position in the stored order are then returned with RESULT_OK.
        if(isCampaign) {
            OrderEditActivity.getSalesOrderDecorator().reorderItemsByWeighableProducts();
            Intent intent = new Intent();
            intent.putExtra("item", item.toString());
            intent.putExtra("index", storedOrder.getItems().indexOf(item));
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Without per-product prices, a promotional price of at least 0.01 wins; otherwise the list
     * price is used. With a pricing table, a missing entry defaults to the list price minus the
     * table discount, for example 20.00 with 0.1 gives 18.00. The result is rounded to two
     * decimals.
     */
    public double getProductPrice(Product product) {
        Double promotionalPrice = product.getPromotionalPrice();
        Double price = product.getPrice();

        if (pricesByProductId == null) {
            if (!(promotionalPrice >= 0.01)) {
                promotionalPrice = price;
            }
        } else {
            promotionalPrice = pricesByProductId.get(product.getId(),
                    price * (1 - pricingTable.getDiscount()));
        }

        return PriceUtils.round(promotionalPrice, 2);
    }

}
