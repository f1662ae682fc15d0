/*
 * Holds one client record and moves it between three forms: a pipe-delimited server line, a row in
 * the local client table, and display strings. buildFromServerString reads fields by position: a
 * fixed head, an optional shipping address, then an optional tail that stops wherever the line
 * ends. getContentValues writes the data by column name, while buildFromCursor reads it back
 * purely by column index, so it depends on the order of the columns the cursor selects. Day counts
 * use Integer.MAX_VALUE for never and 0 for the last 24 hours, both when parsing server text and
 * in the formatted getters.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.utils.AddressUtils;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.util.ServerUtils;

import java.util.Locale;

public class Client extends UpdatableSQLable {

    /**
     * Display name of the default locale's country, computed once when the class loads;
     * formatedAddress compares stored countries against it ignoring case, so a locale change later
     * in the process is not picked up here.
     */
    private final static String currentCountry = Locale.getDefault().getDisplayCountry();

    private int id;
    private String cnpj;
    private String name;
    private String phone;
    private String fax;
    private String email;
    private double gpsLatitude;
    private double gpsLongitude;
    private float creditLimit;
    private String notes;
    private int scheduledVisitId;
    private String lastOrderApprovalStatus;
    private String lastOrderShippingStatus;
    private String lastOrderBillingStatus;
    private String lastOrderValue;
    private String code;
    private String codeVelis;
    /**
     * Integer.MAX_VALUE stands for never visited and 0 for within the last 24 hours, as produced
     * by parseDaysWithoutVisit and read by getDaysWithoutVisitFormated; daysWithoutOrder follows
     * the same convention.
     */
    private int daysWithoutVisit;
    private int daysWithoutOrder;
    private boolean blocked;

    private String corporateName;
    private Integer categoryId;
    private Integer pricingTableId;
    private String ie;
    private String rg;
    private String birthDate;
    private String filiation;
    private Integer defaultPaymentTermsId;
    private Integer defaultPaymentFormsId;
    private Integer pipelineStageId;
    private float ponderedAverageDelayValue;
    private float ponderedIndexDelayValue;
    private Integer statusId;
    private String oldestReceivableDate;
    /**
     * Either address may be null: the server parser skips them on short lines, and
     * buildAddressFromCursor returns null when the stored street is empty.
     */
    private Address billingAddress;
    private Address shippingAddress;

    private Integer icmsStExceptionId;

    private String payTermsIds;
    private String payFormsIds;

    /**
     * These boxed values stay null until a server line long enough to reach them in its optional
     * tail is parsed, or a cursor row is read.
     */
    private Double cashbackPercent;
    private Double cashbackBalanceAvailable;
    private Double cashbackBalancePending;
    private Double distanceAux;
    private Double creditLimitUsed;
    private Integer distributorId;

    private String suframa;

    public Double distanceFromUser;
    public String  distanceFromUserFormated;
    public String place;

    @Override
    public Client newInstance() {
        return new Client();
    }

    @Override
    public String getTableName() {
        return DatabaseHelper.Table.CLIENT.tableName;
    }

    @Override
    public ContentValues getContentValues() {
        // Columns are put by name, so the order here does not matter for writing; buildFromCursor,
        // however, reads by position and must follow the table's column order.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", id);
        contentValues.put("CODE", code);
        contentValues.put("CODE_VELIS", codeVelis);
        contentValues.put("CNPJ", cnpj);
        // Stores a digits-only copy next to the formatted CNPJ; IE gets the same treatment under
        // IE_ONLY_NUMBER.
        contentValues.put("CNPJ_ONLY_NUMBER", TextUtils.removeNonDigits(cnpj));
        contentValues.put("NAME", name);
        contentValues.put("CORPORATE_NAME", corporateName);
        // Address columns are put only when the address exists; with a null address they are
        // absent from the values, so an update through these values leaves the stored address
        // columns as they were instead of clearing them.
        if (billingAddress != null) {
            contentValues.put("STREET", billingAddress.getStreet());
            contentValues.put("NUMBER", billingAddress.getNumber());
            contentValues.put("COMPLEMENT", billingAddress.getComplement());
            contentValues.put("DISTRICT", billingAddress.getDistrict());
            contentValues.put("CITY", billingAddress.getCity());
            contentValues.put("STATE", billingAddress.getState());
            contentValues.put("COUNTRY", billingAddress.getCountry());
            contentValues.put("ZIP", billingAddress.getZip());
        }
        if (shippingAddress != null) {
            contentValues.put("SHIPPING_STREET", shippingAddress.getStreet());
            contentValues.put("SHIPPING_NUMBER", shippingAddress.getNumber());
            contentValues.put("SHIPPING_COMPLEMENT", shippingAddress.getComplement());
            contentValues.put("SHIPPING_DISTRICT", shippingAddress.getDistrict());
            contentValues.put("SHIPPING_CITY", shippingAddress.getCity());
            contentValues.put("SHIPPING_STATE", shippingAddress.getState());
            contentValues.put("SHIPPING_COUNTRY", shippingAddress.getCountry());
            contentValues.put("SHIPPING_ZIP", shippingAddress.getZip());
        }
        contentValues.put("PHONE", phone);
        contentValues.put("FAX", fax);
        contentValues.put("EMAIL", email);
        contentValues.put("GPS_LATITUDE", gpsLatitude);
        contentValues.put("GPS_LONGITUDE", gpsLongitude);
        contentValues.put("CREDIT_LIMIT", creditLimit);
        contentValues.put("PONDERED_AVERAGE_DELAY", ponderedAverageDelayValue);
        contentValues.put("PONDERED_INDEX_DELAY", ponderedIndexDelayValue);
        contentValues.put("LAST_ORDER_APPROVAL_STATUS", lastOrderApprovalStatus);
        contentValues.put("LAST_ORDER_SHIPPING_STATUS", lastOrderShippingStatus);
        contentValues.put("LAST_ORDER_BILLING_STATUS", lastOrderBillingStatus);
        contentValues.put("LAST_ORDER_VALUE", lastOrderValue);
        contentValues.put("SCHEDULED_VISIT_ID", scheduledVisitId);
        contentValues.put("DAYS_WITHOUT_VISIT", daysWithoutVisit);
        contentValues.put("MORE_DETAILS", notes);
        // Stored as 1 or 0; buildFromCursor treats only 1 as blocked.
        contentValues.put("BLOCKED", blocked ? 1 : 0);
        // Boxed fields that were never set are put as null, so the column receives SQL NULL.
        contentValues.put("CATEGORY_ID", categoryId);
        contentValues.put("PRICING_TABLE_ID", pricingTableId);
        contentValues.put("IE", ie);
        contentValues.put("SUFRAMA", suframa);
        contentValues.put("IE_ONLY_NUMBER", TextUtils.removeNonDigits(ie));
        contentValues.put("RG", rg);
        contentValues.put("BIRTHDATE", birthDate);
        contentValues.put("FILIATION", filiation);
        contentValues.put("DEFAULT_PAYMENT_TERMS_ID", defaultPaymentTermsId);
        contentValues.put("DEFAULT_PAYMENT_FORMS_ID", defaultPaymentFormsId);
        contentValues.put("PIPELINE_STAGE_ID", pipelineStageId);
        contentValues.put("STATUS_ID", statusId);
        contentValues.put("OLDEST_RECEIVABLE_DATE", oldestReceivableDate);
        contentValues.put("ICMS_ST_EXCEPTION_ID", icmsStExceptionId);
        contentValues.put("PAY_TERMS_IDS", payTermsIds);
        contentValues.put("PAY_FORMS_IDS", payFormsIds);
        contentValues.put("CASHBACK_PERCENT", cashbackPercent);
        contentValues.put("CASHBACK_BALANCE_AVAILABLE", cashbackBalanceAvailable);
        contentValues.put("CASHBACK_BALANCE_PENDING", cashbackBalancePending);
        contentValues.put("DAYS_WITHOUT_ORDER", daysWithoutOrder);
        contentValues.put("CREDIT_LIMIT_USED", creditLimitUsed);
        contentValues.put("DISTRIBUTOR_ID", distributorId);
        return contentValues;
    }

    @Override
    public Client buildFromServerString(String serverString) {
        // The split pattern is a regular expression, hence the escaped pipe. The first five fields
        // (id, code, CNPJ, name, corporate name) are read without any length check.
        String[] serverStringSplit = android.text.TextUtils.split(serverString, "\\|");
        int idx = 0;
        setId(ServerUtils.toInt(serverStringSplit[idx++]));
        setCode(ServerUtils.decode(serverStringSplit[idx++]));
        setCnpj(ServerUtils.decode(serverStringSplit[idx++]));
        setName(ServerUtils.decode(serverStringSplit[idx++]));
        setCorporateName(ServerUtils.decode(serverStringSplit[idx++]));
        // Needs five head fields plus eight billing fields, so at least 13; a shorter line yields
        // a client with only id, code, CNPJ and names set.
        if (serverStringSplit.length < idx + 8) { // don't even try when there is not enough params
            return this;
        }
        billingAddress = buildAddressFromServerString(serverStringSplit, idx);
        idx += 8;
        // A line of 40 or more fields is taken to carry a shipping address at indexes 13 to 20: 5
        // head + 8 billing + 8 shipping + 19 mandatory fields = 40. Shorter lines go straight to
        // the phone field at index 13.
        if (serverStringSplit.length >= 40) {
            shippingAddress = buildAddressFromServerString(serverStringSplit, idx);
            idx += 8;
        }
        // The next 19 fields, phone through pipeline stage, are read without length checks;
        // without a shipping address they occupy indexes 13 to 31.
        setPhone(ServerUtils.decode(serverStringSplit[idx++]));
        setFax(ServerUtils.decode(serverStringSplit[idx++]));
        setEmail(ServerUtils.decode(serverStringSplit[idx++]));
        setGpsLatitude(ServerUtils.toDouble(serverStringSplit[idx++]));
        setGpsLongitude(ServerUtils.toDouble(serverStringSplit[idx++]));
        setCreditLimit(ServerUtils.toFloat(serverStringSplit[idx++]));
        // The four last-order fields are stored raw, without passing through ServerUtils.decode
        // like their neighbours.
        setLastOrderApprovalStatus(serverStringSplit[idx++]);
        setLastOrderShippingStatus(serverStringSplit[idx++]);
        setLastOrderBillingStatus(serverStringSplit[idx++]);
        setLastOrderValue(serverStringSplit[idx++]);
        setScheduledVisitId(ServerUtils.toInt(serverStringSplit[idx++]));
        // Day counts arrive as text and become numbers through parseDaysWithoutVisit.
        setDaysWithoutVisit(parseDaysWithoutVisit(serverStringSplit[idx++]));
        setNotes(ServerUtils.decode(serverStringSplit[idx++]));
        // Only the exact text "1" marks the client blocked; any other value, including "true",
        // leaves it unblocked.
        setBlocked("1".equals(serverStringSplit[idx++]));
        setCategoryId(ServerUtils.toInt(serverStringSplit[idx++]));
        setPricingTableId(ServerUtils.toInt(serverStringSplit[idx++]));
        setDefaultPaymentTermsId(ServerUtils.toInt(serverStringSplit[idx++]));
        setDefaultPaymentFormsId(ServerUtils.toInt(serverStringSplit[idx++]));
        setPipelineStageId(ServerUtils.toInt(serverStringSplit[idx++]));
        // From here every field is optional: each check stops parsing once the line runs out, so a
        // line may end after any of the 17 tail fields and the remaining fields keep their current
        // values.
        if (idx >= serverStringSplit.length) {
            return this;
        }
        setStatusId(ServerUtils.toInt(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setIe(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setPonderedAverageDelayValue(ServerUtils.toFloat(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setPonderedIndexDelayValue(ServerUtils.toFloat(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setOldestReceivableDate(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setIcmsStExceptionId(ServerUtils.toInt(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setCodeVelis(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setPayTermsIds(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setPayFormsIds(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setSuframa(ServerUtils.decode(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setCashbackPercent(ServerUtils.toDouble(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setCashbackBalanceAvailable(ServerUtils.toDouble(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setCashbackBalancePending(ServerUtils.toDouble(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        // Days without an order share the text format and the sentinel values of days without a
        // visit.
        setDaysWithoutOrder(parseDaysWithoutVisit(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setCreditLimitUsed(ServerUtils.toDouble(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        setDistributorId(ServerUtils.toInt(serverStringSplit[idx++]));

        if (idx >= serverStringSplit.length) {
            return this;
        }
        // The last tail field, when present, replaces the category id read earlier at the category
        // position; idx is not advanced because nothing follows.
        setCategoryId(ServerUtils.toInt(serverStringSplit[idx]));
        return this;
    }

    /**
     * Reads eight consecutive fields from idxParam in the order street, number, complement,
     * district, city, state, country, zip. idx is a local copy, so the caller advances its own
     * index by 8.
     */
    private Address buildAddressFromServerString(String[] serverStringSplit, int idxParam) {
        int idx = idxParam;
        Address address = new Address();
        address.setStreet(ServerUtils.decode(serverStringSplit[idx++]));
        address.setNumber(ServerUtils.decode(serverStringSplit[idx++]));
        address.setComplement(ServerUtils.decode(serverStringSplit[idx++]));
        address.setDistrict(ServerUtils.decode(serverStringSplit[idx++]));
        // The city alone goes through ServerUtils.formatName before decoding.
        address.setCity(ServerUtils.decode(ServerUtils.formatName(serverStringSplit[idx++])));
        address.setState(ServerUtils.decode(serverStringSplit[idx++]));
        address.setCountry(ServerUtils.decode(serverStringSplit[idx++]));
        String zip = ServerUtils.decode(serverStringSplit[idx++]);
        // A lone dash marks a missing ZIP and is stored as an empty string.
        if ("-".equals(zip)) {
            zip = "";
        }
        address.setZip(zip);
        return address;
    }

    /**
     * Turns day text into a count. Null, or text containing the never marker, gives
     * Integer.MAX_VALUE; text containing "24hs" gives 0. Otherwise the number before the first
     * space is taken, e.g. "15 dias" gives 15. Text with no space makes indexOf return -1 and
     * substring throw, and a non-numeric prefix throws NumberFormatException; both are caught and
     * also give Integer.MAX_VALUE.
     */
    private int parseDaysWithoutVisit(String daysWithoutVisit) {
        try {
            if (daysWithoutVisit == null) {
                return Integer.MAX_VALUE;
            }
            if (daysWithoutVisit.contains("Nunca ")) {
                return Integer.MAX_VALUE;
            }
            if (daysWithoutVisit.contains("24hs")) {
                return 0;
            }
            return Integer.parseInt(daysWithoutVisit.substring(0, daysWithoutVisit.indexOf(" ")));
        } catch (Exception ignored) {
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public Client buildFromCursor(Cursor cursor) {
        int idx = 0;
        setId(cursor.getInt(idx++));
        setCode(cursor.getString(idx++));
        setCodeVelis(cursor.getString(idx++));
        setCnpj(cursor.getString(idx++));
        // Skips the column that follows CNPJ; it is not read back into the object.
        idx++;
        setName(cursor.getString(idx++));
        setCorporateName(cursor.getString(idx++));
        billingAddress = buildAddressFromCursor(cursor, idx);
        idx += 8;
        shippingAddress = buildAddressFromCursor(cursor, idx);
        idx += 8;
        setPhone(cursor.getString(idx++));
        setFax(cursor.getString(idx++));
        setEmail(cursor.getString(idx++));
        setGpsLatitude(cursor.getDouble(idx++));
        setGpsLongitude(cursor.getDouble(idx++));
        setCreditLimit(cursor.getFloat(idx++));
        setLastOrderApprovalStatus(cursor.getString(idx++));
        setLastOrderShippingStatus(cursor.getString(idx++));
        setLastOrderBillingStatus(cursor.getString(idx++));
        setLastOrderValue(cursor.getString(idx++));
        setScheduledVisitId(cursor.getInt(idx++));
        setDaysWithoutVisit(cursor.getInt(idx++));
        setNotes(cursor.getString(idx++));
        setBlocked(cursor.getInt(idx++) == 1);
        int categoryId = cursor.getInt(idx++);
        // Negative stored ids for category and pricing table become null.
        setCategoryId(categoryId < 0 ? null : categoryId);
        int pricingTableId = cursor.getInt(idx++);
        setPricingTableId(pricingTableId < 0 ? null : pricingTableId);
        setIe(cursor.getString(idx++));
        // Skips the column that follows IE; it is not read back into the object.
        idx++;
        setSuframa(cursor.getString(idx++));
        setRg(cursor.getString(idx++));
        setBirthDate(cursor.getString(idx++));
        setFiliation(cursor.getString(idx++));
        int paymentTermsId = cursor.getInt(idx++);
        // Payment term and form ids of zero or below become -1, not null, unlike category, pricing
        // table and distributor.
        setDefaultPaymentTermsId(paymentTermsId > 0 ? paymentTermsId : -1);
        int paymentFormsId = cursor.getInt(idx++);
        setDefaultPaymentFormsId(paymentFormsId > 0 ? paymentFormsId : -1);
        setPipelineStageId(cursor.getInt(idx++));
        setStatusId(cursor.getInt(idx++));
        setPonderedAverageDelayValue(cursor.getFloat(idx++));
        setPonderedIndexDelayValue(cursor.getFloat(idx++));
        setOldestReceivableDate(cursor.getString(idx++));
        setIcmsStExceptionId(cursor.getInt(idx++));
        setPayTermsIds(cursor.getString(idx++));
        setPayFormsIds(cursor.getString(idx++));
        setCashbackPercent(cursor.getDouble(idx++));
        setCashbackBalanceAvailable(cursor.getDouble(idx++));
        setCashbackBalancePending(cursor.getDouble(idx++));
        setDaysWithoutOrder(cursor.getInt(idx++));
        setCreditLimitUsed(cursor.getDouble(idx++));
        // The last column is read without advancing idx; distributor ids of zero or below become
        // null.
        int distributorId = cursor.getInt(idx);
        setDistributorId(distributorId > 0 ? distributorId : null);
        return this;
    }

    /**
     * Reads eight columns from idxParam in address order. An empty street, as judged by
     * TextUtils.isEmpty, returns null before the other seven columns are read, so an address
     * without a street is treated as absent. Static, so it touches no Client state.
     */
    public static Address buildAddressFromCursor(Cursor cursor, int idxParam) {
        int idx = idxParam;
        Address address = new Address();
        address.setStreet(cursor.getString(idx++));
        if (TextUtils.isEmpty(address.getStreet())) {
            return null;
        }
        address.setNumber(cursor.getString(idx++));
        address.setComplement(cursor.getString(idx++));
        address.setDistrict(cursor.getString(idx++));
        address.setCity(cursor.getString(idx++));
        address.setState(cursor.getString(idx++));
        address.setCountry(cursor.getString(idx++));
        address.setZip(cursor.getString(idx));
        return address;
    }

    public String formatedBillingAddress() {
        return formatedAddress(billingAddress);
    }

    public String formatedShippingAddress() {
        return formatedAddress(shippingAddress);
    }

    /**
     * Builds the display text from a copy, so the stored address is not changed when the country
     * is blanked. A null address gives an empty string. The ZIP is not copied, so the copy passed
     * to AddressUtils.toString carries none.
     */
    private String formatedAddress(Address address) {
        if (address == null) {
            return "";
        }
        Address addressCopy = new Address();
        addressCopy.setStreet(address.getStreet());
        addressCopy.setNumber(address.getNumber());
        addressCopy.setComplement(address.getComplement());
        addressCopy.setDistrict(address.getDistrict());
        addressCopy.setCity(address.getCity());
        addressCopy.setState(address.getState());
        // A country equal to the device's country, ignoring case, is dropped from the text. A null
        // country makes equalsIgnoreCase return false, so the copy keeps null.
        if (currentCountry.equalsIgnoreCase(address.getCountry())) {
            addressCopy.setCountry("");
        } else {
            addressCopy.setCountry(address.getCountry());
        }
        return AddressUtils.toString(addressCopy);
    }

    /**
     * @return the id
     */
    @Override
    public final int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public final void setId(int id) {
        this.id = id;
    }

    /**
     * @return the cnpj
     */
    public final String getCnpj() {
        return cnpj;
    }

    /**
     * @param cnpj the cnpj to set
     */
    public final void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    /**
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return the phone
     */
    public final String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public final void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the fax
     */
    public final String getFax() {
        return fax;
    }

    /**
     * @param fax the fax to set
     */
    public final void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * @return the email
     */
    public final String getEmail() {
        return email;
    }

    /**
     * @param email the email to set
     */
    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the gpsLatitude
     */
    public final double getGpsLatitude() {
        return gpsLatitude;
    }

    /**
     * @param gpsLatitude the gpsLatitude to set
     */
    public final void setGpsLatitude(double gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    /**
     * @return the gpsLongitude
     */
    public final double getGpsLongitude() {
        return gpsLongitude;
    }

    /**
     * @param gpsLongitude the gpsLongitude to set
     */
    public final void setGpsLongitude(double gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    /**
     * @return the creditLimit
     */
    public final float getCreditLimit() {
        return creditLimit;
    }

    /**
     * @param creditLimit the creditLimit to set
     */
    public final void setCreditLimit(float creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * @return the notes
     */
    public final String getNotes() {
        return notes;
    }

    /**
     * @param notes the notes to set
     */
    public final void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * @return the scheduledVisitId
     */
    public final int getScheduledVisitId() {
        return scheduledVisitId;
    }

    /**
     * @param scheduledVisitId the scheduledVisitId to set
     */
    public final void setScheduledVisitId(int scheduledVisitId) {
        this.scheduledVisitId = scheduledVisitId;
    }

    public String getLastOrderApprovalStatus() {
        return lastOrderApprovalStatus;
    }

    public void setLastOrderApprovalStatus(String lastOrderApprovalStatus) {
        this.lastOrderApprovalStatus = lastOrderApprovalStatus;
    }

    public String getLastOrderShippingStatus() {
        return lastOrderShippingStatus;
    }

    public void setLastOrderShippingStatus(String lastOrderShippingStatus) {
        this.lastOrderShippingStatus = lastOrderShippingStatus;
    }

    public String getLastOrderBillingStatus() {
        return lastOrderBillingStatus;
    }

    public void setLastOrderBillingStatus(String lastOrderBillingStatus) {
        this.lastOrderBillingStatus = lastOrderBillingStatus;
    }

    public String getLastOrderValue() {
        return lastOrderValue;
    }

    public void setLastOrderValue(String lastOrderValue) {
        this.lastOrderValue = lastOrderValue;
    }

    public String getCode() {
        return code;
    }

    /**
     * Builds the id and code label. The id is included only when positive, and " / " is added only
     * when a code follows. E.g. id 42 with a code gives "42 / " plus the code, id 0 with a code
     * gives the code alone, id 42 with no code gives "42", and neither gives an empty string.
     */
    public String getIdAndCode() {
        String idAndCode = "";
        boolean hasId = getId() > 0;
        String codeOrVelisCode = TextUtils.firstNotEmpty(getCodeVelis(), getCode());
        boolean hasCode = !TextUtils.isEmpty(codeOrVelisCode);
        if (hasId) {
            idAndCode += getId();
            if (hasCode) {
                idAndCode += " / ";
            }
        }
        if (hasCode) {
            // TextUtils.removeCheckSum is applied only when codeVelis is empty; otherwise the
            // value from firstNotEmpty is used unchanged.
            idAndCode += TextUtils.isEmpty(getCodeVelis()) ? TextUtils.removeCheckSum(codeOrVelisCode) : codeOrVelisCode;
        }
        return idAndCode;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDaysWithoutVisit() {
        return daysWithoutVisit;
    }

    public void setDaysWithoutVisit(int daysWithoutVisit) {
        this.daysWithoutVisit = daysWithoutVisit;
    }

    public int getDaysWithoutOrder() {
        return daysWithoutOrder;
    }

    public void setDaysWithoutOrder(int daysWithoutOrder) {
        this.daysWithoutOrder = daysWithoutOrder;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public String getCorporateName() {
        return corporateName;
    }

    public void setCorporateName(String corporateName) {
        this.corporateName = corporateName;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public Integer getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(Integer pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    public String getRg() {
        return rg;
    }

    public void setRg(String rg) {
        this.rg = rg;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getFiliation() {
        return filiation;
    }

    public void setFiliation(String filiation) {
        this.filiation = filiation;
    }

    public String getIe() {
        return ie;
    }

    public void setIe(String ie) {
        this.ie = ie;
    }

    public Integer getDefaultPaymentTermsId() {
        return defaultPaymentTermsId;
    }

    public void setDefaultPaymentTermsId(Integer defaultPaymentTermsId) {
        this.defaultPaymentTermsId = defaultPaymentTermsId;
    }

    public Integer getDefaultPaymentFormsId() {
        return defaultPaymentFormsId;
    }

    public void setDefaultPaymentFormsId(Integer defaultPaymentFormsId) {
        this.defaultPaymentFormsId = defaultPaymentFormsId;
    }

    public Integer getPipelineStageId() {
        return pipelineStageId;
    }

    /**
     * Takes a primitive, so this setter can never store null in the Integer field.
     */
    public void setPipelineStageId(int pipelineStageId) {
        this.pipelineStageId = pipelineStageId;
    }

    public double getDistanceAux() {
        return distanceAux;
    }

    public void setDistanceAux(double distanceAux) {
        this.distanceAux = distanceAux;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    /**
     * Reverses the day-count sentinels for display: Integer.MAX_VALUE gives the never-visited
     * text, 0 gives the last-24-hours text, and any other value N gives N followed by " dias",
     * e.g. 15 gives "15 dias".
     */
    public String getDaysWithoutVisitFormated() {
        if (daysWithoutVisit == Integer.MAX_VALUE) {
            return "Nunca visitado";
        }
        if (daysWithoutVisit == 0) {
            return "Últimas 24h";
        }
        return daysWithoutVisit + " dias";
    }

    /**
     * Same rules as getDaysWithoutVisitFormated, with its own never text for orders.
     */
    public String getDaysWithoutOrderFormated() {
        if (daysWithoutOrder == Integer.MAX_VALUE) {
            return "Nunca fez pedido";
        }
        if (daysWithoutOrder == 0) {
            return "Últimas 24h";
        }
        return daysWithoutOrder + " dias";
    }

    public void setPonderedAverageDelayValue(float ponderedAverageDelayValue) {
        this.ponderedAverageDelayValue = ponderedAverageDelayValue;
    }

    public void setPonderedIndexDelayValue(float ponderedIndexDelayValue) {
        this.ponderedIndexDelayValue = ponderedIndexDelayValue;
    }

    /**
     * Boxes a primitive float, so the result is never null, unlike getters that return wrapper
     * fields directly.
     */
    public Float getPonderedAverageDelayValue() {
        return ponderedAverageDelayValue;
    }

    public Float getPonderedIndexDelayValue() {
        return ponderedIndexDelayValue;
    }

    public String getOldestReceivableDate() {
        return oldestReceivableDate;
    }

    public void setOldestReceivableDate(String oldestReceivableDate) {
        this.oldestReceivableDate = oldestReceivableDate;
    }

    public void setBillingAddress(Address address) {
        this.billingAddress = address;
    }

    public void setShippingAddress(Address address) {
        this.shippingAddress = address;
    }

    /**
     * May return null; see the address field rules.
     */
    public Address getBillingAddress() {
        return billingAddress;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    public Integer getIcmsStExceptionId() {
        return icmsStExceptionId;
    }

    public void setIcmsStExceptionId(Integer icmsStExceptionId) {
        this.icmsStExceptionId = icmsStExceptionId;
    }

    public void setCodeVelis(String codeVelis) {
        this.codeVelis = codeVelis;
    }

    public String getCodeVelis() {
        return codeVelis;
    }

    public String getPayFormsIds() {
        return payFormsIds;
    }

    public String getPayTermsIds() {
        return payTermsIds;
    }

    public void setPayFormsIds(String payFormsIds) {
        this.payFormsIds = payFormsIds;
    }

    public void setPayTermsIds(String payTermsIds) {
        this.payTermsIds = payTermsIds;
    }

    public Double getCashbackPercent() {
        return cashbackPercent;
    }

    public void setCashbackPercent(Double cashbackPercent) {
        this.cashbackPercent = cashbackPercent;
    }

    public Double getCashbackBalancePending() {
        return cashbackBalancePending;
    }

    public void setCashbackBalancePending(Double cashbackBalancePending) {
        this.cashbackBalancePending = cashbackBalancePending;
    }

    public Double getCashbackBalanceAvailable() {
        return cashbackBalanceAvailable;
    }

    public void setCashbackBalanceAvailable(Double cashbackBalanceAvailable) {
        this.cashbackBalanceAvailable = cashbackBalanceAvailable;
    }

    public String getSuframa() {
        return suframa;
    }

    public void setSuframa(String suframa) {
        this.suframa = suframa;
    }

    public Double getCreditLimitUsed() {
        return creditLimitUsed;
    }

    public void setCreditLimitUsed(Double creditLimitUsed) {
        this.creditLimitUsed = creditLimitUsed;
    }

    public Integer getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(Integer distributorId) {
        this.distributorId = distributorId;
    }
}
