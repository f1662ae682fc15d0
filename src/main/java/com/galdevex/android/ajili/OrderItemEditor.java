/*
 * Drives the screen that edits one sales-order line: quantity, unit price, discount percentage,
 * pricing table and, for products with stock grids, quantities per grid cell. The caller fills
 * order, item, index and the view fields, then calls edit(), which loads the product and
 * preferences, computes the base price with taxes and attaches listeners to the three number
 * pickers. Each listener rewrites item (and its detail form itemDetail), stores it back into
 * order.getItems() at index, and calls updateFields to redraw totals, taxes and discounts.
 * Progressive-discount groups and flags sit in static fields shared by the listeners. closeThis
 * hands index and item back as the activity result.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.Category;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.SalesOrderDetail;
import com.galdevex.ajili.model.SalesOrderItemDetail;
import com.galdevex.ajili.model.localities.UF;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.ProgressiveDiscountUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.CommodityPricing;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.OrderToSendItemGrid;
import com.galdevex.android.ajili.database.Pricing;
import com.galdevex.android.ajili.database.PricingKey;
import com.galdevex.android.ajili.database.PricingTable;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.ProgressiveDiscount;
import com.galdevex.android.ajili.database.Stock;
import com.galdevex.android.ajili.database.StockGridValue;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.NumberPicker;
import com.galdevex.android.ajili.util.PostLog;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import java8.lang.Iterables;

/**
 * Controller para edição de um item de pedido de venda
 */
public class OrderItemEditor extends Activity {

    /**
     * Set at the start of edit() so the static setGrids can reach the item being edited; until
     * then it is null.
     */
    private static OrderItemEditor instance;
    // Flag de configuracao
    private boolean hasSalesMultiple;
    /**
     * Quantity step and divisor for the sales-multiple check; 1 when the product has no multiple,
     * so for example a multiple of 6 makes the quantity picker step 0, 6, 12.
     */
    private double salesMultipleValue;
    // Estado interno
    OrderToSend order;
    OrderToSendItem item;
    /**
     * Position of the edited item in order.getItems() and in orderItems; every write-back of item
     * uses it.
     */
    int index;
    // Referências para partes da tela
    Button okButton;
    ProductImagesScroll imagesView;
    NumberPicker valuePicker;
    NumberPicker discountPicker;
    NumberPicker quantityPicker;
    TextView quantityView;
    Spinner pricingTableSelector;
    View gridsOuterPanel;
    ScrollView gridsPanel;
    TextView unitValueOriginal;
    TextView unitValueWithTaxes;
    TextView unitValueWithDiscounts;
    TextView totalValueWithTaxes;
    TextView totalValueWithDiscounts;
    TextView productSalesNote;
    View productSalesMultiplePanel;
    TextView productSalesMultiple;
    TextView orderDiscounts;
    TextView orderPrice;
    View progressiveDiscountPanel;
    TextView progressiveDiscountValue;
    // Tabela de preco (opcional)
    Integer orderPricingTableId;
    CommodityPricing goldCommodityPrice;
    TextView finalItemDiscount;
    View totalValueWithTaxesPanel;
    View unitValueWithTaxesPanel;
    Integer userId;
    boolean customerHasPricingTable;
    private Double maxItemPctDiscount;
    private static List<Category> productCategories;
    private Double unitValueWithTaxesValue;
    /**
     * Starts as the undiscounted unit value, plus IPI and ICMS-ST when
     * OrderEditActivity.enableReverseTaxes is set. Zero is the signal, checked throughout, to fall
     * back to the manually edited price.
     */
    private Double originalPriceWithTaxes; // preco base (original)
    /**
     * Order value minus this item's quantity times its starting price, so updateFields can add the
     * item back at its new value.
     */
    private double orderValueWithoutThisItem;
    private AlertDialog dialogMultipleValueAlert;
    /**
     * Quantity restored into the picker when a new quantity fails the sales-multiple check.
     */
    private double oldItemQuantity;
    /**
     * Last groups returned by getProgressiveDiscountsGrouped; refreshed on each quantity change
     * and read by the discount and value listeners.
     */
    private static List<ProgressiveDiscountGrouped> finalPdGroups;
    private static boolean hasProgressiveDiscount;
    private boolean enableItemIncreaseWithPD;
    /**
     * True when the item has no price index value or there is no gold quotation; the index-based
     * pricing then stays off.
     */
    private static boolean hasNoIndexValue;
    private static boolean enableReverseDiscount = Boolean.FALSE;
    /**
     * True when the last progressive-discount lookup returned a non-zero rate. While set, the
     * manual discount is not stored and the value picker does not overwrite the item price.
     */
    private boolean hasPD = Boolean.FALSE;
    private Product product;
    private boolean useIpiInIcmsInter;
    private SimpleAdapter pricingTableAdapter;
    /**
     * Detail copy of all order items, used to compute the order attributes that
     * progressive-discount selection needs.
     */
    private static List<SalesOrderItemDetail> orderItems;
    private SalesOrderItemDetail itemDetail;
    /**
     * Value picker reading restored when a price falls below the product minimum.
     */
    private double oldValue;

    /**
     * Loads everything for the current item and wires the pickers. The steps run in this order:
     * progressive groups, sales multiple, taxes and base price, reverse discount, pricing tables,
     * index price, discount, then value. Later steps read item and originalPriceWithTaxes as the
     * earlier ones left them. A campaign item gets its quantity locked, its value and discount
     * pickers disabled and no pricing-table listener.
     */
    public void edit() {
        instance = this;
        boolean pickerEnabled;
        SalesOrderDecorator.ProductTaxes productTaxes;
        boolean hasProgressiveDiscount2;
        this.product = DatabaseHelper.get().queryForId(Product.class,
                this.item.getProductId());
        boolean hasGrid = product.hasGrid();
        enableReverseDiscount = (boolean) MyPreferences
                .param(Parameter.MOBILE_ENABLE_FINAL_PRICE_DISCOUNT);
        Product product = this.product;
        List<Integer> categoryId = product.formatCategoryIds(product.getCategoriesIds());
        this.maxItemPctDiscount = (Double) MyPreferences.param(Parameter.ORDER_ITEM_MAX_PERCENT_DISCOUNT);
        // Guava's transform gives a lazy view, so each read builds a new Category carrying only
        // the id.
        productCategories = Lists.transform(categoryId, id -> new Category() {{
            setId(id);
        }});

        // Groups are read before the UI is filled because getProgressiveDiscounts sets the static
        // hasProgressiveDiscount flag and the panel that later steps depend on.
        List<ProgressiveDiscountGrouped> progressiveDiscountsGrouped = getProgressiveDiscountsGrouped();
        // toggling progressive discount
        getProgressiveDiscounts(progressiveDiscountsGrouped);

        // loading ui
        this.hasSalesMultiple = PriceUtils.hasValue(product.getSalesMultipleValue());
        this.salesMultipleValue = hasSalesMultiple ? product.getSalesMultipleValue() : 1;
        productSalesMultiplePanel.setVisibility(hasSalesMultiple ? View.VISIBLE
                : View.GONE);
        if (this.hasSalesMultiple) {
            productSalesMultiple.setText(Formatters.qtdf
                    .format(salesMultipleValue));
        }
        this.quantityView.setVisibility(hasGrid ? View.VISIBLE : View.GONE);
        this.quantityView.setText(Formatters.qtdf.format(this.item
                .getQuantity()));
        // Saved before any edit so a rejected quantity can go back to it.
        this.oldItemQuantity = this.item.getQuantity();

        // Decorator do pedido para o calculo dos impostos do item
        SalesOrderDecorator decorator = OrderConverter.convertToDecorator(this.order);
        // Convertendo o item para o formulario de edicao.
        itemDetail = OrderConverter.convert(item);

        // O cliente do pedido para recuperar o código IE, dentro do IpiInIcmsInter
        Client client = DatabaseHelper.get().retrieveById(new Client(), order.getClientId());
        // IPI is summed into interstate ICMS only when the preference is on and the client has an
        // empty IE.
        useIpiInIcmsInter = (Boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE) && TextUtils.isEmpty(client.getIe());

        // Pegando total de IPI e ICMS-ST, para posteriormente fechar o preco original do item.
        if (OrderEditActivity.enableReverseTaxes) {
            SalesOrderDetail salesOrderDetail = OrderConverter.convert(this.order);
            productTaxes = decorator.computeProductTaxes(salesOrderDetail.getCustomer(),
                    salesOrderDetail.getFreightValue(), itemDetail.getProduct(), itemDetail.getUnitValue(),
                    OrderConverter.icmsStProvider, useIpiInIcmsInter, itemDetail.getUnitValueWithoutDiscount());
        } else {
            productTaxes = null;
        }
        // Preco base do item, com imposto.
        originalPriceWithTaxes = itemDetail.getUnitValueWithoutDiscount() + (productTaxes != null ? productTaxes.ipiValue + productTaxes.icmsStValue : 0D);

        // A positive campaign id marks the item as campaign-priced. The flag disables the quantity
        // picker and the price pickers and skips the pricing-table selection listener.
        if (item.getCampaignId() != null && item.getCampaignId() > 0) {
            // campanha -nao mudar preco
            hasProgressiveDiscount2 = true;
        } else {
            hasProgressiveDiscount2 = false;
        }

        this.quantityPicker.setVisibility(hasGrid ? View.GONE : View.VISIBLE);
        this.quantityPicker.setFormatter(Formatters.qtdf);
        this.quantityPicker.setIncrementValue(salesMultipleValue);
        // Quantity is limited to 0 through 1,000,000.
        this.quantityPicker.setRange(0, 1000000);
        this.quantityPicker.setCurrent(this.item.getQuantity());
        this.quantityPicker.setEnabled(hasProgressiveDiscount2 ? false : true);

        boolean allowPricingTable = (Boolean) MyPreferences.param(Parameter.ALLOW_USER_TO_CHOOSE_PRICING_TABLE);
        boolean allowItemPricingTable = (Boolean) MyPreferences.param(Parameter.ALLOW_USER_TO_CHOOSE_ITEM_PRICING_TABLE);
        boolean allowCustomerPricingTable = (Boolean) MyPreferences.param(Parameter.ALLOW_USER_TO_CHOOSE_PRICING_TABLE_CUSTOMER);
        unitValueWithTaxesValue = itemDetail.getUnitValueWithTaxes();
        if (enableReverseDiscount) {
            // In reverse-discount mode the detail is rebuilt from the tax-inclusive unit value.
            // The converted item replaces the order entry so the list and the item field hold the
            // same object.
            itemDetail = decorator.computeReverseTaxes(OrderConverter.icmsStProvider, useIpiInIcmsInter, this.itemDetail, unitValueWithTaxesValue.doubleValue());
            item = OrderConverter.convert(itemDetail);
            order.getItems().set(index, item);
        }
        // Converted here so progressive discounts see the reverse-tax result. It is converted
        // again after the pricing tables load, because that step can change the item list.
        orderItems = OrderConverter.convertToDetail(order.getItems());
        List<OrderToSendItem> orderItemList = this.order.getItems();
        OrderEditActivity.updateProgressiveDiscount(orderItemList);
        // carregar tabela de preco
        loadPricingTables(hasProgressiveDiscount2, allowPricingTable, allowItemPricingTable, allowCustomerPricingTable, orderItemList);

        orderItems = OrderConverter.convertToDetail(orderItemList);
        ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes attributes = null;
        if (hasProgressiveDiscount) {
            attributes = OrderEditActivity.computeOrderAttributes(orderItems);
        }

        /* ----------------------- NOVO FLUXO COM SUPORTE AO INDEX ---------------------- */
        Double itemIndexValue = getIndexValue(item.getPriceIndexValue(), order.getPayTermsId());
        // indexValue is the final price derived from the index; it is used only when
        // hasNoIndexValue is false.
        Double indexValue = OrderEditActivity.getItemIndexFinalValue(itemIndexValue);

        // Sem valor de indice ou sem cotacao do ouro
        hasNoIndexValue = itemIndexValue == null || goldCommodityPrice == null;
        // Setando o preco do itens
        item.setPrice(hasNoIndexValue ? item.getPrice() : indexValue);
        // Setando o preco original do item.
        item.setPriceWithoutDiscount(hasNoIndexValue ? item.getPriceWithoutDiscount() : indexValue);
        item.setPriceIndexValue(itemIndexValue);
        // Example: order value 1000, quantity 2 and price 50 give 900 for the rest of the order.
        orderValueWithoutThisItem = this.order.getValue() - this.item.getQuantity() * (!hasNoIndexValue ? indexValue : item.getPrice());
        /* ------------------------------------------------------------------------------- */

        pickerEnabled = (hasNoIndexValue && !hasProgressiveDiscount2) ? true : false;

        finalPdGroups = progressiveDiscountsGrouped;
        this.valuePicker.setEnabled(pickerEnabled);
        if (!hasNoIndexValue) {
            quantityPicker.requestFocus();
        }
        this.discountPicker.setEnabled(pickerEnabled);

        // Ao mudar a quantidade recalcula os descontos progressivos
        this.quantityPicker.setOnChangeListener((v, oldVal, newVal) -> {
            finalPdGroups = getProgressiveDiscountsGrouped();
            setItemQuantity(productCategories, hasProgressiveDiscount, hasNoIndexValue, finalPdGroups, newVal);
        });
        // Atualizando quantidade ao carregar a tela.
        this.quantityPicker.onFocusChange(quantityView, false);

        // Outer and inner grid panels show only for grid products; for those the quantity picker
        // is hidden and quantityView shows the total instead.
        this.gridsOuterPanel.setVisibility(hasGrid ? View.VISIBLE : View.GONE);
        this.gridsPanel.setVisibility(hasGrid ? View.VISIBLE : View.GONE);

        if (hasGrid) {
            Log.w("ajili-debug",
                    "Produto com grade g1[" + product.getStockGrid1Id()
                            + "] g2[" + product.getStockGrid2Id() + "]");
            loadStockGrid(this.item, this.product, this.quantityPicker,
                    this.gridsPanel);
        }

        // Desconto para o item
        this.discountPicker.setFormatter(Formatters.pf3);
        // The discount picker works in fractions shown as percentages. The step of 0.01 is one
        // percentage point, and the range runs from -1 to 1.
        this.discountPicker.setmIsPercentNumber(true);
        this.discountPicker.setIncrementValue(0.01D);
        this.discountPicker.setRange(-1, 1);
        // Carregando desconto original baseado no preço final.
        double itemDiscountPercent = !enableReverseDiscount ? PriceUtils.computePercentDiscountWithDiscount(this.item.getPrice(), this.item.getPriceWithoutDiscount())
                : 1D - (this.unitValueWithTaxesValue / this.originalPriceWithTaxes);
        double progressiveDiscountPercentage = OrderEditActivity.selectProgressiveDiscount(finalPdGroups, product.getId(),
                productCategories, item.getQuantity(), item.getUnitWeight(), item.getPrice(), attributes);
        // When the item's whole discount equals the progressive rate, the picker shows 0, so the
        // progressive part is not taken for a manual discount.
        this.discountPicker
                .setCurrent(itemDiscountPercent == progressiveDiscountPercentage ? 0D : itemDiscountPercent);

        enableItemIncreaseWithPD = (Boolean) MyPreferences.param(Parameter.ENABLE_ITEM_INCREASE_WITH_PROGRESSIVE_DISCOUNT);

        updateButtons(null);
        ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes finalAttributes = attributes;
        // With progressive discounts and increases off, a manual discount below the progressive
        // rate is raised to that rate. Example: rate 0.05, user enters 0.02, picker snaps to 0.05.
        // Reverse mode then recomputes taxes from the discounted tax-inclusive base; otherwise
        // updateDiscount applies the rate with validation.
        discountPicker.setOnChangeListener((v, oldv, newv) -> {
            double discount = newv;
            if(hasProgressiveDiscount){
                double progressiveDiscount = OrderEditActivity.selectProgressiveDiscount(finalPdGroups,
                        product.getId(), productCategories, item.getQuantity(), item.getUnitWeight(),
                        item.getPrice(), finalAttributes);
                hasPD = progressiveDiscount != 0;
                if(discount < progressiveDiscount && !enableItemIncreaseWithPD){
                    discount = progressiveDiscount;
                    discountPicker.setCurrent(discount);
                }
            }
            if (enableReverseDiscount) {
                // Aplica o desconto na hora:
                // Não salvar o desconto quando o item já possuir desconto progressivo aplicado
                if(!hasPD){
                    itemDetail.setManualDiscountPct(PriceUtils.round(discount, 4));
                }
                // Se o preco sem desconto for 0, cai na regra para pegar o editado.
                double originalPrice = (itemDetail.getUnitValueWithoutDiscount() == 0D) ? itemDetail.getManualUnitValueEdited() : originalPriceWithTaxes;
                double newDiscountValue = PriceUtils.computeUnitValueWithDiscount(originalPrice, discount);
                // Recalcula os impostos reversos; se o item resultante nao mudar, fixa o valor unitario.
                itemDetail = decorator.computeReverseTaxes(OrderConverter.icmsStProvider, useIpiInIcmsInter, this.itemDetail, newDiscountValue);

                // If reverse taxation leaves the converted item equal to the current one, the unit
                // value is set straight to the discounted value so the edit still lands.
                if (OrderConverter.convert(itemDetail).equals(item)) {
                    itemDetail.setUnitValue(newDiscountValue);
                }
                // Setando o preco final.
                item = OrderConverter.convert(itemDetail);
                order.getItems().set(index, this.item);
                // Preco final do item
                valuePicker.setCurrent(newDiscountValue);
                updateFields();
            } else {
                // Aplica o desconto na hora:
                updateDiscount(product, discount, true);
            }
        });

        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(Formatters.cf
                .getMinimumFractionDigits());
        nf.setMaximumFractionDigits(Formatters.cf
                .getMaximumFractionDigits());

        this.valuePicker.setFormatter(nf);
        this.valuePicker.setmIsPercentNumber(false);
        this.valuePicker.setIncrementValue(0.1D);

        // Valor original
        if (!hasNoIndexValue) {
            valuePicker.setCurrent(indexValue);
        } else {
            valuePicker.setCurrent(enableReverseDiscount ? this.unitValueWithTaxesValue : item.getPrice());
        }
        // Baseline for restoring the picker after a minimum-price rejection.
        oldValue = valuePicker.getCurrent();

        // Seeds the manually edited base once, so later discount and value edits have a base even
        // when the original price is zero.
        if (!PriceUtils.hasValue(itemDetail.getManualUnitValueEdited())) {
            itemDetail.setManualUnitValueEdited(enableReverseDiscount ? unitValueWithTaxesValue : item.getPriceWithoutDiscount());
            item = OrderConverter.convert(itemDetail);
            order.getItems().set(index, this.item);
        }

        // Se o preço sem desconto do item estiver zerado e houver um preço editado
        // (que pode ser de valor ou de % de desconto) então seta o preço inicial para o
        // preço editado (com desconto).
        if (item.getPriceWithoutDiscount() == 0 && item.getPriceEdited() > 0){
            double newDiscountValue = valuePicker.getCurrent();
            valuePicker.setCurrent(item.getPriceEdited());
            discountPicker.setCurrent((1D - (newDiscountValue / item.getPriceEdited())), true);
        }

        // Applies a typed unit price. Repeats of the same value are ignored, and the minimum-price
        // check is skipped when the previous value was 0, which covers the first fill.
        valuePicker.setOnChangeListener((v, prev, newv) -> {
            if (prev == newv) {
                return;
            }
            oldValue = prev;
            double newValue = newv;
            if (prev != 0D && validateProductMinValue(newValue, product.getMinimumPrice(), prev, false)) {
                return;
            }
            double manualUnitPriceEdited = itemDetail.getManualUnitValueEdited();
            Double originalPrice = this.originalPriceWithTaxes;

            double finalValue = newValue;
            // Example with increases off: base 200 and progressive rate 0.1 force the price to 200
            // × 0.9 = 180 whatever was typed. With increases on, this runs only when lowering the
            // price, and a value under 180 is raised to 180 while a higher one is kept.
            if(hasProgressiveDiscount && (!enableItemIncreaseWithPD || prev > newValue)){
                double newProgressiveDiscountPercentage = OrderEditActivity.selectProgressiveDiscount(finalPdGroups,
                        product.getId(), productCategories, item.getQuantity(), item.getUnitWeight(), newValue, finalAttributes);
                finalValue = (originalPrice == 0D ? manualUnitPriceEdited : originalPrice) * (1D - newProgressiveDiscountPercentage);
                if(newValue < finalValue || !enableItemIncreaseWithPD){
                    valuePicker.setCurrent(finalValue);
                }else{
                    finalValue = newValue;
                }
            }
            // Aplica o valor na hora:
            if (enableReverseDiscount) {
                itemDetail = decorator.computeReverseTaxes(OrderConverter.icmsStProvider, useIpiInIcmsInter, this.itemDetail, finalValue);
                item = OrderConverter.convert(itemDetail);
                order.getItems().set(index, item);
            }
            // While a progressive discount applies, the item price keeps the value the discount
            // logic set.
            if (!this.hasPD) {
                item.setPrice(finalValue);
            }

            // Records the typed price as the edited price when there is no base price or when this
            // is not the initial fill, and only if it differs from the stored manual base.
            if (originalPrice == 0D || !(prev == 0D)) {
                if (manualUnitPriceEdited != finalValue) {
                    item.setPriceEdited(finalValue);
                }
            }
            // With no base price the discount is 0; otherwise getDiscount derives it and both the
            // item and the discount picker are updated.
            double computedDiscount = originalPrice == 0D ? 0D : getDiscount(finalValue, manualUnitPriceEdited);
            item.setManualDiscountPct(computedDiscount);
            this.discountPicker.setCurrent(computedDiscount);
            updateFields();
        });

        // Se produto possui imagens deve exibir imagens
        imagesView.setVisibility(product.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        imagesView.setProduct(product);

        // Lê nota de venda e preenche o componente de alerta visual
        boolean hasSalesNote = !com.galdevex.ajili.utils.TextUtils.isEmpty(product.getSalesNote());
        if (hasSalesNote) {
            productSalesNote.setText(product.getSalesNote());
        }
        productSalesNote.setVisibility(hasSalesNote ? View.VISIBLE : View.GONE);

        // Final redraw once every picker holds its starting value.
        updateFields();
    }

    /**
     * Discount fraction relative to the base: originalPriceWithTaxes, else the manual edited
     * price, else finalValue itself, which gives 0. Reverse mode divides finalValue; the other
     * mode divides the item price and rounds to 10 decimals. Example: base 200, value 150 gives
     * 0.25.
     */
    private double getDiscount(double finalValue, double manualUnitPriceEdited) {
        double computedDiscount;
        if (enableReverseDiscount) {
            computedDiscount = 1 - (finalValue / ((originalPriceWithTaxes == 0D) ? (manualUnitPriceEdited == 0D ? finalValue : manualUnitPriceEdited) : originalPriceWithTaxes));
        } else {
            computedDiscount = PriceUtils.round(1 - (item.getPrice() / ((originalPriceWithTaxes == 0D) ? (manualUnitPriceEdited == 0 ? finalValue : manualUnitPriceEdited) : originalPriceWithTaxes)), 10);
        }
        return computedDiscount;
    }

    /**
     * Bloqueia o incremento/decremento dos seletores de valor e desconto quando há desconto progressivo.
     */
    private void updateButtons(Boolean alertIsShowing) {
        // A null argument counts as an alert showing, which is how edit() calls it.
        boolean isShowingAlert = alertIsShowing == null || alertIsShowing;
        if (hasProgressiveDiscount && !enableItemIncreaseWithPD) {
            // Steppers on both pickers are blocked only with progressive discounts, increases
            // disabled and a non-zero base price.
            boolean block = (originalPriceWithTaxes != 0D) && (isShowingAlert == true);
            this.discountPicker.cancelIncrement(block);
            this.discountPicker.cancelDecrement(block);
            this.valuePicker.cancelIncrement(block);
            this.valuePicker.cancelDecrement(block);
        }
    }

    /**
     * Carrega as tabelas de preço disponíveis para o item.
     */
    private void loadPricingTables(boolean skipSelectionListener, boolean allowPricingTable,
                                   boolean allowItemPricingTable, boolean allowCustomerPricingTable, List<OrderToSendItem> items) {
        // The selector shows only when both pricing-table preferences allow it and the customer
        // either has no own table or is allowed to change it.
        boolean hasPricingTables = allowPricingTable && allowItemPricingTable && (!customerHasPricingTable || allowCustomerPricingTable);
        ((LinearLayout) pricingTableSelector.getParent()).setVisibility(hasPricingTables ? View.VISIBLE : View.GONE);
        if (hasPricingTables) {
            // Carrega tabela de preco (somente se permitido pelas Parameter.)
            pricingTableSelector.setPrompt(getString(R.string.products_pricing_table));

            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            List<PricingTable> pricingTables = OrderEditActivity.selectPricingTables(userId);
            // Precos especificos deste produto
            Map<Integer, Pricing> pricings = DatabaseHelper.get().retrieveAll(new Pricing(), "product_id = " + item.getProductId(), null)
                    .stream().collect(Collectors.toMap(PricingKey::getPricingTableId, p -> p));

            int selectedPricingTableIndex = 0;
            // The item's own table wins when it is non-null and not negative; otherwise the
            // order's table is preselected, and index 0 is the fallback.
            Integer selectedPricingTableId = ((item.getPricingTableId() != null) && (item.getPricingTableId() >= 0)) ?
                    item.getPricingTableId() : orderPricingTableId;

            for (PricingTable table : pricingTables) {
                Map<String, String> m = new HashMap<String, String>();
                // Each entry shows the product price less the table's discount, unless a
                // product-specific price exists for that table, which replaces it.
                double price = PriceUtils.computeUnitValueWithDiscount(product.getPrice(), table.getDiscount() == null ? 0D : table.getDiscount());
                if (pricings.containsKey(table.getId())) {
                    price = Objects.requireNonNull(pricings.get(table.getId())).getValue();
                }
                m.put("name", Formatters.cf.format(price) + " - " + table.getName());
                m.put("id", "" + table.getId());
                // The price is kept as text and parsed back in onSelectPricingTable.
                m.put("value", price + "");
                if (selectedPricingTableId == table.getId()) {
                    selectedPricingTableIndex = pricingTables.indexOf(table);
                }
                data.add(m);
            }

            pricingTableAdapter = new SimpleAdapter(this, data,
                    R.layout.spinner_configuration_item, new String[]{"name"},
                    new int[]{R.id.progress_status});

            pricingTableSelector.setAdapter(pricingTableAdapter);
            pricingTableSelector.setSelection(selectedPricingTableIndex);
            // Campaign items get no selection listener, so the table cannot reprice them.
            if (!skipSelectionListener) {
                pricingTableSelector
                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> arg0,
                                                       View arg1, int position, long id) {
                                OrderItemEditor.this
                                        .onSelectPricingTable(position);
                                // After repricing, progressive discounts are recomputed over the
                                // item list given to this method.
                                OrderEditActivity.updateProgressiveDiscount(items);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
            }
        }
    }

    /**
     * Groups all progressive-discount rows, then keeps those matching the product, its categories
     * and orderPricingTableId. A database failure is posted to the log and yields null, which
     * getProgressiveDiscounts treats as none.
     */
    private List<ProgressiveDiscountGrouped> getProgressiveDiscountsGrouped() {
        List<ProgressiveDiscountGrouped> finalPdGroups;
        try {
            finalPdGroups = ProgressiveDiscountUtils.matchGroups(
                    ProgressiveDiscountUtils.group(Lists.newArrayList(DatabaseHelper.get()
                            .getDao(ProgressiveDiscount.class).queryForAll())),
                    product.getId(), productCategories, orderPricingTableId);
        } catch (SQLException e) {
            finalPdGroups = null;
            PostLog.get().post("Falha ao ler descontos progressivo.", e);
        }
        return finalPdGroups;
    }

    /**
     * Lets grid editors replace the grid quantities of the item currently being edited.
     */
    public static void setGrids(List<OrderToSendItemGrid> grids) {
        instance.item.setGrids(grids);
    }

    /**
     * Validates and applies a new quantity. A quantity that is not a sales multiple (for example
     * 10 with multiple 6, remainder 4) opens a warning; dismissing it restores oldItemQuantity.
     * The dialog is kept so onOkClick can wait for it. Otherwise the item and orderItems are
     * updated and the progressive discount is reapplied.
     */
    private void setItemQuantity(List<Category> categoryId, boolean hasProdutoProgressiveDiscount,
                                 boolean noIndexValue, List<ProgressiveDiscountGrouped> finalPdGroups, double newVal) {
        // checagem de multiplo de venda
        if ((this.hasSalesMultiple)
                && (PriceUtils.mod(newVal, this.salesMultipleValue) > 0.000001D)) {
            // falhou multiplo de venda
            DialogHelper.showWarnDialog(
                    this,
                    getString(
                            R.string.product_invalid_quantity_by_multiple_alert,
                            Formatters.qtdf.format(this.salesMultipleValue)),
                    v -> {
                        quantityPicker.setCurrent(oldItemQuantity);
                        dialogMultipleValueAlert = null;
                    });
            dialogMultipleValueAlert = DialogHelper.currentDialog;
            return;
        }

        this.quantityView.setText(Formatters.qtdf.format(newVal));
        this.oldItemQuantity = item.getQuantity();
        item.setQuantity(newVal);
        this.itemDetail = OrderConverter.convert(item);
        // The index can be past the end of orderItems; that case is only logged and the quantity
        // change still applies.
        try {
            orderItems.set(index, itemDetail);
        } catch (IndexOutOfBoundsException e) {
            Log.i("product", "Falha ao adicionar item pois seu índice excede o limite");
        }
        this.item = item;
        // Progressive discount is reapplied only when groups exist and the price is not
        // index-driven.
        if ((hasProdutoProgressiveDiscount) && (noIndexValue)) {
            double progressiveDiscount = OrderEditActivity.selectProgressiveDiscount(
                    finalPdGroups, product.getId(), categoryId, newVal, item.getUnitWeight(), item.getPrice(),
                    OrderEditActivity.computeOrderAttributes(orderItems)
            );
            this.hasPD = progressiveDiscount != 0;
            if (!enableReverseDiscount) {
                // validateV is false, so the minimum price is not checked and no manual discount
                // is stored. The progressive value is the base minus the new price, for example
                // 100 - 90 = 10.
                updateDiscount(product, progressiveDiscount, false,
                        true, Double.valueOf(valuePicker.getCurrent())
                );
                double itemOriginalPrice = item.getPriceWithoutDiscount() != 0D ? item.getPriceWithoutDiscount() : item.getPrice();
                item.setProgressiveDiscountValue(itemOriginalPrice - item.getPrice());
                return;
            } else {
                SalesOrderDecorator decorator = OrderEditActivity.getSalesOrderDecorator(order);
                Double basePrice = itemDetail.getManualUnitValueEdited();
                // Preço base do item.
                Double itemOriginalPrice = originalPriceWithTaxes == 0D ? basePrice : originalPriceWithTaxes;
                // Without an active progressive rate, the discount is derived from the manual base
                // against originalPriceWithTaxes.
                progressiveDiscount = !hasPD ? PriceUtils.computePercentDiscountWithDiscount(basePrice, originalPriceWithTaxes) : progressiveDiscount;
                if (progressiveDiscount != 0) {
                    discountPicker.setCurrent(progressiveDiscount);
                }
                // The tax-inclusive target price goes through reverse taxation, and the result
                // replaces the order entry before the picker is set.
                double newValue = PriceUtils.computeUnitValue(itemOriginalPrice, progressiveDiscount);
                itemDetail = decorator.computeReverseTaxes(OrderConverter.icmsStProvider, useIpiInIcmsInter, this.itemDetail, newValue);
                item = OrderConverter.convert(itemDetail);
                order.getItems().set(index, item);
                if (hasPD) {
                    item.setProgressiveDiscountValue((itemOriginalPrice - item.getPrice()));
                }
                // Preço final desconto aplicado
                valuePicker.setCurrent(newValue);
            }
        }
        updateFields();
    }

    /**
     * Applies the chosen spinner row. Its id becomes both the item's and the order's current
     * table, its price becomes the undiscounted price, and the current picker discount is applied
     * on top. The progressive groups are then re-matched, since they depend on the table.
     */
    private void onSelectPricingTable(int pos) {
        @SuppressWarnings("unchecked")
        Map<String, String> t = (Map<String, String>) pricingTableAdapter.getItem(pos);
        this.orderPricingTableId = Integer.parseInt(t.get("id"));
        double price = Double.parseDouble(t.get("value"));
        item.setPriceWithoutDiscount(price);
        item.setPricingTableId(this.orderPricingTableId);
        // O preço final é calculado após consultar a tabela de preço do item.
        item.setPrice(PriceUtils.computeUnitValueWithDiscount(price, discountPicker.getCurrent()));
        // Reverse mode shows the tax-inclusive unit value; otherwise the plain price.
        valuePicker.setCurrent(enableReverseDiscount ? item.toSalesOrderItem().getUnitValueWithTaxes() : item.getPrice());
        List<ProgressiveDiscountGrouped> finalPdGroups = getProgressiveDiscountsGrouped();
        getProgressiveDiscounts(finalPdGroups);
        updateFields();
    }

    // consulta progressive discount
    private void getProgressiveDiscounts(List<ProgressiveDiscountGrouped> groups) {
        // Sets the static flag and fills the panel with one formatted line per group; null or
        // empty groups hide it.
        hasProgressiveDiscount = groups != null && !groups.isEmpty();
        this.progressiveDiscountPanel.setVisibility(hasProgressiveDiscount ? View.VISIBLE : View.GONE);
        if (hasProgressiveDiscount) {
            Log.i("progressive-discount", "Desconto encontrado para o produto [" + product.getName() + "]");
            StringBuilder discountValues = new StringBuilder();
            Iterables.forEach(groups, pdg -> {
                if (discountValues.length() != 0) {
                    discountValues.append("\n");
                }
                discountValues.append(Formatters.getString(pdg));
            });
            progressiveDiscountValue.setText(discountValues);
        }
    }

    /**
     * Moves focus away from the picker that has it before closing. If a sales-multiple warning is
     * open, closing is attached to its OK button instead of happening at once.
     */
    public void onOkClick() {
        if (this.quantityPicker.hasFocus()) {
            this.valuePicker.requestFocus();
        }
        if (this.valuePicker.hasFocus()) {
            this.quantityPicker.requestFocus();
        }
        if (this.discountPicker.hasFocus()) {
            this.quantityPicker.requestFocus();
        }
        if (dialogMultipleValueAlert != null) {
            dialogMultipleValueAlert.setButton(
                    AlertDialog.BUTTON_POSITIVE,
                    "OK",
                    (dialogInterface, i) ->
                            closeThis(true));
        } else {
            closeThis(true);
        }
    }

    /**
     * Returns result code 1 with the item's index and the item, unless a minimum-price check
     * fails. That check's dialog restores the old value and calls back with validation off, so the
     * screen still closes after the warning.
     */
    private void closeThis(boolean validateValue) {
        if (validateValue) {
            if (validateProductMinValue(valuePicker.getCurrent(), product.getMinimumPrice(), oldValue, true)) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.putExtra("index", this.index);
        intent.putExtra("item", this.item);
        setResult(1, intent);
        finish();
    }

    /**
     * Uses the last stored picker value as the fallback base.
     */
    private void updateDiscount(Product product, double v, boolean validateV) {
        updateDiscount(product, v, validateV, true, Double.valueOf(oldValue));
    }

    /**
     * Atualiza o item com novo valor de desconto
     *
     * @param product Produto
     * @param v       Percentual de desconto
     */
    private void updateDiscount(Product product, double v, boolean validateV, boolean setValuePicker, Double oldValue) {
        // restaurando o preco sem desconto (preco base).
        double priceWithoutDiscount = (item.getPriceWithoutDiscount() == 0D && item.getPriceEdited() != 0D)
                ? item.getPriceEdited() : item.getPriceWithoutDiscount();
        this.oldValue = oldValue;
        // Se desconto for diferente de zero então deve aplicar o desconto
        if (v != 0) {
            // With no base at all, the previous picker value stands in.
            double originalValue = (priceWithoutDiscount == 0 && oldValue != null)
                    ? oldValue : priceWithoutDiscount;
            double itemValueWithDiscounts = PriceUtils.computeUnitValueWithDiscount(originalValue, v);
            if (validateV) {
                // A discounted price under the minimum shows the warning and leaves the item
                // unchanged.
                if (validateProductMinValue(itemValueWithDiscounts, product.getMinimumPrice(), item.getPrice(), false)) {
                    return;
                }
            }
            item.setPrice(itemValueWithDiscounts);
        } else {
            // removendo o desconto aplicado pelo componente, se desconto for 0, então deve restaurar o preco original do item.
            double defaultPrice = priceWithoutDiscount == 0 ? (oldValue == null ? product.getPrice() : oldValue) : priceWithoutDiscount;
            item.setPrice(defaultPrice);
        }
        // Guarda o desconto manual quando informado pelo usuario.
        if (validateV) {
            item.setManualDiscountPct(PriceUtils.round(v, 4));
        }
        item.setPrice(item.getPrice());
        // When the picker is updated, the new price is also kept as the edited price.
        if (setValuePicker) {
            this.valuePicker.setCurrent(item.getPrice());
            // guardar preço manual
            item.setPriceEdited(item.getPrice());
        }
        order.getItems().set(index, item);
        updateFields();
    }

    /**
     * Returns true and warns when the value is below a non-null minimum. Dismissing restores
     * oldValue and, when closeThis is set, closes without revalidating. Example: minimum 50, value
     * 45 gives true; a null minimum never blocks.
     */
    private boolean validateProductMinValue(double itemValueWithDiscounts, Double minimumPrice, double oldValue, boolean closeThis) {
        boolean hasMinimumValue = minimumPrice != null && itemValueWithDiscounts < minimumPrice;
        if (hasMinimumValue) {
            // Valor abaixo do minimo
            DialogHelper.showWarnDialog(
                    this,
                    getString(R.string.product_minimum_value_alert, product.getName(), Formatters.cf.format(product.getMinimumPrice())),
                    v -> {
                        valuePicker.setCurrent(oldValue);
                        if (closeThis) {
                            closeThis(false);
                        }
                    }
            );
        }
        return hasMinimumValue;
    }

    /**
     * Atualiza textos com valores atuais do item
     */
    private void updateFields() {
        // Rebuilds the detail from item each time, so tax-inclusive figures follow the latest
        // item.
        itemDetail = OrderConverter.convert(item);
        // Mostrar o valor base (original)
        this.unitValueOriginal.setText(Formatters.cf
                .format(enableReverseDiscount ? originalPriceWithTaxes : item
                        .getPriceWithoutDiscount()));

        // Mostrar o valor total do item com desconto.
        double itemTotalWithDiscounts = item.getQuantity() * (enableReverseDiscount ? itemDetail.getUnitValueWithTaxes() : item.getPrice());

        this.totalValueWithDiscounts.setText(Formatters.cf
                .format(itemTotalWithDiscounts));

        SalesOrderDecorator decorator = OrderConverter.convertToDecorator(order);
        // Total do item somado ao total dos outros itens do pedido
        double totalOrderWithThisItem = this.orderValueWithoutThisItem +
                (this.order.getPercentDiscount() != 0 ? itemTotalWithDiscounts * (1 - this.order.getPercentDiscount()) : itemTotalWithDiscounts);

        double orderTotalWithTaxes = decorator.getTotalWithTaxes();
        // Mostrando o valor total do pedido até o momento
        this.orderPrice.setText(Formatters.cf.format(orderTotalWithTaxes));

        // Desconto total do pedido da venda
        double unitValueWithOrderDiscountValue = 0D;
        boolean hasDiscount = this.order.getPercentDiscount() != 0 || this.order.getValueDiscount() != 0;
        double unitValueOrder = item.getPrice();
        // Desconto aplicado com base no percentual do pedido ou no valor de desconto do pedido.
        if (hasDiscount) {
            double realOrderValue = totalOrderWithThisItem + this.order.getValueDiscount();
            // A value discount becomes a fraction of the pre-discount total. Example: total 950
            // plus value discount 50 is 1000, giving 0.05.
            double orderDiscountPct = this.order.getPercentDiscount() != 0 ? this.order.getPercentDiscount() : (this.order.getValueDiscount() / realOrderValue);
            unitValueWithOrderDiscountValue = item.getPrice() * (1 - orderDiscountPct);
            unitValueWithDiscounts.setText(Formatters.cf.format(unitValueWithOrderDiscountValue));
            totalValueWithDiscounts.setText(Formatters.cf.format(item.getQuantity() * unitValueWithOrderDiscountValue));
            unitValueOrder = unitValueWithOrderDiscountValue;
        }

        // Verifica se deve mostrar imposto
        int customerId = this.order.getClientId();
        Boolean computeTaxes = (Boolean) MyPreferences.param(Parameter.COMPUTE_TAXES);
        Client customer = DatabaseHelper.get().retrieveById(new Client(),
                customerId);
        // Shipping address is preferred, billing is the fallback; an unknown or missing state
        // leaves uf null for the ICMS-ST lookup.
        Address customerAddr = customer.getShippingAddress() != null ? customer.getShippingAddress() : customer.getBillingAddress();
        UF uf;
        // Recuperando o estado do cliente (se der falha, o estado é indefinido)
        try {
            uf = UF.valueOf(customerAddr.getState().toUpperCase());
        } catch (Exception e) {
            Log.w("icms", "Não foi possível identificar a UF do cliente para calcular o ICMS-ST");
            uf = null;
        }
        Integer exceptionId = customer.getIcmsStExceptionId();

        // Desconto progressivo
        double progressiveDiscount = 0D;
        // Impostos (IPI e ICMS-ST) sobre o valor unitario do item
        SalesOrderDecorator.ProductTaxes taxes = SalesOrderDecorator.computeProductTaxes(product.getNcm(),
                product.getCode(), unitValueOrder,
                0D, product.getIpiTaxPercent(), uf, exceptionId, OrderConverter.icmsStProvider, useIpiInIcmsInter);

        double finalFeeValue = taxes.icmsStValue + taxes.ipiValue;

        // Reverse mode takes the detail's own tax-inclusive value; otherwise the order-discounted
        // unit price plus IPI and ICMS-ST.
        double unitValueFeeSum = ((enableReverseDiscount) ? itemDetail.getUnitValueWithTaxes() : unitValueOrder + finalFeeValue);

        // Tax panels show only when the tax preference is on and the computed fees are non-zero.
        boolean hasFees = computeTaxes && (finalFeeValue != 0);
        // Valores com imposto so aparecem quando ha impostos calculados
        this.totalValueWithTaxesPanel.setVisibility(hasFees ? View.VISIBLE : View.GONE);
        this.unitValueWithTaxesPanel.setVisibility(hasFees ? View.VISIBLE : View.GONE);
        if (hasFees) {
            // Mostrar valor unitario com imposto
            this.unitValueWithTaxes.setText(Formatters.cf.format(unitValueFeeSum));
            // Mostrar o total do item (quantidade*valor unitario tudo com imposto)
            this.totalValueWithTaxes.setText(Formatters.cf.format(unitValueFeeSum * item.getQuantity()));
        }
        // lista de descontos do pedido
        this.orderDiscounts.setText(incrementalDiscounts());
        // Se item tiver desconto na hora, deve considerar a soma de descontos.
        ProgressiveDiscountUtils.ProgressiveDiscountOrderAttributes finalAttributes =
                hasProgressiveDiscount ? OrderEditActivity
                        .computeOrderAttributes(orderItems) : null;
        progressiveDiscount = OrderEditActivity.selectProgressiveDiscount(
                finalPdGroups, product.getId(), productCategories, item.getQuantity(),
                item.getUnitWeight(), item.getPrice(), finalAttributes);
        double discountOnTheFly = discountPicker.getCurrent();
        // Shows the sum of the manual picker discount and the current progressive rate.
        finalItemDiscount.setText(Formatters.pf2.format((discountOnTheFly + progressiveDiscount)));
    }

    /**
     * Order discounts followed by the item's manual discount, joined with " | " only when both are
     * present.
     */
    private String incrementalDiscounts() {
        String discount = OrderEditActivity.formatIncrementalDiscounts(order);
        if (OrderEditActivity.hasValue(this.discountPicker.getCurrent())) {
            discount = discount + (com.galdevex.ajili.utils.TextUtils.isEmpty(discount) ? "" : " | ")
                    + Formatters.pf2.format(this.discountPicker.getCurrent());
        }
        return discount;
    }

    /**
     * Recupera o valor de índice do item para a condição de pagamento.
     */
    private Double getIndexValue(Double itemIndexValue, Integer payTermsId) {
        // Delegates with this product and the current pricing table, so changing the table can
        // change the index value.
        return OrderEditActivity.getIndexValue(itemIndexValue, product, payTermsId, orderPricingTableId);
    }

    /**
     * Gera GUI com grade de estoque
     *
     * @param item         o item do pedido
     * @param product      o produto do pedido
     * @param quantityView seletor de quantidade
     * @param scrollView   scroller vertical que contem o layout
     */
    private void loadStockGrid(OrderToSendItem item, Product product,
                               NumberPicker quantityView, ScrollView scrollView) {
        if (!product.hasGrid()) {
            return;
        }

        int gridColumns = 1;
        int gridRows = 1;

        // carga de valores da grade 1
        List<StockGridValue> grid1Values = DatabaseHelper.get().getGridValues(
                product.getStockGrid1Id());

        // carga de valores da grade 2
        List<StockGridValue> grid2Values = DatabaseHelper.get().getGridValues(
                product.getStockGrid2Id());

        // com duas grades a linha 0 guarda o cabecalho das colunas
        int rowOffset = product.hasTwoGrids() ? 1 : 0;

        // contagem de linhas e colunas da grade
        if (product.hasTwoGrids()) {
            gridColumns = grid2Values.size() + 1;
            gridRows = grid1Values.size() + rowOffset;
        } else {
            gridColumns = 2;
            gridRows = grid1Values.size() + rowOffset;
        }

        // coluna 0: cabecalho das linhas
        View[][] grid = new View[gridRows][gridColumns];

        // posicao (linha ou coluna) de cada valor de grade
        SparseIntArray gridPositions = new SparseIntArray();

        // cabecalho da linha
        for (int i = 0, row = 0; i < grid1Values.size(); i++) {
            StockGridValue gridValue = grid1Values.get(i);
            row = i + rowOffset;
            gridPositions.put(gridValue.getId(), row);
            TextView valueView = new TextView(this.getBaseContext());
            valueView.setText(gridValue.getValue());
            valueView.setGravity(Gravity.CENTER);
            grid[row][0] = valueView;
        }

        // cabecalho da coluna
        if (product.hasTwoGrids()) {
            for (int i = 0, col = 0; i < grid2Values.size(); i++) {
                StockGridValue gridValue = grid2Values.get(i);
                col = i + 1;
                gridPositions.put(gridValue.getId(), col);
                TextView valueView = new TextView(this.getBaseContext());
                valueView.setText(gridValue.getValue());
                grid[0][col] = valueView;
            }
        }

        // conteudo da tabela
        for (int i = 0, row = 0; i < grid1Values.size(); i++) {
            StockGridValue g1Value = grid1Values.get(i);
            // A SparseIntArray lookup gives 0 for an unknown key, so unmatched ids fall on row or
            // column 0.
            row = gridPositions.get(g1Value.getId());
            int maxCol = product.hasTwoGrids() ? grid2Values.size() : 1;
            for (int j = 0, col = 0; j < maxCol; j++) {
                StockGridValue g2Value = product.hasTwoGrids() ? grid2Values.get(j) : null;
                col = product.hasTwoGrids() ? gridPositions.get(g2Value.getId()) : 1;
                grid[row][col] = new OrderItemGridEditor(this.getBaseContext(), g1Value,
                        product.hasTwoGrids() ? g2Value : null, item, product, quantityView);
                ((OrderItemGridEditor) grid[row][col]).setStock(0D);
                ((OrderItemGridEditor) grid[row][col])
                        .addChangeListener(() -> {});
            }
        }

        List<Stock> stock = DatabaseHelper.get().getStocksByProduct(
                product.getId());

        for (Stock s : stock) {
            int row = gridPositions.get(s.getGrid1ValueId());
            int col = product.hasTwoGrids() ? gridPositions.get(s
                    .getGrid2ValueId()) : 1;
            ((OrderItemGridEditor) grid[row][col]).setStock(s.getQuantity());
        }

        // preenchendo valores no pedido
        List<OrderToSendItemGrid> grids = item.getGrids();

        for (OrderToSendItemGrid itemGrid : grids) {
            int row = gridPositions.get(itemGrid.grid1ValueId);
            int col = product.hasTwoGrids() ? gridPositions
                    .get(itemGrid.grid2ValueId) : 1;
            ((OrderItemGridEditor) grid[row][col]).setQuantity(itemGrid.quantity);
        }

        // transpor tabela se houver mais linhas que colunas
        boolean transpose = gridRows > gridColumns;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels / 50;

        if (!transpose && (gridColumns > width) && (gridColumns > gridRows)) {
            transpose = true;
        } else if (transpose && (gridRows > width)) {
            transpose = false;
        }

        // transpose
        if (transpose) {
            grid = translateTable(grid);
        }

        TableLayout tableLayout = new TableLayout(this.getBaseContext());
        tableLayout.setGravity(Gravity.CENTER);

        for (int row = 0; row < grid.length; row++) {
            View[] linha = grid[row];
            TableRow row2 = new TableRow(this.getBaseContext());
            tableLayout.addView(row2);
            for (int col = 0; col < linha.length; col++) {
                View el = linha[col];
                // Empty cells, such as the header corner, get a blank View so later cells keep
                // their column positions.
                if (el == null) {
                    el = new View(this.getBaseContext());
                }
                row2.addView(el, col);
            }
        }

        // All columns stretch so the table fills the available width.
        for (int col = 0; col < grid[0].length; col++) {
            tableLayout.setColumnStretchable(col, true);
        }

        scrollView.addView(tableLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Swaps rows and columns; it expects a non-empty, rectangular array, since the result width
     * comes from the first row.
     */
    private View[][] translateTable(View[][] grid) {
        View[][] grid2 = new View[grid[0].length][grid.length];
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[i].length; j++) {
                grid2[j][i] = grid[i][j];
            }
        }
        return grid2;
    }

}
