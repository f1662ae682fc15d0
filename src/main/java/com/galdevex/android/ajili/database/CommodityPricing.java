/*
 * Parses a pipe-separated server row of id, encoded commodity name, timestamp and value into the
 * receiver and returns it.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import com.galdevex.ajili.model.Commodity;
import com.galdevex.android.ajili.util.ServerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Id;

public class CommodityPricing extends com.galdevex.ajili.model.CommodityPricing implements EntityFromServer {

    @Id
    private Integer id;
    @Column
    private Commodity commodity;
    @Column
    private Date time;
    @Column
    private Double value;

    @Override
    public CommodityPricing buildFromServerString(String input) {
        String[] data = TextUtils.split(input, "\\|");

        int i = 0;

        this.setId(ServerUtils.toInt(data[i++]));
        this.setCommodity(Commodity.valueOf(ServerUtils.decode(data[i++])));
        // A new format is made on each call and reads day/month/year hours:minutes in the device's
        // default locale.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        Date date = null;
        String value = data[i++];
        // An unparseable timestamp is printed and leaves time null while the value after it is
        // still read; a parsed date is also echoed to standard output.
        try {
            date = format.parse(value);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.setTime(date);
        this.setValue(ServerUtils.toDouble(data[i++]));

        return this;
    }
}
