/*
 * Represents a salesman row and converts it among three forms: a pipe-separated server line, a
 * ContentValues map for writing, and a cursor row for reading back. buildFromServerString and
 * buildFromCursor both fill the same private fields through the setters and return this for
 * chaining, while getContentValues reads those fields directly. newInstance and getTableName give
 * the SQLable contract a fresh empty instance and the table name.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.android.ajili.util.ServerUtils;

public class Salesman extends UpdatableSQLable {

    /**
     * Primitive id, so it reads 0 until set; every other numeric field is a wrapper and starts
     * null.
     */
    private int id;
    private String name;
    private Integer roleId;
    private String lastPositionTime;
    private Double lastPositionLat;
    private Double lastPositionLong;
    private Double lastPositionAccuracy;
    private Double salesComissionPct;
    private Integer numberOfVisitsToday;
    private String lastVisitTime;
    private Double valueSoldToday;
    private Integer dailyVisitTarget;
    private Double dailySalesTarget;
    private Double balanceFlex;
    private String email;

    /**
     * Returns an empty Salesman for one of the build methods to fill.
     */
    @Override
    public SQLable newInstance() {
        return new Salesman();
    }

    @Override
    public ContentValues getContentValues() {
        // Keys are written in the same order that buildFromCursor reads positions 0 to 14; adding
        // or reordering a column means changing both methods. Null wrapper fields are stored as
        // SQL NULL.
        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("NAME", name);
        values.put("ROLE_ID", roleId);
        values.put("LAST_POSITION_TIME", lastPositionTime);
        values.put("LAST_POSITION_LAT", lastPositionLat);
        values.put("LAST_POSITION_LONG", lastPositionLong);
        values.put("LAST_POSITION_ACCURACY", lastPositionAccuracy);
        values.put("SALES_COMISSION_PCT", salesComissionPct);
        values.put("NUMBER_OF_VISITS_TODAY", numberOfVisitsToday);
        values.put("LAST_VISIT_TIME", lastVisitTime);
        values.put("VALUE_SOLD_TODAY", valueSoldToday);
        values.put("DAILY_VISIT_TARGET", dailyVisitTarget);
        values.put("DAILY_SALES_TARGET", dailySalesTarget);
        values.put("BALANCE_FLEX", balanceFlex);
        values.put("EMAIL", email);
        return values;
    }

    @Override
    public Salesman buildFromCursor(Cursor c) {
        setId(c.getInt(0));
        setName(c.getString(1));
        setRoleId(c.getInt(2));
        setLastPositionTime(c.getString(3));
        setLastPositionLat(c.getDouble(4));
        setLastPositionLong(c.getDouble(5));
        setLastPositionAccuracy(c.getDouble(6));
        setSalesComissionPct(c.getDouble(7));
        setNumberOfVisitsToday(c.getInt(8));
        setLastVisitTime(c.getString(9));
        setValueSoldToday(c.getDouble(10));
        setDailyVisitTarget(c.getInt(11));
        setDailySalesTarget(c.getDouble(12));
        setBalanceFlex(c.getDouble(13));
        setEmail(c.getString(14));
        return this;
    }

    @Override
    public Salesman buildFromServerString(String data) {
        // Tokens 0 to 13 are required and read in fixed order; id and role id use
        // Integer.parseInt, so an empty or non-numeric token throws NumberFormatException.
        String[] values = ServerUtils.tokenizer(data, '|');
        int index = 0;

        setId(Integer.parseInt(values[index++]));
        setName(ServerUtils.decode(values[index++]));
        setRoleId(Integer.parseInt(values[index++]));
        // Both time tokens are stored as raw strings, without decoding or parsing.
        setLastPositionTime(values[index++]);
        setLastPositionLat(ServerUtils.toDouble(values[index++]));
        setLastPositionLong(ServerUtils.toDouble(values[index++]));
        setLastPositionAccuracy(ServerUtils.toDouble(values[index++]));
        setSalesComissionPct(ServerUtils.toDouble(values[index++]));
        setNumberOfVisitsToday(ServerUtils.toInt(index++, values));
        setLastVisitTime(values[index++]);
        setValueSoldToday(ServerUtils.toDouble(index++, values));
        setDailyVisitTarget(ServerUtils.toInt(index++, values));
        setDailySalesTarget(ServerUtils.toDouble(index++, values));
        setBalanceFlex(ServerUtils.toDouble(index++, values));
        // Email is optional: a line of exactly 14 tokens leaves it unset, while a fifteenth token
        // is decoded and stored.
        if (values.length > index) {
            setEmail(ServerUtils.decode(values[index++]));
        }
        return this;
    }

    @Override
    public String getTableName() {
        // The name comes from the DatabaseHelper.Table entry, so renaming the table there changes
        // it here too.
        return DatabaseHelper.Table.SALESMAN.tableName;
    }

    /**
     * Final, so subclasses cannot change the id reported to SQLable callers.
     */
    @Override
    public final int getId() {
        return id;
    }

    /**
     * Sets the ID
     *
     * @param id an ID assumed to make sense in the database to which this object
     *           belongs
     */
    public final void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public String getLastPositionTime() {
        return lastPositionTime;
    }

    public void setLastPositionTime(String lastPositionTime) {
        this.lastPositionTime = lastPositionTime;
    }

    public Double getLastPositionLat() {
        return lastPositionLat;
    }

    public void setLastPositionLat(Double lastPositionLat) {
        this.lastPositionLat = lastPositionLat;
    }

    public Double getLastPositionLong() {
        return lastPositionLong;
    }

    public void setLastPositionLong(Double lastPositionLong) {
        this.lastPositionLong = lastPositionLong;
    }

    public Double getLastPositionAccuracy() {
        return lastPositionAccuracy;
    }

    public void setLastPositionAccuracy(Double lastPositionAccuracy) {
        this.lastPositionAccuracy = lastPositionAccuracy;
    }

    public Double getSalesComissionPct() {
        return salesComissionPct;
    }

    public void setSalesComissionPct(Double salesComissionPct) {
        this.salesComissionPct = salesComissionPct;
    }

    public Integer getNumberOfVisitsToday() {
        return numberOfVisitsToday;
    }

    public void setNumberOfVisitsToday(Integer numberOfVisitsToday) {
        this.numberOfVisitsToday = numberOfVisitsToday;
    }

    public String getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(String lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public Double getValueSoldToday() {
        return valueSoldToday;
    }

    public void setValueSoldToday(Double valueSoldToday) {
        this.valueSoldToday = valueSoldToday;
    }

    public Integer getDailyVisitTarget() {
        return dailyVisitTarget;
    }

    public void setDailyVisitTarget(Integer dailyVisitTarget) {
        this.dailyVisitTarget = dailyVisitTarget;
    }

    public Double getDailySalesTarget() {
        return dailySalesTarget;
    }

    public void setDailySalesTarget(Double dailySalesTarget) {
        this.dailySalesTarget = dailySalesTarget;
    }

    public Double getBalanceFlex() {
        return balanceFlex;
    }

    public void setBalanceFlex(Double balanceFlex) {
        this.balanceFlex = balanceFlex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
