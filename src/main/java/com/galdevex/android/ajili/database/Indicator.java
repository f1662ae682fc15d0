/*
 * Indicator row that is filled from a pipe-separated server line, written to the indicators table
 * through ContentValues, and read back from a cursor. It extends UpdatableSQLable and supplies its
 * newInstance, getTableName and getId hooks. It has no stored id, so getId reports -1.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.android.ajili.util.ServerUtils;

public class Indicator extends UpdatableSQLable {

    private int position;

    private String label;

    private String value;

    private String target;

    private int achieved;

    private int periodIndex;

    private String periodLabel;

    @Override
    public ContentValues getContentValues() {
        ContentValues indicator = new ContentValues();

        // Keys must match the indicators table's column names.
        indicator.put("POSITION", position);
        indicator.put("LABEL", label);
        indicator.put("VALUE", value);
        indicator.put("TARGET", target);
        indicator.put("ACHIEVED", achieved);
        indicator.put("PERIOD_INDEX", periodIndex);
        indicator.put("PERIOD_LABEL", periodLabel);

        return indicator;
    }

    @Override
    public Indicator buildFromCursor(Cursor cursor) {
        Indicator indicator = new Indicator();

        // Columns are read by position, so the query must return position, label, value, target,
        // period index, period label and achieved in exactly this order. This order differs from
        // the put order above.
        int i = 0;
        indicator.setPosition(cursor.getInt(i++));
        indicator.setLabel(cursor.getString(i++));
        indicator.setValue(cursor.getString(i++));
        indicator.setTarget(cursor.getString(i++));
        indicator.setPeriodIndex(cursor.getInt(i++));
        indicator.setPeriodLabel(cursor.getString(i++));
        indicator.setAchieved(cursor.getInt(i++));

        return indicator;
    }

    @Override
    public Indicator buildFromServerString(String serverString) {
        Indicator ind = new Indicator();
        String[] split = TextUtils.split(serverString, "\\|");

        int i = 0;
        // Server order is position, label, value, target, period index, period label, achieved.
        // Only label is decoded, and a non-numeric integer field throws NumberFormatException.
        ind.setPosition(Integer.parseInt(split[i++]));
        ind.setLabel(ServerUtils.decode(split[i++]));
        ind.setValue(split[i++]);
        ind.setTarget(split[i++]);
        ind.setPeriodIndex(Integer.parseInt(split[i++]));
        ind.setPeriodLabel(split[i++]);
        ind.setAchieved(Integer.parseInt(split[i++]));

        return ind;
    }

    /**
     * Gives the base class a fresh empty instance.
     */
    @Override
    public Indicator newInstance() {
        return new Indicator();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.INDICATORS.tableName;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final String getTarget() {
        return target;
    }

    public final void setTarget(String target) {
        this.target = target;
    }

    public final int getAchieved() {
        return achieved;
    }

    public final void setAchieved(int achieved) {
        this.achieved = achieved;
    }

    public final int getPeriodIndex() {
        return periodIndex;
    }

    public final void setPeriodIndex(int periodIndex) {
        this.periodIndex = periodIndex;
    }

    public final String getPeriodLabel() {
        return periodLabel;
    }

    public final void setPeriodLabel(String periodLabel) {
        this.periodLabel = periodLabel;
    }

    @Override
    public int getId() {
        return -1;
    }
}
