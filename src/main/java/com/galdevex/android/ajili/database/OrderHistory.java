/*
 * Holds one order-history record as a persisted entity and converts it to and from the server's
 * pipe-delimited text line. buildFromServerString splits a line, reads fields 0 to 22 by fixed
 * position, then reads each later field only while the line still has one. toServerString writes
 * the same 54 values in the same order, so the two methods must change together. equals and
 * hashCode both compare that serialized line. The freight carrier id and freight ETA setters turn
 * a null into -1.
 */
package com.galdevex.android.ajili.database;

import android.text.TextUtils;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

import static com.galdevex.android.ajili.util.ServerUtils.decode;
import static com.galdevex.android.ajili.util.ServerUtils.encode;
import static com.galdevex.android.ajili.util.ServerUtils.formatName;
import static com.galdevex.android.ajili.util.ServerUtils.parseDouble;
import static com.galdevex.android.ajili.util.ServerUtils.toBoolean;
import static com.galdevex.android.ajili.util.ServerUtils.toDouble;
import static com.galdevex.android.ajili.util.ServerUtils.toFloat;
import static com.galdevex.android.ajili.util.ServerUtils.toInt;

@Entity
public class OrderHistory implements EntityFromServer {

    /**
     * Primary key of the entity and the first field of the server line.
     */
    @Id
    private int id;
    @Column
    private String clientName;
    @Column
    private int distributorId;
    @Column
    private int clientId;
    @Column
    private float totalValue;
    @Column
    private float totalDiscount;
    @Column
    private String orderNumber;
    @Column
    private String codeOrder;
    @Column
    private String date;
    @Column
    private String dateob;
    @Column
    private String payTerms;
    @Column
    private float valueDiscount;
    @Column
    private Double totalTaxValue;
    @Column
    private float percentDiscount0;
    @Column
    private float percentDiscount1;
    @Column
    private float percentDiscount2;
    @Column
    private float percentDiscount3;
    @Column
    private float percentDiscount4;
    @Column
    private float percentDiscount;
    @Column
    private int commodityPricingId;
    @Column
    private int approvalStatusId;
    @Column
    private String approvalStatus;
    @Column
    private String shippingStatus;
    @Column
    private String billingStatus;
    @Column
    private String customApprovalStatusName;
    @Column
    private String freightCarrierName;
    @Column
    private String freightCarrierFederalId;
    /**
     * Holds -1, not 0, when setFreightCarrierId receives null. It stays 0 when the server line is
     * too short to reach its position.
     */
    @Column
    private int freightCarrierId;
    @Column
    private String freightType;
    /**
     * Follows the same rule as freightCarrierId: -1 after a null is set, 0 if never set.
     */
    @Column
    private int freightEta;
    @Column
    private String carrierPhone;
    @Column
    private float salesmanDiscountValue;

    @Column
    private int payTermsId;
    @Column
    private String payForms;
    @Column
    private int payFormsId;
    @Column
    private String notes;
    @Column
    private int palletize;
    @Column
    private Double comissionValue;
    @Column
    private Double totalWeight;
    @Column
    private Double freightValue;
    @Column
    private String deliveryDate;
    @Column
    private String notesErp;
    @Column
    private String contactName;
    @Column
    private int contactId;
    @Column
    private int pricingTableId;
    /**
     * Boolean wrapper, so toServerString writes it as "true", "false" or "null", and a line too
     * short to include it leaves it null.
     */
    @Column
    private Boolean isQuotation;
    @Column
    private String extras;
    @Column
    private Boolean delivered;
    @Column
    private int salesOrderTypeId;
    @Column
    private float cashbackEarned;
    @Column
    private float cashbackSpent;
    @Column
    private Boolean payWithCashbackBalance;
    @Column
    private String salesmanName;
    @Column
    private Boolean suggested;

    /**
     * Two orders are equal when their serialized lines match, so every serialized field counts,
     * including names after formatName and floats as Java prints them. Each call builds both full
     * strings.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof OrderHistory) {
            OrderHistory target = (OrderHistory)obj;
            return toServerString().equals(target.toServerString());
        }
        return false;
    }

    /**
     * Hashes the same string that equals compares, which keeps hashCode consistent with equals for
     * use in sets and maps.
     */
    @Override
    public int hashCode() {
        return toServerString().hashCode();
    }

    /**
     * Ignores the state of the instance it is called on and returns a new OrderHistory filled from
     * the source line. Positions 0 to 22 are mandatory; the rest are optional and read strictly in
     * order.
     */
    @Override
    public OrderHistory buildFromServerString(String source) {
        OrderHistory order = new OrderHistory();
        // The pattern is a regular expression, so the pipe is escaped to match a literal "|" and
        // not act as alternation.
        String[] fields = TextUtils.split(source, "\\|");
        order.setId(toInt(fields[0]));
        // Text fields go through decode, matching the encode calls in toServerString. Date fields
        // at positions 2, 23 and 28 are stored raw on both sides.
        order.setOrderNumber(decode(fields[1]));
        order.setDate(fields[2]);
        // The stored name is whatever formatName returns for the decoded text, which need not be
        // the raw decoded value.
        order.setClientName(formatName(decode(fields[3])));
        // Uses Integer.parseInt directly, not toInt, so a non-numeric client id throws
        // NumberFormatException and aborts the whole parse.
        order.setClientId(Integer.parseInt(fields[4]));
        order.setTotalValue(toFloat(fields[5]));
        order.setTotalDiscount(toFloat(fields[6]));
        order.setValueDiscount(toFloat(fields[7]));
        order.setPercentDiscount(toFloat(fields[8]));
        order.setApprovalStatus(decode(fields[9]));
        order.setShippingStatus(decode(fields[10]));
        order.setBillingStatus(decode(fields[11]));
        order.setPayTerms(decode(fields[12]));
        order.setPayTermsId(toInt(fields[13]));
        order.setPayForms(decode(fields[14]));
        order.setPayFormsId(toInt(fields[15]));
        order.setNotes(decode(fields[16]));
        order.setContactName(formatName(decode(fields[17])));
        order.setContactId(toInt(fields[18]));
        order.setPricingTableId(toInt(fields[19]));
        order.setPalletize(toInt(fields[20]));
        order.setComissionValue(toDouble(21, fields));
        order.setTotalWeight(toDouble(22, fields));
        // From here each field is read only if the line reaches its position, and index advances
        // one step per field. For example, a 25-field line sets dateob (23) and approvalStatusId
        // (24) and stops. totalTaxValue, freightValue and the later fields keep their defaults: 0
        // for primitives, null for String and wrapper types.
        int index = 23;
        if(index < fields.length) {
            order.setDateob(fields[index]);
            index++;
        }
        if(index < fields.length) {
            order.setApprovalStatusId(toInt(index, fields));
            index++;
        }
        if(index < fields.length) {
            order.setTotalTaxValue(toDouble(index, fields));
            index++;
        }
        if(index < fields.length) {
            order.setFreightValue(parseDouble(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCodeOrder(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setDeliveryDate(fields[index]);
            index++;
        }
        if(index < fields.length) {
            order.setNotesErp(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCustomApprovalStatusName(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setQuotation(toBoolean(fields[index]));
            index++;
        }
        if(index < fields.length) {
            // The post-increment consumes the position before the value is examined. Without it,
            // every later field would shift by one.
            String val = fields[index++];
            // The literal text "null" and a null entry both become a null Integer, which
            // setFreightCarrierId then stores as -1.
            order.setFreightCarrierId(val == null || "null".equals(val) ? null : toInt(val));
        }
        if(index < fields.length) {
            order.setFreightCarrierName(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setFreightCarrierFederalId(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setFreightType(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            // Freight ETA is passed to an Integer setter, so a null result of toInt would be
            // stored as -1.
            order.setFreightEta(toInt(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCarrierPhone(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setExtras(decode(fields[index]));
            index++;
        }
        // The discount tiers arrive as 1, 2, 3, 4, then commodityPricingId, then tier 0. This
        // order must match toServerString exactly, because a swap would silently put values into
        // the wrong fields.
        if(index < fields.length) {
            order.setPercentDiscount1(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setPercentDiscount2(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setPercentDiscount3(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setPercentDiscount4(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCommodityPricingId(toInt(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setPercentDiscount0(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setSalesmanDiscountValue(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setDelivered(toBoolean(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setSalesOrderTypeId(toInt(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCashbackEarned(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setCashbackSpent(toFloat(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setPayWithCashbackBalance(toBoolean(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setSalesmanName(decode(fields[index]));
            index++;
        }
        if(index < fields.length) {
            order.setDistributorId(toInt(fields[index]));
            index++;
        }
        // Position 53 is the last one read. Anything after it, including text after the trailing
        // pipe that toServerString writes, is ignored.
        if(index < fields.length) {
            order.setSuggested(toBoolean(fields[index]));
        }
        return order;
    }

    /**
     * Builds the line in exactly the order buildFromServerString reads it, so any new field must
     * be appended at the end of both methods. Null String fields reach the output through encode.
     * Null Double and Boolean fields appear as the text "null", and a non-null float appears with
     * Java's float formatting, such as "12.5". The string ends with a pipe after the last field.
     */
    public String toServerString() {
        return id + "|" +
                encode(orderNumber) + "|" +
                date + "|" +
                encode(clientName) + "|" +
                clientId + "|" +
                totalValue + "|" +
                totalDiscount + "|" +
                valueDiscount + "|" +
                percentDiscount + "|" +
                encode(approvalStatus) + "|" +
                encode(shippingStatus) + "|" +
                encode(billingStatus) + "|" +
                encode(payTerms) + "|" +
                payTermsId + "|" +
                encode(payForms) + "|" +
                payFormsId + "|" +
                encode(notes) + "|" +
                encode(contactName) + "|" +
                contactId + "|" +
                pricingTableId + "|" +
                palletize + "|" +
                comissionValue + "|" +
                totalWeight + "|" +
                dateob + "|" +
                approvalStatusId + "|" +
                totalTaxValue + "|" +
                freightValue + "|" +
                encode(codeOrder) + "|" +
                deliveryDate + "|" +
                encode(notesErp) + "|" +
                encode(customApprovalStatusName) + "|" +
                isQuotation + "|" +
                freightCarrierId + "|" +
                encode(freightCarrierName) + "|" +
                encode(freightCarrierFederalId) + "|" +
                encode(freightType) + "|" +
                freightEta + "|" +
                encode(carrierPhone) + "|" +
                encode(extras) + "|" +
                percentDiscount1 + "|" +
                percentDiscount2 + "|" +
                percentDiscount3 + "|" +
                percentDiscount4 + "|" +
                commodityPricingId + "|" +
                percentDiscount0 + "|" +
                salesmanDiscountValue + "|" +
                delivered + "|" +
                salesOrderTypeId + "|" +
                cashbackEarned + "|" +
                cashbackSpent + "|" +
                payWithCashbackBalance + "|" +
                encode(salesmanName) + "|" +
                distributorId + "|" +
                suggested + "|";
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getClientName() {
        return clientName;
    }

    /**
     * Called by buildFromServerString with the formatName result. A direct caller can store any
     * text, which then goes through encode on output.
     */
    public final void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public final float getTotalValue() {
        return totalValue;
    }

    public final void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }

    public final float getTotalDiscount() {
        return totalDiscount;
    }

    public final void setTotalDiscount(float totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public final String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Parsed from position 1 after decode and written back through encode.
     */
    public final void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public final String getCodeOrder() {
        return codeOrder;
    }

    public final void setCodeOrder(String codeOrder) {
        this.codeOrder = codeOrder;
    }

    public String getPayTerms() {
        return payTerms;
    }

    public void setPayTerms(String payTerms) {
        this.payTerms = payTerms;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDate() {
        return date;
    }

    /**
     * Date text at position 2 is stored exactly as received, with no decoding or format check.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDateob() {
        return dateob;
    }

    public void setDateob(String dateob) {
        this.dateob = dateob;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public String getShippingStatus() {
        return shippingStatus;
    }

    public void setShippingStatus(String shippingStatus) {
        this.shippingStatus = shippingStatus;
    }

    public String getBillingStatus() {
        return billingStatus;
    }

    public void setBillingStatus(String billingStatus) {
        this.billingStatus = billingStatus;
    }

    public String getPayForms() {
        return payForms;
    }

    public void setPayForms(String payForms) {
        this.payForms = payForms;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getPayTermsId() {
        return payTermsId;
    }

    public void setPayTermsId(int payTermsId) {
        this.payTermsId = payTermsId;
    }

    public Double getComissionValue() {
        return comissionValue;
    }

    /**
     * Null is allowed and round-trips as the text "null" in toServerString.
     */
    public void setComissionValue(Double comissionValue) {
        this.comissionValue = comissionValue;
    }


    public int getPayFormsId() {
        return payFormsId;
    }

    public void setPayFormsId(int payFormsId) {
        this.payFormsId = payFormsId;
    }


    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public float getValueDiscount() {
        return valueDiscount;
    }

    public void setValueDiscount(float valueDiscount) {
        this.valueDiscount = valueDiscount;
    }

    public float getPercentDiscount() {
        return percentDiscount;
    }

    public void setPercentDiscount(float percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public int getPricingTableId() {
        return pricingTableId;
    }

    public void setPricingTableId(int pricingTableId) {
        this.pricingTableId = pricingTableId;
    }

    public int getPalletize() {
        return palletize;
    }

    public void setPalletize(int palletize) {
        this.palletize = palletize;
    }

    public Double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(Double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public int getApprovalStatusId() {
        return approvalStatusId;
    }

    /**
     * Set from position 24 only when the line is at least 25 fields long; otherwise it stays 0.
     */
    public void setApprovalStatusId(int approvalStatusId) {
        this.approvalStatusId = approvalStatusId;
    }

    public Double getFreightValue() {
        return freightValue;
    }

    public void setFreightValue(Double freightValue) {
        this.freightValue = freightValue;
    }

    public Double getTotalTaxValue() {
        return totalTaxValue;
    }

    public void setTotalTaxValue(Double totalTaxValue) {
        this.totalTaxValue = totalTaxValue;
    }

    /**
     * Returns null when the server line did not reach position 31.
     */
    public Boolean getQuotation() {
        return isQuotation;
    }

    public void setQuotation(Boolean quotation) {
        isQuotation = quotation;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getCustomApprovalStatusName() {
        return customApprovalStatusName;
    }

    public void setCustomApprovalStatusName(String customApprovalStatusName) {
        this.customApprovalStatusName = customApprovalStatusName;
    }

    public String getNotesErp() {
        return notesErp;
    }

    public void setNotesErp(String notesErp) {
        this.notesErp = notesErp;
    }

    public String getFreightCarrierName() {
        return freightCarrierName;
    }

    public void setFreightCarrierName(String freightCarrierName) {
        this.freightCarrierName = freightCarrierName;
    }

    public String getFreightType() {
        return freightType;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public String getFreightCarrierFederalId() {
        return freightCarrierFederalId;
    }

    public void setFreightCarrierFederalId(String freightCarrierFederalId) {
        this.freightCarrierFederalId = freightCarrierFederalId;
    }

    /**
     * Always non-null: the field is a primitive, and the setter replaces null with -1.
     */
    public Integer getFreightEta() {
        return freightEta;
    }

    /**
     * Maps null to -1, so a missing ETA reads back as -1 rather than 0.
     */
    public void setFreightEta(Integer freightEta) {
        this.freightEta = freightEta == null ? -1 : freightEta;
    }

    public String getCarrierPhone() {
        return carrierPhone;
    }

    public void setCarrierPhone(String carrierPhone) {
        this.carrierPhone = carrierPhone;
    }

    /**
     * Returns -1 after a null was set, and 0 if the server line never reached position 32.
     */
    public int getFreightCarrierId() {
        return freightCarrierId;
    }

    /**
     * Maps null to -1, which lets buildFromServerString pass through a "null" entry from the line.
     */
    public void setFreightCarrierId(Integer freightCarrierId) {
        this.freightCarrierId = freightCarrierId == null ? -1 : freightCarrierId;
    }

    public String getExtras() {
        return extras;
    }

    /**
     * Position 38, decoded on read and encoded on write like the other free-text fields.
     */
    public void setExtras(String extras) { this.extras = extras; }

    public float getPercentDiscount4() {
        return percentDiscount4;
    }

    public void setPercentDiscount4(float percentDiscount4) {
        this.percentDiscount4 = percentDiscount4;
    }

    public float getPercentDiscount1() {
        return percentDiscount1;
    }

    public void setPercentDiscount1(float percentDiscount1) {
        this.percentDiscount1 = percentDiscount1;
    }

    public float getPercentDiscount2() {
        return percentDiscount2;
    }

    public void setPercentDiscount2(float percentDiscount2) {
        this.percentDiscount2 = percentDiscount2;
    }

    public float getPercentDiscount3() {
        return percentDiscount3;
    }

    public void setPercentDiscount3(float percentDiscount3) {
        this.percentDiscount3 = percentDiscount3;
    }

    public int getCommodityPricingId() {
        return commodityPricingId;
    }

    /**
     * Read from position 43, between percentDiscount4 and percentDiscount0.
     */
    public void setCommodityPricingId(int commodityPricingId) {
        this.commodityPricingId = commodityPricingId;
    }

    public float getPercentDiscount0() {
        return percentDiscount0;
    }

    /**
     * Position 44, after commodityPricingId and not next to the other discount tiers.
     */
    public void setPercentDiscount0(float percentDiscount0) {
        this.percentDiscount0 = percentDiscount0;
    }

    public float getSalesmanDiscountValue() {
        return salesmanDiscountValue;
    }

    public void setSalesmanDiscountValue(float salesmanDiscountValue) {
        this.salesmanDiscountValue = salesmanDiscountValue;
    }

    public Boolean getDelivered() {
        return delivered;
    }

    /**
     * Null when the line stops before position 46. The value is written back as "true", "false" or
     * "null".
     */
    public void setDelivered(Boolean delivered) {
        this.delivered = delivered;
    }

    public int getSalesOrderTypeId() {
        return salesOrderTypeId;
    }

    public void setSalesOrderTypeId(int salesOrderTypeId) {
        this.salesOrderTypeId = salesOrderTypeId;
    }

    public float getCashbackSpent() {
        return cashbackSpent;
    }

    public void setCashbackSpent(float cashbackSpent) {
        this.cashbackSpent = cashbackSpent;
    }

    public float getCashbackEarned() {
        return cashbackEarned;
    }

    public void setCashbackEarned(float cashbackEarned) {
        this.cashbackEarned = cashbackEarned;
    }

    public Boolean getPayWithCashbackBalance() {
        return payWithCashbackBalance;
    }

    /**
     * Position 50. A null value survives a round trip only as the text "null", so it depends on
     * how toBoolean treats that text.
     */
    public void setPayWithCashbackBalance(Boolean payWithCashbackBalance) {
        this.payWithCashbackBalance = payWithCashbackBalance;
    }

    public Boolean getSuggested() {
        return suggested;
    }

    /**
     * Position 53, the last value in both the parser and the serializer.
     */
    public void setSuggested(Boolean suggested) {
        this.suggested = suggested;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }

    public int getDistributorId() {
        return distributorId;
    }

    /**
     * Position 52. A line that stops earlier leaves the distributor id at 0.
     */
    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

}
