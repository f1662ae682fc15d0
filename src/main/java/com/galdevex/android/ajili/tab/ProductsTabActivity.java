/*
 * Shows the local product catalogue and a campaign list as two switchable lists, with prices taken
 * from a chosen pricing table when one applies. onCreate wires the lists and adapters, then picks
 * a table from the intent extra, the saved preference or a dialog. setPricingTable fills
 * pricesByProductId and hiddenProducts, which the rest of the screen reads. updateScreenData
 * re-sorts the product adapter using the grouping config picked from the options menu, and the
 * search view and promotions item filter it. A product tap serializes the product to JSON, with
 * the table price applied, and opens the details screen.
 */
package com.galdevex.android.ajili.tab;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.ProductDetailsActivity_;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Pricing;
import com.galdevex.android.ajili.database.PricingTable;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.lists.CampaignAdapter;
import com.galdevex.android.ajili.lists.CampaignAdapter_;
import com.galdevex.android.ajili.lists.GroupByConfig;
import com.galdevex.android.ajili.lists.ProductAdapter;
import com.galdevex.android.ajili.lists.ProductAdapter_;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ItemClickSupport;
import com.galdevex.android.ajili.util.MyPreferences;

import java.text.Collator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ProductsTabActivity extends MyTabActivity {

    public static final String PARAM_PRICING_TABLE_ID = "__pricingTableId";

    private static final Collator collator = Collator.getInstance();
    static
    {
        collator.setStrength(Collator.SECONDARY); // a / ã
    }


    public static String PERCENT_DISCOUNT_ARG = "overallDiscount";

    /**
     * Groups products by the normalized, upper-cased first letter of the name, with "-" for an
     * empty name, and sorts by the normalized start of the name; the third argument is an
     * expression over p.name handed to GroupByConfig.
     */
    private static final GroupByConfig<Product> groupByName = new GroupByConfig<Product>(
            (p) -> TextUtils.isEmpty(p.getName()) ? "-" : TextUtils.normalize(p.getName().substring(0, 1)).toUpperCase(),
            (p1, p2) -> Objects.requireNonNull(TextUtils.firstNotEmpty(startNormalized(p1), "")).compareTo(Objects.requireNonNull(TextUtils.firstNotEmpty(startNormalized(p2), ""))),
            "upper(p.name)"
    );
    /**
     * Groups products by category, using "Sem categoria" when it is empty; the comparator orders
     * first by normalized category, then by name within the same category.
     */
    private static final GroupByConfig<Product> groupByCategory = new GroupByConfig<Product>(
            (p) -> TextUtils.firstNotEmpty(p.getCategory(), "Sem categoria"),

            (p1, p2) -> {
                int cmp = Objects.requireNonNull(TextUtils.firstNotEmpty(
                        TextUtils.firstNormalized(p1.getCategory()), ""))
                    .compareTo(Objects.requireNonNull(TextUtils.firstNotEmpty(
                        TextUtils.firstNormalized(p2.getCategory()), "")));
                if(cmp != 0)
                    return cmp;
                return Objects.requireNonNull(TextUtils.firstNotEmpty(p1.getName(), "")).compareTo(p2.getName());
            },

            "upper(p.category)"
    );
    /**
     * Campaign counterpart of groupByName: the key is the upper-cased normalized first letter of
     * the campaign name, with no fallback for an empty name.
     */
    private static final GroupByConfig<Campaign> groupCampaignByName = new GroupByConfig<Campaign>(
            (c) -> TextUtils.normalize(c.getName().substring(0, 1)).toUpperCase(),
            (c1, c2) -> Objects.requireNonNull(TextUtils.firstNotEmpty(TextUtils.firstNormalized(c1.getName()), "")).compareTo(TextUtils.firstNormalized(c2.getName())),
            "upper(c.name)"
    );

    private static String startNormalized(Product p) { return TextUtils.firstNormalized(p.getName()); }

    protected Button productsView;

    protected Button campaignsView;

    protected RecyclerView productsTable;

    protected RecyclerView campaignsTable;

    /**
     * -1 means no scroll position has been saved yet for that list.
     */
    protected int lastVisiblePositionProducts = -1;
    protected int lastVisiblePositionCampaign = -1;
    protected ProductAdapter adapter;
    protected CampaignAdapter campaignAdapter;

    /**
     * Holds a menu item id from the order-by group; only R.id.productsOrderByCategory selects
     * grouping by category, and any other value groups by name.
     */
    protected int groupProductsBy;

    protected int clientId;

    /**
     * Ids of products flagged hidden in the current pricing table; rebuilt each time a table is
     * set.
     */
    public Set<Integer> hiddenProducts;

    protected Integer listViewTop = null;
    protected Boolean enabledMultipleServerSelector = true;

    public PricingTable pricingTable = null;
    /**
     * Mapa com o preço de cada produto de acordo com a tabela de preços em uso, se houver
     */
    public SparseArray<Double> pricesByProductId = null;

    private boolean allowChoosePricingTable = false;
    /**
     * -1 means no table was requested; onCreate replaces it with the intent extra when one is
     * present.
     */
    public Integer pricingTableId = -1;
    public boolean shouldShowStock = true;
    public float percentDiscount = 0;
    private boolean hasPrincingTablesToChoose = false;

    public GroupByConfig<Product> groupByConfig = groupByName;
    public GroupByConfig<Campaign> groupCampaignByConfig = groupCampaignByName;

    @Override
    protected int getTabTitle() {
        return R.string.section_products;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A value of 0 or more from the intent counts as an explicit table and skips the picker
        // below.
        pricingTableId = getIntent().getIntExtra(PARAM_PRICING_TABLE_ID, pricingTableId);

        lastVisiblePositionProducts = -1;
        lastVisiblePositionCampaign = -1;
        FORCE_UPDATE_PRODUCTS_TAB = true;

        campaignsView = findViewById(R.id.campaignsView);
        productsView = findViewById(R.id.productsView);
        productsTable = findViewById(R.id.productsTable);

        productsTable.setVerticalScrollBarEnabled(true);
        productsTable.setScrollbarFadingEnabled(true);
        productsTable.setHasFixedSize(true);
        productsTable.setLayoutManager(new LinearLayoutManager(this));

        campaignsTable = findViewById(R.id.campaignsTable);
        campaignsTable.setVerticalScrollBarEnabled(true);
        campaignsTable.setScrollbarFadingEnabled(true);
        campaignsTable.setLayoutManager(new LinearLayoutManager(this));

        productsView.setOnClickListener((v) -> {
            productsTable.setVisibility(View.VISIBLE);
            campaignsTable.setVisibility(View.GONE);
            productsView.setBackground(AppCompatResources.getDrawable(this, R.drawable.border_bg_primary));
            productsView.setTextColor(getColor(R.color.white));
            campaignsView.setBackgroundColor(getColor(R.color.white));
            campaignsView.setTextColor(getColor(R.color.textGrayLightColor));
            campaignsView.setBackground(null);
        });

        campaignsView.setOnClickListener((v) -> {
            productsTable.setVisibility(View.GONE);
            campaignsTable.setVisibility(View.VISIBLE);
            campaignsView.setTextColor(getColor(R.color.white));
            campaignsView.setBackground(AppCompatResources.getDrawable(this, R.drawable.border_bg_primary));
            productsView.setBackgroundColor(getColor(R.color.white));
            productsView.setTextColor(getColor(R.color.textGrayLightColor));
            productsView.setBackground(null);
        });

        adapter = ProductAdapter_.getInstance_(this);
        // The preference values are cast directly, so each parameter must hold a Boolean.
        adapter.setHideProductsWithNegativeStock((Boolean) MyPreferences.get().getParameterValue(Parameter.PRODUCT_SELECTOR_HIDE_NEGATIVE_STOCK));
        productsTable.setAdapter(adapter);
        shouldShowStock = (boolean) MyPreferences.get().getParameterValue(Parameter.SHOULD_SHOW_STOCK);
        ItemClickSupport.addTo(productsTable).setOnItemClickListener(getOnItemClickListener());

        allowChoosePricingTable = (Boolean) MyPreferences.get().getParameterValue(Parameter.ALLOW_USER_TO_CHOOSE_PRICING_TABLE);
        // Counts every pricing table, enabled or not; this flag together with
        // allowChoosePricingTable makes updateScreenData wait until a table is chosen.
        hasPrincingTablesToChoose = DatabaseHelper.get().count(new PricingTable()) > 0;
        boolean pricingTableIdSet = pricingTableId != null && pricingTableId >= 0;
        if(allowChoosePricingTable && hasPrincingTablesToChoose && !pricingTableIdSet) {
            // With dialogChoose false the picker first tries the table id stored in preferences
            // and only asks the user when that fails.
            showPricingTablePicker(this::updateScreenData, false);
        }
        else if(pricingTableIdSet) {
            setPricingTable(pricingTableId);
        }

        campaignAdapter = CampaignAdapter_.getInstance_(this);
        campaignsTable.setAdapter(campaignAdapter);
        ((LinearLayout)campaignsView.getParent()).setVisibility((campaignAdapter.getItemCount() <= 0) ? View.GONE : View.VISIBLE);

        ItemClickSupport.addTo(campaignsTable).setOnItemClickListener(getOnItemCampaignClickListener());

        showMultiServerSelector(this);
    }

    protected ItemClickSupport.OnItemClickListener getOnItemClickListener() {
        return (recyclerView, position, view) -> onProductClick(position);
    }

    protected ItemClickSupport.OnItemClickListener getOnItemCampaignClickListener() {
        return null;
    }

    private interface OnChangeListener {
        void onChanged();
    }

    /**
     * Resolves a pricing table in stages. With dialogChoose false it reuses the stored preference
     * id; if that id is above zero and the table exists, it returns without calling the listener.
     * Otherwise it loads the enabled tables assigned to the current user, and a single match is
     * applied straight away. With no match it falls back to every enabled table and still opens
     * the dialog. The dialog cannot be dismissed without a choice, and only a choice made with
     * dialogChoose true is written back to preferences.
     */
    public void showPricingTablePicker(OnChangeListener listener, boolean dialogChoose) {
        Integer selectedId = dialogChoose ?
                null : (Integer)MyPreferences.get().getInt("pricingTableId");
        this.pricingTableId = selectedId;
        if(pricingTableId != null && pricingTableId > 0) {
            setPricingTable(pricingTableId);
            if(this.pricingTable != null){
                return;
            }
        }
        Log.i("produtos", "Selecao de tabela de precos");
        PricingTable pt = new PricingTable();
        Integer userId = MyPreferences.get().getUserId();
        List<PricingTable> pricingTables = DatabaseHelper.get().retrieveByRawQuery(pt,
                "SELECT * FROM " + pt.getTableName() + " WHERE user_id = " + userId + " AND enabled = 1");
        Log.i("produtos", "Selecao de tabela de precos");
        if (pricingTables.isEmpty()) { // Não tem tabelas atribuidas ao usuario; oferece todas as tabelas habilitadas
            pricingTables = DatabaseHelper.get().retrieveAll(pt, "enabled = 1", null);
            // In this branch the listener runs before the dialog is shown; updateScreenData will
            // return early while no table is set and the guard flags hold.
            listener.onChanged();
        } else if (pricingTables.size() == 1) { // Só tem uma tabela, usa ela
            setPricingTable(pricingTables.get(0).getId());
            listener.onChanged();
            return;
        }
        // A partir daqui ele tem ofertas para escolher
        Map<String, PricingTable> pricingTablesByName = new HashMap<>();
        for (PricingTable p : pricingTables) {
            String key = p.getName();
            if (TextUtils.isEmpty(key) || pricingTablesByName.containsKey(key))
                continue;
            pricingTablesByName.put(key, p);
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.new_order_pricing_table_choose);
        List<String> names = Lists.newArrayList(pricingTablesByName.keySet());
        String[] itens = names.toArray(new String[]{});
        dialog.setCancelable(false)
                .setItems(itens, (dialog1, which) -> {
                    PricingTable pricingTable = pricingTablesByName.get(names.get(which));
                    setPricingTable(pricingTable.getId());
                    if(dialogChoose)
                        MyPreferences.get().putInt("pricingTableId", pricingTable.getId());
                    listener.onChanged();
                }
        );
        AlertDialog d = dialog.create();
        d.show();
    }

    /**
     * Ids of 0 or below are ignored. An unknown id leaves pricingTable null and keeps the previous
     * price map. For a found table, both lookup structures are rebuilt from its Pricing rows. For
     * example, a row for product 7 with value 12.5 and hidden set gives pricesByProductId[7] =
     * 12.5 and hiddenProducts = {7}.
     */
    private void setPricingTable(int pricingTableId) {
        if(pricingTableId <= 0) return;

        pricingTable = DatabaseHelper.get().retrieveById(new PricingTable(), pricingTableId);
        if(pricingTable == null)
            return;

        Toast.makeText(this, getString(R.string.products_pricing_table) + " '" + pricingTable.getName() + "'", Toast.LENGTH_SHORT).show();
        Log.i("products", "Utilizando a tabela de preços [" + pricingTable.getName() + "] para apresentar os produtos.");
        List<Pricing> pricingList = DatabaseHelper.get().retrievePricesFromPricingTable(pricingTableId);
        pricesByProductId = new SparseArray<>(pricingList.size());
        hiddenProducts = new HashSet<>();
        for (Pricing pricing : pricingList) {
            pricesByProductId.put(pricing.getProductId(),pricing.getValue());
            if (pricing.getHidden()) {
                hiddenProducts.add(pricing.getProductId());
            }
        }
        Log.i("products", "Produtos escondidos: " + hiddenProducts.toString());
    }

    protected void setGroupProductsBy(int groupProductsBy) {
        this.groupProductsBy = groupProductsBy;
        updateScreenData();
    }

    /**
     * Does nothing while a table must be chosen and none is set. Otherwise it swaps in the
     * grouping config, re-sorts and redraws the products, and dismisses any open progress dialog.
     * The scroll position is saved and restored around the redraw only when clientId is 0 or less.
     */
    @Override
    public final void updateScreenData() {
        if(allowChoosePricingTable && hasPrincingTablesToChoose && pricingTable == null)
            return;
        groupByConfig = (this.groupProductsBy == R.id.productsOrderByCategory) ?
                groupByCategory : groupByName;
        if(clientId <= 0) saveListScrollPosition();
        adapter.sort();
        adapter.notifyDataSetChanged();
        if(clientId <= 0) restoreListScrollPosition();
        DialogHelper.dismissCurrentDialog();
    }

    private void onProductClick(long itemId) {
        // The click position is used as the adapter index, so it must match the adapter's current
        // sorted and filtered order.
        Product p = adapter.get((int)itemId);
        Log.i("products", "Produto selecionado [" + p.getId() + "][" + p.getName() + "]");
        Intent i = new Intent(this, ProductDetailsActivity_.class);
        // Uses the table's price for this product when it has one. Otherwise it takes the base
        // price minus the table discount fraction: price 10 and discount 0.1 give 9. The result is
        // set on the product only while it is serialized.
        final Double originalPrice = p.getPrice();
        p.setPrice(
            (pricesByProductId == null) ?
                    p.getPrice() :
                    pricesByProductId.get(
                            p.getId(), p.getPrice() * (1 - pricingTable.getDiscount())
                    )
        );
        // If serialization fails the stack trace is printed and the details screen still starts,
        // without the "product" extra.
        ObjectMapper mapper = new ObjectMapper();
        try {
            i.putExtra("product", mapper.writeValueAsString(p));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        p.setPrice(originalPrice);
        startActivity(i);
    }

    /**
     * Records the last visible row of both lists, whichever of them is currently shown.
     */
    protected void saveListScrollPosition() {
        lastVisiblePositionProducts = ((LinearLayoutManager)Objects.requireNonNull(
            productsTable.getLayoutManager())).findLastVisibleItemPosition();
        lastVisiblePositionCampaign = ((LinearLayoutManager)Objects.requireNonNull(
                campaignsTable.getLayoutManager())).findLastVisibleItemPosition();
    }

    protected void restoreListScrollPosition() {
        try {
            // The list to restore is chosen by the visibility of the campaigns list.
            if(campaignsTable.getVisibility() != View.VISIBLE) { // products view
                Objects.requireNonNull(productsTable.getLayoutManager()).scrollToPosition(lastVisiblePositionProducts);
            }
            else { // campaign view
                Objects.requireNonNull(campaignsTable.getLayoutManager()).scrollToPosition(lastVisiblePositionCampaign);
            }
        } catch (Exception e) {
            Log.w("scroll", "Scroll restore fails.");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press (repeat count 0) returns false without reaching the superclass
        // handler, so its default back handling does not run here; other keys and repeated presses
        // go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) return false;
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty or null query is passed to the adapter as null, which the adapter takes as no
     * filter.
     */
    public void setFilterQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            adapter.filter(null);
            adapter.notifyDataSetChanged();
        } else {
            adapter.filter(query);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_options_products, menu);

        // The switch option needs permission, more than one table and at least one enabled table.
        // The first count covers all tables, whether enabled or not.
        if(!allowChoosePricingTable || hasOnlyOnePricingTable()
                || DatabaseHelper.get().retrieveAll(new PricingTable(), "enabled = 1", null).isEmpty())
            menu.removeItem(R.id.products_options_switch_pricing_table);

        // Each tap inverts the adapter's promotions-only flag and reloads it. The title then names
        // the mode just entered: products_promotions after turning it on, products_all after
        // turning it off.
        MenuItem filter = menu.findItem(R.id.products_options_promotions);
        filter.setOnMenuItemClickListener(item -> {
            boolean onlyPromotions = adapter.getOnlyPromotions();
            adapter.setOnlyPromotions(!onlyPromotions);
            adapter.reload();
            adapter.notifyDataSetChanged();
            item.setTitle(!onlyPromotions ? R.string.products_promotions : R.string.products_all);
            return true;
        });

        SearchView searchView = (SearchView) menu.findItem(R.id.products_options_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Guards against re-entry: a query callback that arrives while setFilterQuery is still
            // running returns false and is dropped. The finally block clears the flag even when
            // filtering throws.
            boolean changing = false;
            @Override public boolean onQueryTextChange(String newText) { return change(newText); }
            @Override public boolean onQueryTextSubmit(String query) { return change(query); }
            private boolean change(String newText) {
                if(changing) return false;
                changing = true;
                try {
                    setFilterQuery(newText);
                } finally {
                    changing = false;
                }
                return true;
            }
        });

        return true;
    }

    private boolean hasOnlyOnePricingTable() {
        return DatabaseHelper.get().retrieveAll(new PricingTable()).size() == 1;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item in the order-by group passes its own id as the grouping choice, which
        // updateScreenData then maps to a config.
        if(item.getGroupId() == R.id.products_options_order_by_group) {
            setGroupProductsBy(item.getItemId());
            return true;
        }

        // Opens the picker in dialog mode, which ignores the stored id and saves the new choice;
        // the item then still falls through to the superclass handler.
        if(item.getItemId() == R.id.products_options_switch_pricing_table){
            if(allowChoosePricingTable)
                showPricingTablePicker(this::updateScreenData, true);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean shouldTryToContactServerOnResume() {
        return false;
    }

    @Override
    protected int getMyView() {
        return R.layout.products_screen;
    }


}
