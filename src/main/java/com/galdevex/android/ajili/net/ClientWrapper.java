/*
 * Flattens one Client and one Contact into ContentValues for sending, under the string keys
 * declared as constants here. getContentValues reads both objects at call time, so setClient and
 * setContact must both be called first. Every value goes through putString, which applies
 * ServerUtils.encode. The billing and shipping keys are written only when that address object
 * exists, and latitude and longitude only when they are non-zero, so the receiving side must cope
 * with those keys being absent.
 */
package com.galdevex.android.ajili.net;

import android.content.ContentValues;

import com.galdevex.ajili.model.Address;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.Contact;
import com.galdevex.android.ajili.util.ServerUtils;

public class ClientWrapper {
    /**
     * These names are the keys the receiver reads, so renaming a constant's value changes what is
     * sent.
     */
    public static final String CLIENT_ID = "clientId";
    public static final String CLIENT_STATUS = "clientStatus";
    public static final String CLIENT_NAME = "clientName";
    public static final String CORPORATE_NAME = "corporateName";
    public static final String CLIENT_CNPJ_CPF = "clientCnpjCpf";
    public static final String CLIENT_CODE_VELIS = "codeVelis";

    /**
     * Billing keys use the clientAddress and clientCity style, while shipping keys spell out
     * Shipping. The two sets are not symmetric, so they have to be matched exactly rather than
     * derived from one another.
     */
    public static final String CLIENT_BILLING_ADDRESS_STREET = "clientAddress";
    public static final String CLIENT_BILLING_ADDRESS_NUMBER = "clientAddressNumber";
    public static final String CLIENT_BILLING_ADDRESS_COMPLEMENT = "clientAddressComplement";
    public static final String CLIENT_BILLING_ADDRESS_DISTRICT = "clientAddressDistrict";
    public static final String CLIENT_BILLING_CITY = "clientCity";
    public static final String CLIENT_BILLING_ZIP = "clientZip";
    public static final String CLIENT_BILLING_STATE = "clientState";
    public static final String CLIENT_BILLING_COUNTRY = "clientCountry";

    public static final String CLIENT_SHIPPING_ADDRESS_STREET = "clientShippingAddressStreet";
    public static final String CLIENT_SHIPPING_ADDRESS_NUMBER = "clientShippingAddressNumber";
    public static final String CLIENT_SHIPPING_ADDRESS_COMPLEMENT = "clientShippingAddressComplement";
    public static final String CLIENT_SHIPPING_ADDRESS_DISTRICT = "clientShippingAddressDistrict";
    public static final String CLIENT_SHIPPING_CITY = "clientShippingCity";
    public static final String CLIENT_SHIPPING_ZIP = "clientShippingZip";
    public static final String CLIENT_SHIPPING_STATE = "clientShippingState";
    public static final String CLIENT_SHIPPING_COUNTRY = "clientShippingCountry";

    public static final String CLIENT_PHONE = "clientPhone";
    public static final String CLIENT_EMAIL = "clientEmail";
    public static final String CLIENT_OBS = "clientObs";

    public static final String CONTACT_ID = "contactId";
    public static final String CONTACT_NAME = "contactName";
    public static final String CONTACT_FUNCTION = "contactFunction";
    public static final String CONTACT_PHONE = "contactPhone";
    public static final String CONTACT_EMAIL = "contactEmail";

    public static final String INSCRICAO_ESTADUAL = "inscricaoEstadual";
    public static final String SUFRAMA = "suframa";

    public static final String CLIENT_RG = "clientRG";
    public static final String CLIENT_BIRTH_DATE = "clientBirthDate";
    public static final String CLIENT_FILIATION = "clientFiliation";

    /**
     * The coordinate keys have no client prefix, unlike most keys here.
     */
    public static final String CLIENT_LATITUDE = "latitude";
    public static final String CLIENT_LONGITUDE = "longitude";

    public static final String CLIENT_PRICING_TABLE_ID = "pricingTableId";
    public static final String CLIENT_CUSTOMER_CATEGORY_ID = "customerCategoryId";

    /**
     * Both fields must be non-null when getContentValues runs, because the client and the contact
     * are dereferenced without a check.
     */
    private Client client;
    private Contact contact;

    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Numeric values are turned into text with String.valueOf before encoding, because
        // putString only takes strings.
        putString(values, CLIENT_ID, String.valueOf(client.getId()));
        putString(values, CLIENT_STATUS, String.valueOf(client.getStatusId()));
        putString(values, CLIENT_NAME, client.getName());
        putString(values, CORPORATE_NAME, client.getCorporateName());
        putString(values, CLIENT_CNPJ_CPF, client.getCnpj());
        putString(values, CLIENT_CODE_VELIS, client.getCodeVelis());

        // A null billing address skips all eight billing keys together. When an address is
        // present, each of its eight parts is written, whatever its value.
        Address baddr = client.getBillingAddress();
        if (baddr != null) {
            putString(values, CLIENT_BILLING_ADDRESS_STREET, baddr.getStreet());
            putString(values, CLIENT_BILLING_ADDRESS_NUMBER, baddr.getNumber());
            putString(values, CLIENT_BILLING_ADDRESS_COMPLEMENT, baddr.getComplement());
            putString(values, CLIENT_BILLING_ADDRESS_DISTRICT, baddr.getDistrict());
            putString(values, CLIENT_BILLING_CITY, baddr.getCity());
            putString(values, CLIENT_BILLING_ZIP, baddr.getZip());
            putString(values, CLIENT_BILLING_STATE, baddr.getState());
            putString(values, CLIENT_BILLING_COUNTRY, baddr.getCountry());
        }

        // The same rule applies to the shipping address, independently of the billing one.
        Address saddr = client.getShippingAddress();
        if (saddr != null) {
            putString(values, CLIENT_SHIPPING_ADDRESS_STREET, saddr.getStreet());
            putString(values, CLIENT_SHIPPING_ADDRESS_NUMBER, saddr.getNumber());
            putString(values, CLIENT_SHIPPING_ADDRESS_COMPLEMENT, saddr.getComplement());
            putString(values, CLIENT_SHIPPING_ADDRESS_DISTRICT, saddr.getDistrict());
            putString(values, CLIENT_SHIPPING_CITY, saddr.getCity());
            putString(values, CLIENT_SHIPPING_ZIP, saddr.getZip());
            putString(values, CLIENT_SHIPPING_STATE, saddr.getState());
            putString(values, CLIENT_SHIPPING_COUNTRY, saddr.getCountry());
        }

        putString(values, CLIENT_PHONE, client.getPhone());
        putString(values, CLIENT_EMAIL, client.getEmail());
        putString(values, CLIENT_OBS, client.getNotes());

        // Contact fields follow the client fields. The contact's getTitle value is what fills the
        // function key.
        putString(values, CONTACT_ID, String.valueOf(contact.getId()));
        putString(values, CONTACT_NAME, contact.getName());
        putString(values, CONTACT_FUNCTION, contact.getTitle());
        putString(values, CONTACT_PHONE, contact.getPhone());
        putString(values, CONTACT_EMAIL, contact.getEmail());

        putString(values, INSCRICAO_ESTADUAL, client.getIe());
        putString(values, SUFRAMA, client.getSuframa());
        putString(values, CLIENT_RG, client.getRg());
        putString(values, CLIENT_BIRTH_DATE, client.getBirthDate());
        putString(values, CLIENT_FILIATION, client.getFiliation());

        // A value of 0 is read as "no position". For example, latitude 0.0 with longitude -46.6
        // sends only the longitude key. Each coordinate is checked on its own.
        if (client.getGpsLatitude() != 0) {
            putString(values, CLIENT_LATITUDE, String.valueOf(client.getGpsLatitude()));
        }
        if (client.getGpsLongitude() != 0) {
            putString(values, CLIENT_LONGITUDE, String.valueOf(client.getGpsLongitude()));
        }

        // Pricing table and category ids are always sent as text, whatever their value.
        putString(values, CLIENT_PRICING_TABLE_ID, String.valueOf(client.getPricingTableId()));
        putString(values, CLIENT_CUSTOMER_CATEGORY_ID, String.valueOf(client.getCategoryId()));

        return values;
    }

    /**
     * Single point of encoding, so every key in the map carries a value in the same form.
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

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }
}
