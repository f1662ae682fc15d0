/*
 * Campaign list backed by a SQLite cursor rather than a Java list. getCursor builds a raw SQL
 * query from the selected pricing table, the optional search clause and the activity's ordering,
 * and an inner CursorAdapter owns the resulting cursor. Rows asked for by the recycler are read
 * straight from that cursor through fromCursor, whose column indexes follow the SELECT order.
 * filter stores a GLOB clause and, like reload, calls sort, which re-runs the query and swaps the
 * new cursor in. init must run first, since every other method reads cursorAdapter.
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
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.tab.ProductsTabActivity;

import java.sql.SQLException;
import java.util.List;

@SuppressWarnings("unused")
public class CampaignAdapter extends RecyclerViewGroupedAdapter<Campaign> {

    /**
     * Cast to ProductsTabActivity in init, so it must be that activity or init throws
     * ClassCastException.
     */
    Context context;

    CursorAdapter cursorAdapter;

    /**
     * Set in init before the first query, so the pricing-table filter and the ordering apply from
     * the start; while null, both are left out of the SQL.
     */
    public ProductsTabActivity pta;

    /**
     * SQL condition built by filter; null or empty means no search condition is added.
     */
    private String selectionClause;

    public void init() {
        pta = (ProductsTabActivity) context;
        // getCursor runs here, so pta must already be assigned on the line above.
        cursorAdapter = new CursorAdapter(context, getCursor(), 0) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent) {
                return CampaignListItem_.build(context);
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                ((CampaignListItem) view).bind(fromCursor(cursor));
            }
        };
    }

    @Override
    public Campaign get(int position) {
        // Moves the cursor shared with the adapter, so it no longer points where any other caller
        // left it.
        Cursor cursor = cursorAdapter.getCursor();
        cursor.moveToPosition(position);
        return fromCursor(cursor);
    }

    public Cursor getCursor() {
        try {
            Log.w("campaigns", "Querying campaigns in the database...");
            Dao<Campaign, Integer> dao = DatabaseHelper.get().getDao(Campaign.class);

            StringBuilder buf = new StringBuilder();
            StringBuilder where = new StringBuilder();
            // Column 0 aliases id as _id for the cursor adapter. fromCursor reads columns 1 to 6
            // in this order, so adding or moving a column means updating its indexes.
            appendQuery(buf, " SELECT  c.id _id, c.id, c.name, c.description, c.rules, c.pricingTableIds, c.discountsSalesmanBalanceFlex  FROM  campaign c ");
            appendQuery(where, " WHERE c.id is not null ");

            // Filtra campanhas pela tabela de preço selecionada...
            if (pta != null && pta.pricingTableId != null) {
                // Commas around the stored list make LIKE match one whole id: for id 5, ",3,5,12,"
                // matches '%,5,%' but ",15," does not. Zero or negative ids become 0, and
                // campaigns with no list match every table.
                appendQuery(where, " AND ((\",\" || c.pricingTableIds || \",\"  LIKE '%,"
                        + (pta.pricingTableId > 0 ? pta.pricingTableId : 0) + ",%') OR c.pricingTableIds IS NULL)");
            }

            if (!TextUtils.isEmpty(selectionClause)) {
                appendQuery(where, " AND ( " + selectionClause + " )");
            }

            appendQuery(buf, where.toString());

            // Without the activity the query has no ORDER BY.
            if (pta != null) {
                appendQuery(buf, " ORDER BY " + pta.groupCampaignByConfig.getOrderBy());
            }

            AndroidDatabaseResults results =
                    (AndroidDatabaseResults)
                            dao.queryRaw(buf.toString()).closeableIterator().getRawResults();
            Log.i("campaigns", "Campanhas encontradas: " + results.getCount());
            Cursor c = results.getRawCursor();
            // Lookups of "_id" resolve to the id column at index 1, which holds the same value as
            // the alias.
            return new CursorWrapper(c) {
                public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
                    int index =
                            super.getColumnIndexOrThrow(
                                    "_id".equals(columnName) ? "id" : columnName);
                    return index;
                }
            };
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void appendQuery(StringBuilder buf, String query) {
        buf.append(query);
        buf.append('\n');
    }

    /**
     * Reads by position, not by name. Index 0 is the _id alias, so the id comes from 1, and the
     * flag is true only for a stored 1.
     */
    public Campaign fromCursor(Cursor cursor) {
        Campaign c = new Campaign();
        c.setId(cursor.getInt(1));
        c.setName(cursor.getString(2));
        c.setDescription(cursor.getString(3));
        c.setRules(cursor.getString(4));
        c.setPricingTableIds(cursor.getString(5));
        c.setDiscountsSalesmanBalanceFlex(cursor.getInt(6) == 1);
        return c;
    }

    @Override
    public void reload() {
        Log.i("campaigns", "Carregando campanhas...");
        sort();
        Log.i("campaigns", "Campanhas: " + cursorAdapter.getCount());
    }

    @Override
    public RecyclerViewBinder<Campaign> onCreateItemView(ViewGroup parent, int viewType) {
        return CampaignListItem_.build(context);
    }

    @Override
    public void onBindViewHolder(ViewWrapper<Campaign> holder, int position) {
        Cursor cursor = cursorAdapter.getCursor();
        // At position 0 moveToPosition(-1) returns false and previousItem is null; likewise
        // nextItem is null on the last row. The cursor is left one past position.
        Campaign previousItem = cursor.moveToPosition(position - 1) ? fromCursor(cursor) : null;
        Campaign item = cursor.moveToPosition(position) ? fromCursor(cursor) : null;
        Campaign nextItem = cursor.moveToPosition(position + 1) ? fromCursor(cursor) : null;
        super.onBindViewHolder(holder, item, previousItem, nextItem);
    }

    @Override
    public List<Campaign> getList() {
        throw new IllegalStateException(
                "Shouldn't be used, because it's a cursor based list!");
    }

    /**
     * Re-runs the whole query despite the name; changeCursor closes the previous cursor.
     */
    public void sort() {
        cursorAdapter.changeCursor(getCursor());
    }

    public void filter(String keyPressed) {
        // Empty input clears the search and restores the unfiltered list.
        if (TextUtils.isEmpty(keyPressed)) {
            selectionClause = null;
            sort();
            return;
        }
        keyPressed = TextUtils.normalizedRegexp(keyPressed);
        StringBuilder buf = new StringBuilder();
        // The name and rules groups are joined with OR, and within each group every term must
        // match.
        appendFilter(buf, "name", keyPressed);
        appendFilter(buf, "rules", keyPressed);
        selectionClause = buf.toString();
        Log.i("sql", selectionClause);
        sort();
    }

    private void appendFilter(StringBuilder buf, String fieldName, String keyPressed) {
        if (buf.length() > 0) {
            buf.append(" or ");
        }

        // Every whitespace-separated term must match the field
        String[] terms = keyPressed.split("\\s");
        // For text "agua 500" this gives ( upper(name) GLOB '*AGUA*' and upper(name) GLOB '*500*'
        // ), then the same for rules. Splitting on each single whitespace character means two
        // spaces yield an empty term, '**', which matches any non-null value.
        buf.append(" ( ");
        for (int i = 0; i < terms.length; i++) {
            if (i > 0) {
                buf.append(" and ");
            }
            buf.append(" upper(");
            buf.append(fieldName);
            buf.append(")");
            buf.append(" GLOB '");
            buf.append("*");
            // GLOB is case-sensitive, so both sides are upper-cased; doubling quotes keeps a term
            // inside the SQL string literal.
            buf.append(terms[i].toUpperCase().replace("'", "''"));
            buf.append("*" + "' ");
        }
        buf.append(" ) ");
    }

    @Override
    public int getItemCount() {
        return cursorAdapter.getCount();
    }

    @Override
    public long getItemId(int position) {
        // Comes from the _id column, so this is the campaign id.
        return cursorAdapter.getItemId(position);
    }
}
