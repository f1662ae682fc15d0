/*
 * Packs the identifying fields of one Client into ContentValues under the key constants below,
 * with each value passed through ServerUtils.encode first. setClient must be called before
 * getContentValues, which reads the client directly.
 */
package com.galdevex.android.ajili.net;

import android.content.ContentValues;

import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.util.ServerUtils;

public class CheckRepeatedClientWrapper {
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_NAME = "clientName";
    public static final String CORPORATE_NAME = "corporateName";
    public static final String CLIENT_CNPJ_CPF = "clientCnpjCpf";
    public static final String CLIENT_PHONE = "clientPhone";
    public static final String CLIENT_EMAIL = "clientEmail";

    private Client client;

    /**
     * Builds a new map on each call, and the values are read from the client at call time.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        putString(values, CLIENT_NAME, client.getName());
        putString(values, CORPORATE_NAME, client.getCorporateName());
        putString(values, CLIENT_CNPJ_CPF, client.getCnpj());
        putString(values, CLIENT_PHONE, client.getPhone());
        putString(values, CLIENT_EMAIL, client.getEmail());
        putString(values, CLIENT_ID, String.valueOf(client.getId()));

        return values;
    }

    /**
     * Every value goes through this one place, so all fields reach the map encoded the same way.
     */
    private void putString(ContentValues values, String key, String value) {
        values.put(key, ServerUtils.encode(value));
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }
}
