/*
 * Lists products from a raw SQL query over the product table, read through a CursorAdapter.
 * getCursor builds the query from the current flags, the search clause and the owning
 * ProductsTabActivity's hidden ids, pricing table and ordering. filter and sort re-run the query
 * by swapping the adapter's cursor. fromCursor maps rows using a column-index map, and it is
 * shared by binding, get and the neighbour lookups in onBindViewHolder.
 */
package com.galdevex.android.ajili.lists;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.tab.ProductsTabActivity;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductAdapter extends RecyclerViewGroupedAdapter<Product> {

    Context context;

    /**
     * The owning activity, read for hidden products, pricing table and ordering.
     */
    public ProductsTabActivity pta;

    CursorAdapter cursorAdapter;

    /**
     * Column name to index map, built from the first cursor seen and reused after that; every
     * query selects p.*, so the columns stay in the same order.
     */
    private Map<String, Integer> col;

    /**
     * SQL condition from filter(), or null when there is no search text.
     */
    private String selectionClause;
    private boolean onlyPromotions = false;
    private boolean hideProductsWithNegativeStock = false;

    /**
     * pta must be assigned before getCursor(), which reads it; a context that is not a
     * ProductsTabActivity makes the cast throw.
     */
    public void init() {
        pta = (ProductsTabActivity) context;
        cursorAdapter = new CursorAdapter(context, getCursor(), 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                ProductListItem item = ProductListItem_.build(context);
                item.setPta(pta);
                return item;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ProductListItem product = (ProductListItem) view;
                product.bind(fromCursor(cursor));
            }
        };
    }

    @Override
    public Product get(int position) {
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        return fromCursor(cursor);
    }

    public Cursor getCursor() {
        try {
            Log.w("client", "Querying clients in the database...");
            Dao<Product, Object> dao = DatabaseHelper.get().getDao(Product.class);

            StringBuilder sb = new StringBuilder();
            // WHERE conditions are collected apart from the main query, so that a JOIN added to sb
            // later still comes before the WHERE.
            StringBuilder where = new StringBuilder();
            appendQuery(sb, " SELECT  p.* \n" +
                            " FROM  product p \n");

            appendQuery(where, " WHERE active ");
            // Hidden ids are joined with commas; for example, ids 3 and 7 give "AND p.id NOT IN
            // (3,7)".
            boolean productsToBeHidden = pta!=null && pta.hiddenProducts!=null && !pta.hiddenProducts.isEmpty();
            if (productsToBeHidden) {
                StringBuilder ids = new StringBuilder();
                for (Integer id : pta.hiddenProducts) {
                    if (ids.length()!=0) {
                        ids.append(',');
                    }
                    ids.append(id);
                }
                appendQuery(where, "        AND p.id NOT IN (" + ids.toString() + ") ");
            }
            if (onlyPromotions) {
                // A discount row matches by product id or by category. Wrapping both sides in
                // commas makes categoriesIds "2,5" become ",2,5," and match '%,5,%' for category 5
                // but not for category 15.
                appendQuery(sb, "       LEFT OUTER JOIN progressiveDiscount pd \n" +
                                "            ON ( \n" +
                                "               pd.productId = p.id \n" +
                                "               OR (',' || p.categoriesIds || ',' LIKE '%,' || pd.productCategoryId || ',%') \n" +
                                "               )");
                // A null or negative pricing table id counts as 0.
                Integer pricingTableIdUsedOrZero = pta.pricingTableId!=null && pta.pricingTableId >= 0 ? pta.pricingTableId : 0;
                // A discount applies when its pricingTableIds is empty or blank, or when the
                // comma-wrapped list contains the pricing table in use.
                String promoQ = "     AND ( \n" +
                                "       (\n" +
                                "           (pd.productId is not null OR pd.productCategoryId is not null) \n" +
                                "           AND (\n" +
                                "               pd.pricingTableIds is null \n" +
                                "               OR trim(pd.pricingTableIds) LIKE '' \n" +
                                "               OR (',' || pd.pricingTableIds || ',') LIKE '%," + pricingTableIdUsedOrZero + ",%' \n" +
                                "           ) \n" +
                                "       ) \n";
                promoQ += "           OR (p.campaignId > 0) \n";
                // The plain promotional-price rule only counts when no pricing table is in use,
                // that is, when the id is 0.
                if (pricingTableIdUsedOrZero==0) {
                    promoQ += "           OR (p.promotionalPrice > 0 AND p.promotionalPrice < p.price)\n";
                }
                promoQ += "   ) \n";
                appendQuery(where, promoQ);
            }
            if (!TextUtils.isEmpty(selectionClause)) {
                appendQuery(where, " AND ( " + selectionClause + " )");
            }
            if (hideProductsWithNegativeStock) {
                appendQuery(where, " AND stock > 0");
            }

            appendQuery(sb, where.toString());
            // The join can give one row per matching discount; grouping by p.id leaves one row per
            // product.
            appendQuery(sb, " GROUP BY p.id");
            if (pta != null) {
                appendQuery(sb, " ORDER BY " + pta.groupByConfig.getOrderBy());
            }
            Log.w("discounts", sb.toString());

            AndroidDatabaseResults raw = (AndroidDatabaseResults)
                    dao.queryRaw(sb.toString())
                       .closeableIterator()
                       .getRawResults();
            Log.i("products", "Produtos encontrados: " + raw.getCount());
            Cursor rawCursor = raw.getRawCursor();
            // CursorAdapter looks up "_id"; the table uses "id"
            return new CursorWrapper(rawCursor) {
                @Override
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    if ("_id".equals(columnName)) {
                        columnName = "id";
                    }
                    return super.getColumnIndexOrThrow(columnName);
                }
            };
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each fragment ends with a newline, so fragments never run together.
     */
    private void appendQuery(StringBuilder where, String subQuery) {
        where.append(subQuery);
        where.append('\n');
    }

    private void addCol(Cursor cursor, String key) {
        col.put(key, cursor.getColumnIndex(key));
    }

    /**
     * Sets each product's pricing table from pta.
     */
    public Product fromCursor(Cursor cursor) {
        if (col==null) {
            col = new HashMap<>();
            for (String key : cursor.getColumnNames()) {
                addCol(cursor, key);
            }
        }
        Product p = Product.fromCursor(cursor, col);
        p.setPricingTableId(pta.pricingTableId);
        return p;
    }

    /**
     * Re-runs the query with the current settings and logs the new count.
     */
    @Override
    public void reload() {
        Log.i("produtos", "Carregando produtos...");
        sort();
        Log.i("produtos", "Produtos: " + cursorAdapter.getCount());
    }

    @Override
    public RecyclerViewBinder<Product> onCreateItemView(ViewGroup viewGroup, int viewType) {
        ProductListItem item = ProductListItem_.build(context);
        item.setPta(pta);
        return item;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<Product> holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        Product prev = cursor.moveToPosition(position - 1) ? fromCursor(cursor) : null;
        Product item = cursor.moveToPosition(position) ? fromCursor(cursor) : null;
        Product next = cursor.moveToPosition(position + 1) ? fromCursor(cursor) : null;
        super.onBindViewHolder(holder, item, prev, next);
    }

    @Override
    public List<Product> getList() {
        throw new IllegalStateException("Shouldn't be used, because it's a cursor based list!");
    }

    /**
     * changeCursor swaps in a fresh query result and closes the old cursor.
     */
    public void sort() {
        cursorAdapter.changeCursor(getCursor());
    }

    /**
     * Empty text clears the search and re-queries. Otherwise a clause is built across name, code,
     * barcode and relatedCode, and a row matches if any one field matches.
     */
    public void filter(String text) {
        if (TextUtils.isEmpty(text)) {
            selectionClause = null;
            sort();
            return;
        }
        String regexp = TextUtils.normalizedRegexp(text);
        StringBuilder select = new StringBuilder();
        appendFilter(select, "name", regexp);
        appendFilter(select, "code", regexp);
        appendFilter(select, "barcode", regexp);
        appendFilter(select, "relatedCode", regexp);
        selectionClause = select.toString();
        Log.i("sql", selectionClause);
        sort();
    }

    /**
     * Fields are joined with "or"; words within one field are joined with "and". For a regexp of
     * "ab cd" on name, this gives ( upper(name) GLOB '*AB*' and upper(name) GLOB '*CD*' ). Single
     * quotes are doubled so each word stays inside its SQL literal. Two whitespace characters in a
     * row produce an empty word, '**', which matches any non-null value.
     */
    private void appendFilter(StringBuilder select, String field, String regexp) {
        if (select.length()>0) {
            select.append(" or ");
        }
        String[] words = regexp.split("\\s");
        select.append(" ( ");
        for (int i = 0; i < words.length; i++) {
            if (i>0) {
                select.append(" and ");
            }
            select.append(" upper(");
            select.append(field);
            select.append(")").append(" GLOB ").append("'*" + words[i].toUpperCase().replace("'", "''")+"*' ");
        }
        select.append(" ) ");
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    /**
     * Takes effect on the next query, from sort, filter or reload.
     */
    public void setOnlyPromotions(boolean onlyPromotions) {
        this.onlyPromotions = onlyPromotions;
    }

    /**
     * A null value counts as false; when the flag is set, only rows with stock above zero stay.
     */
    public void setHideProductsWithNegativeStock(Boolean hideProductsWithNegativeStock) {
        this.hideProductsWithNegativeStock = hideProductsWithNegativeStock!=null && hideProductsWithNegativeStock;
    }

    public boolean getOnlyPromotions() {
        return onlyPromotions;
    }
}
