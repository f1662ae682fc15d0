package com.galdevex.android.ajili.database;

import com.galdevex.ajili.model.InvoiceDetail;
import com.galdevex.android.ajili.util.ServerUtils;

import java.text.ParseException;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * An invoice of an order. Server row: id|salesOrderId|code|date (dd/MM/yyyy HH:mm)|value|
 * situation|trackingCode, texts URL-encoded.
 */
@Entity
public class Invoices extends InvoiceDetail implements EntityFromServer {

    @SuppressWarnings("unused")
    private transient @Id
    Integer id;
    @SuppressWarnings("unused")
    private transient @Column
    Integer salesOrderId;
    @SuppressWarnings("unused")
    private transient @Column
    String code;
    @SuppressWarnings("unused")
    private transient @Column
    java.util.Date date;
    @SuppressWarnings("unused")
    private transient @Column
    Double value;
    @SuppressWarnings("unused")
    private transient @Column
    String situation;
    @SuppressWarnings("unused")
    private transient @Column
    String trackingCode;

    @Override
    public Invoices buildFromServerString(String data) {
        String[] values = ServerUtils.tokenizer(data, '|');
        setId(ServerUtils.parseInteger(values[0]));
        setSalesOrderId(ServerUtils.parseInteger(values[1]));
        setCode(ServerUtils.decode(values[2]));
        String date = ServerUtils.decode(values[3]);
        try {
            setDate(date == null ? null : format.parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException("Data inválida: " + date, e);
        }
        setValue(ServerUtils.parseDouble(values[4]));
        setSituation(ServerUtils.decode(values[5]));
        setTrackingCode(ServerUtils.decode(values[6]));
        return this;
    }
}
