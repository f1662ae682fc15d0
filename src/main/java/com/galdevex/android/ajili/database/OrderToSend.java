/*
 * Holds an order's header fields and its list of items, and converts it between three forms: an
 * OrderHistory row with its items and grids, a '#'-separated string, and a ContentValues map.
 * toString and fromString share one positional field order, led by a version token and ending with
 * one token per item. fromString reads each later header field only while tokens remain, so
 * shorter strings still parse. The totals value, itemsSumWithoutDiscount and totalWeight are
 * derived from the items: addItem rebuilds them on every call, and fromString overwrites them at
 * the end with prices looked up per product. equals and hashCode both compare the serialized
 * string.
 */
package com.galdevex.android.ajili.database;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.Lists;
import com.galdevex.android.ajili.OrderEditActivity;
import com.galdevex.android.ajili.util.ServerUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import java8.lang.Iterables;

/**
 * Serializable covers the whole object, items list included, so each OrderToSendItem must be
 * serializable too or Java serialization of an order fails.
 */
public class OrderToSend implements Serializable {

    /**
     * First token of every toString output; fromString never parses it as a field, and only the
     * value "1" there stops it from reading a delivery date.
     */
    private static final String VERSION = "2";

    /**
     * Gives a day-first date with no time part, used for OrderHistory's date in toOrderHistory.
     */
    public static final SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Year-first date with hours and minutes, used for OrderHistory's dateob; it is built without
     * a time zone, so it formats in the device's default zone.
     */
    private static final SimpleDateFormat dfUTC = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    private int orderId;
    private int clientId;
    private int contactId;
    private int payTermsId;
    private int payFormsId;
    /**
     * Fixed amount taken off the items total; when it is non-zero, addItem and fromString ignore
     * percentDiscount.
     */
    double valueDiscount;
    /**
     * Applied as a fraction of the items total, so 0.1 removes ten percent; it is used only when
     * valueDiscount is 0.
     */
    double percentDiscount;
    private double percentDiscount1;
    private double percentDiscount2;
    private double percentDiscount3;
    private double percentDiscount4;
    private double percentDiscount0;
    private double salesmanDiscountValue;
    /**
     * Milliseconds since the epoch, as passed to new Date in toOrderHistory; it isn't copied from
     * an OrderHistory, so such an order keeps 0 and formats as the epoch.
     */
    private long sendTime = 0;
    private String creationTime;
    int pricingTableId;
    int palletize;
    private String notes;
    /**
     * Order lines in insertion order; each becomes one '#' token in toString and one itemN key in
     * getContentValues.
     */
    List<OrderToSendItem> items = new ArrayList<>();
    /**
     * Items total after the order-level discount; addItem and fromString recompute it, so a value
     * set directly lasts only until the next item is added.
     */
    double value;
    double itemsSumWithoutDiscount;
    private String deliveryDate;
    double totalWeight;
    double comissionValue = 0;
    /**
     * May stay null; toString then writes 0.0 in its place instead of the text null.
     */
    Double taxesSumValue;
    boolean isQuotation;
    String freightType;
    Double freightValue;
    /**
     * Null when the OrderHistory gave a negative ETA.
     */
    Integer freightEta;
    /**
     * Null when the serialized carrier token is "0"; toOrderHistory copies carrier data only when
     * this is above 0.
     */
    Integer freightCarrierId;
    private String freightCarrierName;
    private String freightCarrierFederalId;
    private String freightCarrierPhone;
    private String extras;
    private int commodityPricingId;
    private boolean delivered;
    private int salesOrderTypeId;
    private int distributorId;
    private double cashbackEarned;
    private double cashbackSpent;
    private boolean payWithCashbackBalance;
    private boolean suggested;

    /**
     * Copies the header, then attaches each item together with the grids whose salesOrderItemId
     * equals that item's id. All grids are scanned again for every item, and an item with no
     * matching grid gets a null list, not an empty one. Because addItem rebuilds the totals, the
     * value, discount-free sum and weight taken from the history are replaced by item sums as soon
     * as the first item is added; with no items they keep the history values.
     */
    public static OrderToSend fromOrderHistory(OrderHistory orderHistory, List<OrderItem> items, List<OrderItemGrid> grids) {
        OrderToSend orderToSend = getOrderToSendFromHistory(orderHistory);

        for (OrderItem item : items) {
            List<OrderToSendItemGrid> itemGrids = null;
            for (OrderItemGrid grid : grids) {
                if (grid.getSalesOrderItemId() != item.getId()) {
                    continue;
                }

                if (itemGrids == null) {
                    itemGrids = Lists.newArrayList();
                }
                OrderToSendItemGrid toSendItemGrid = OrderToSendItemGrid.fromOrderItemGrid(grid);
                itemGrids.add(toSendItemGrid);
            }

            OrderToSendItem orderToSendItem = OrderToSendItem.fromOrderItem(item, itemGrids);
            // Each call recomputes the totals over every item added so far.
            orderToSend.addItem(orderToSendItem);
        }

        return orderToSend;
    }

    /**
     * Copies header fields only, leaving items empty; sendTime and delivered aren't copied and
     * keep their defaults.
     */
    public static OrderToSend getOrderToSendFromHistory(OrderHistory orderHistory) {
        OrderToSend orderToSend = new OrderToSend();

        // A NullPointerException, for instance from unboxing a null value returned by a getter,
        // ends the copy at that line: fields set before it keep their values, the rest keep
        // defaults, and the partly filled object is still returned.
        try {
            orderToSend.setOrderId(orderHistory.getId());
            orderToSend.setClientId(orderHistory.getClientId());
            orderToSend.setContactId(orderHistory.getContactId());
            orderToSend.setPayFormsId(orderHistory.getPayFormsId());
            orderToSend.setPayTermsId(orderHistory.getPayTermsId());
            orderToSend.setValueDiscount(orderHistory.getValueDiscount());
            orderToSend.setPercentDiscount(orderHistory.getPercentDiscount());
            orderToSend.setPricingTableId(orderHistory.getPricingTableId());
            orderToSend.setPalletize(orderHistory.getPalletize());
            orderToSend.setNotes(orderHistory.getNotes());
            orderToSend.setCreationTime(orderHistory.getDate());
            orderToSend.setDeliveryDate(orderHistory.getDeliveryDate());
            // Both totals start from the stored total; only added items replace them.
            orderToSend.setItemsSumWithoutDiscount(orderHistory.getTotalValue());
            orderToSend.setValue(orderHistory.getTotalValue());
            // Null commission, weight and freight value are stored as 0.
            orderToSend.setComissionValue(orderHistory.getComissionValue() != null
                    ? orderHistory.getComissionValue()
                    : 0
            );
            orderToSend.setTotalWeight(
                    orderHistory.getTotalWeight() != null
                            ? orderHistory.getTotalWeight()
                            : 0
            );
            orderToSend.setFreightValue(
                    orderHistory.getFreightValue() != null
                            ? orderHistory.getFreightValue()
                            : 0.0
            );
            // Only an explicit TRUE counts; null reads as false, here and for the cashback and
            // suggested flags below.
            orderToSend.isQuotation = Boolean.TRUE.equals(orderHistory.getQuotation());

            String freightType = orderHistory.getFreightType();
            int freightEta = orderHistory.getFreightEta();
            orderToSend.freightType = freightType;
            // A negative ETA becomes null, which toString writes as the text null.
            orderToSend.freightEta = freightEta < 0 ? null : freightEta;
            orderToSend.freightCarrierId = orderHistory.getFreightCarrierId();
            orderToSend.freightCarrierFederalId = orderHistory.getFreightCarrierFederalId();
            orderToSend.freightCarrierName = orderHistory.getFreightCarrierName();
            orderToSend.freightCarrierPhone = orderHistory.getCarrierPhone();

            orderToSend.setExtras(orderHistory.getExtras());

            orderToSend.setPercentDiscount0(orderHistory.getPercentDiscount0());
            orderToSend.setPercentDiscount1((double) orderHistory.getPercentDiscount1());
            orderToSend.setPercentDiscount2((double) orderHistory.getPercentDiscount2());
            orderToSend.setPercentDiscount3((double) orderHistory.getPercentDiscount3());
            orderToSend.setPercentDiscount4((double) orderHistory.getPercentDiscount4());

            orderToSend.setCommodityPricingId(orderHistory.getCommodityPricingId());

            orderToSend.setSalesOrderTypeId(orderHistory.getSalesOrderTypeId());
            orderToSend.setTaxesSumValue(orderHistory.getTotalTaxValue());
            orderToSend.setSalesmanDiscountValue(orderHistory.getSalesmanDiscountValue());
            orderToSend.setSalesOrderTypeId(orderHistory.getSalesOrderTypeId());

            orderToSend.setCashbackEarned(orderHistory.getCashbackEarned());
            orderToSend.setCashbackSpent(orderHistory.getCashbackSpent());
            orderToSend.setPayWithCashbackBalance(Boolean.TRUE.equals(orderHistory.getPayWithCashbackBalance()));

            orderToSend.setSuggested(Boolean.TRUE.equals(orderHistory.getSuggested()));

            orderToSend.setDistributorId(orderHistory.getDistributorId());
        } catch (NullPointerException e) {
            Log.e("velis-debug", "Falha ao converter OrderHistory para OrderToSend.", e);
        }

        return orderToSend;
    }

    /**
     * Rebuilds an order from toString's format. Tokens 1 to 14 are required; each later header
     * field is read only while tokens remain. Whatever follows the last header field read is
     * treated as items, one per token, and the totals are then computed from those items.
     */
    public static OrderToSend fromString(String orderString) {
        // Null, empty or blank input returns null rather than an empty order.
        if (orderString == null || orderString.trim().isEmpty())
            return null;

        OrderToSend order = new OrderToSend();

        // Positions in this array must match the append order in toString exactly.
        String[] parts = TextUtils.split(orderString, "#");

        // Index 0 holds VERSION, which only tells whether the delivery date is there.
        int i = 1;
        // A failure inside this block, including a missing required token, is logged and stops
        // header parsing; i has already moved past the failing token, so item parsing below starts
        // from there.
        try {
            order.setClientId(ServerUtils.parseInteger(parts[i++]));
            order.setContactId(ServerUtils.parseInteger(parts[i++]));
            order.setPayTermsId(ServerUtils.parseInteger(parts[i++]));
            order.setPayFormsId(ServerUtils.parseInteger(parts[i++]));
            order.setValueDiscount(ServerUtils.parseDouble(parts[i++]));
            order.setPercentDiscount(ServerUtils.parseDouble(parts[i++]));
            // Long.parseLong throws on a non-numeric token, which ends header parsing at this
            // field.
            order.setSendTime(Long.parseLong(parts[i++]));
            order.setCreationTime(parts[i++]);
            order.setPricingTableId(ServerUtils.parseInteger(parts[i++]));
            order.setPalletize(ServerUtils.parseInteger(parts[i++]));
            // Notes were encoded by toString and are decoded back here; the carrier text fields
            // and extras follow the same pairing.
            order.setNotes(ServerUtils.decode(parts[i++]));
            order.setComissionValue(ServerUtils.parseDouble(parts[i++]));
            order.setOrderId(ServerUtils.parseInteger(parts[i++]));
            order.setTotalWeight(ServerUtils.parseDouble(parts[i++]));
            if (i < parts.length) {
                order.setTaxesSumValue(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setFreightValue(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setIsQuotation(Boolean.parseBoolean(parts[i++]));
            }

            if (i < parts.length) {
                order.setFreightType(ServerUtils.decode(parts[i++]));
            }
            if (i < parts.length) {
                order.setFreightEta(ServerUtils.parseInteger(parts[i++]));
            }
            if (i < parts.length) {
                String carrierId = ServerUtils.decode(parts[i++]);
                // The token "0" is stored as null instead of the number 0.
                order.setFreightCarrierId("0".equals(carrierId) ? null : ServerUtils.toInt(carrierId));
            }
            if (i < parts.length) {
                order.setFreightCarrierFederalId(ServerUtils.decode(parts[i++]));
            }
            if (i < parts.length) {
                order.setFreightCarrierName(ServerUtils.decode(parts[i++]));
            }
            if (i < parts.length) {
                order.setFreightCarrierPhone(ServerUtils.decode(parts[i++]));
            }
            if (i < parts.length) {
                order.setExtras(ServerUtils.decode(parts[i++]));
            }
            if (i < parts.length) {
                order.setPercentDiscount1(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setPercentDiscount2(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setPercentDiscount3(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setPercentDiscount4(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setCommodityPricingId(ServerUtils.toInt(parts[i++]));
            }

            if (i < parts.length) {
                order.setPercentDiscount0(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setSalesmanDiscountValue(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setDelivered(Boolean.parseBoolean(parts[i++]));
            }
            if (i < parts.length) {
                order.setSalesOrderTypeId(ServerUtils.toInt(parts[i++]));
            }

            if (i < parts.length) {
                order.setCashbackEarned(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setCashbackSpent(ServerUtils.parseDouble(parts[i++]));
            }
            if (i < parts.length) {
                order.setPayWithCashbackBalance(ServerUtils.toBoolean(parts[i++]));
            }

            if (i < parts.length) {
                order.setSuggested(ServerUtils.toBoolean(parts[i++]));
            }

            if (i < parts.length) {
                order.setDistributorId(ServerUtils.toInt(parts[i++]));
            }
            // Written since VERSION 2; in an older string the items follow distributorId.
            if (i < parts.length && !"1".equals(parts[0])) {
                order.setDeliveryDate(ServerUtils.decode(parts[i++]));
            }
        } catch (Exception e) {
            Log.e("ajili-debug", "Falha ao ler detalhes do pedido.", e);
        }

        // Totals are summed again here rather than taken from addItem, because prices may come
        // from the product index instead of the stored item price.
        double itemsValue = 0;
        double itemsSumWithoutDiscount = 0;
        double weightValue = 0;
        for (int itemIndex = i; itemIndex < parts.length; itemIndex++) {
            try {
                OrderToSendItem item = OrderToSendItem.fromString(parts[itemIndex]);
                // Each item is priced against current product data: when an index value exists for
                // the product and the order's payment terms, it replaces both the stored price and
                // the price without discount.
                Product product = DatabaseHelper.get().getProductById(item.getProductId());
                Double indexValue = OrderEditActivity.getItemIndexFinalValue(
                        OrderEditActivity.getIndexValue(product, order.getPayTermsId())
                );
                itemsSumWithoutDiscount += (indexValue == null ? item.getPriceWithoutDiscount() : indexValue) * item.getQuantity();
                // A null unit weight counts as 0.
                weightValue += (item.getUnitWeight() != null ? item.getUnitWeight() : 0) * item.getQuantity();
                double price = indexValue == null ? item.getPrice() : indexValue;
                itemsValue += price * item.getQuantity();
                // Unit cost falls back to the price just chosen when the product has none.
                item.setUnitCost(product.getUnitCost() != null
                        ? product.getUnitCost()
                        : price
                );
                order.addItem(item);
            } catch (Exception e) {
                Log.e("ajili-debug", "Falha ao ler item[" + itemIndex + "] do pedido.", e);
            }
        }

        // A fixed discount wins over a percentage: items worth 40 with valueDiscount 5 give 35
        // whatever percentDiscount holds.
        if (order.getValueDiscount() != 0) {
            itemsValue -= order.getValueDiscount();
        } else if (order.getPercentDiscount() != 0) {
            itemsValue -= itemsValue * order.getPercentDiscount();
        }

        // These overwrite the totals each addItem call computed from stored prices, and the
        // totalWeight read from the string.
        order.setValue(itemsValue);
        order.setItemsSumWithoutDiscount(itemsSumWithoutDiscount);
        order.setTotalWeight(weightValue);

        return order;
    }

    /**
     * Builds an OrderHistory row without items: ids are resolved to names through DatabaseHelper
     * lookups, and several amounts are cast to float. Payment terms, payment form and contact get
     * their id only when the lookup finds a record, while clientId is set even when no client is
     * found.
     */
    public OrderHistory toOrderHistory() {
        OrderHistory order = new OrderHistory();

        order.setId(getOrderId());

        // Both dates come from sendTime, so an order with sendTime 0 shows the epoch.
        Date dt = new Date(getSendTime());
        order.setDate(OrderToSend.df.format(dt));
        order.setDateob(OrderToSend.dfUTC.format(dt));

        int clientId = getClientId();
        Client client = DatabaseHelper.get().retrieveById(new Client(), clientId);
        if (client != null) {
            order.setClientName(client.getName());
        }
        order.setClientId(clientId);

        order.setTotalValue((float) getValue());
        order.setTotalDiscount((float) getValueDiscount());

        PaymentTerm paymentTerm = DatabaseHelper.get().retrieveById(new PaymentTerm(), getPayTermsId());
        if (paymentTerm != null) {
            order.setPayTerms(paymentTerm.getName());
            order.setPayTermsId(paymentTerm.getId());
        }

        PaymentForm paymentForm =  DatabaseHelper.get().retrieveById(new PaymentForm(), getPayFormsId());
        if (paymentForm != null) {
            order.setPayForms(paymentForm.getName());
            order.setPayFormsId(paymentForm.getId());
        }
        order.setPricingTableId(getPricingTableId());
        order.setNotes(getNotes());

        Contact contact = DatabaseHelper.get().retrieveById(new Contact(), getContactId());
        if (contact != null) {
            order.setContactName(contact.getName());
            order.setContactId(contact.getId());
        }

        order.setPercentDiscount((float) getPercentDiscount());
        order.setPercentDiscount1(getPercentDiscount1() == null ? 0f : getPercentDiscount1().floatValue());
        order.setPercentDiscount2(getPercentDiscount2() == null ? 0f : getPercentDiscount2().floatValue());
        order.setPercentDiscount3(getPercentDiscount3() == null? 0f : getPercentDiscount3().floatValue());
        order.setPercentDiscount4(getPercentDiscount4() == null ? 0f : getPercentDiscount4().floatValue());
        order.setValueDiscount((float) getValueDiscount());
        order.setComissionValue(getComissionValue());
        order.setTotalWeight(getTotalWeight());
        order.setTotalTaxValue(getTaxesSumValue());
        order.setQuotation(isQuotation());
        order.setSalesmanDiscountValue((float) getSalesmanDiscountValue());
        order.setDelivered(isDelivered());

        order.setSalesOrderTypeId(getSalesOrderTypeId());

        order.setCashbackEarned((float) getCashbackEarned());
        order.setCashbackSpent((float) getCashbackSpent());
        order.setPayWithCashbackBalance(getPayWithCashbackBalance());

        // Carrier name, federal id, ETA and freight value are copied only for a positive carrier
        // id; the freight type is copied on its own whenever it is non-empty.
        Integer carrierId = getFreightCarrierId();
        if (carrierId != null && carrierId > 0) {
            order.setFreightCarrierId(carrierId);
            order.setFreightCarrierName(getFreightCarrierName());
            order.setFreightCarrierFederalId(getFreightCarrierFederalId());
            order.setFreightEta(getFreightEta());
            order.setFreightValue(getFreightValue());
        }
        if (!TextUtils.isEmpty(getFreightType())) {
            order.setFreightType(getFreightType());
        }

        order.setDistributorId(getDistributorId());

        return order;
    }

    /**
     * Two orders are equal when their toString outputs match, which covers the serialized header
     * fields and each item's toString; value and itemsSumWithoutDiscount aren't part of that
     * string and don't affect equality.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof OrderToSend) {
            return toString().equals(obj.toString());
        }
        return false;
    }

    /**
     * Hashes the same string equals compares; changing any serialized field or item changes the
     * hash, so an order held in a hash-based collection must not be modified while it is there.
     */
    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * Flattens the order into named keys, unlike toString's positional format, and includes value
     * and itemsSumWithoutDiscount, which toString leaves out. notes and extras are encoded; the
     * other strings go in as they are.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("orderId", orderId);
        values.put("clientId", clientId);
        values.put("contactId", contactId);
        values.put("payTermsId", payTermsId);
        values.put("payFormsId", payFormsId);
        values.put("notes", ServerUtils.encode(notes));
        values.put("valueDiscount", valueDiscount);
        values.put("percentDiscount", percentDiscount);
        values.put("sendTime", sendTime);
        values.put("creationTime", creationTime);
        values.put("pricingTableId", pricingTableId);
        values.put("palletize", palletize);
        values.put("itemsSumWithoutDiscount", itemsSumWithoutDiscount);
        values.put("value", value);
        values.put("comissionValue", comissionValue);
        values.put("totalWeight", totalWeight);
        values.put("totalTaxValue", taxesSumValue);
        values.put("isQuotation", isQuotation);
        values.put("deliveryDate", deliveryDate);
        values.put("freightValue", freightValue);
        values.put("freightType", freightType);
        values.put("freightCarrierId", freightCarrierId);
        values.put("freightEta", freightEta);
        values.put("freightCarrierFederalId", freightCarrierFederalId);
        values.put("freightCarrierName", freightCarrierName);
        values.put("freightCarrierPhone", freightCarrierPhone);
        values.put("extras", ServerUtils.encode(extras));
        values.put("percentDiscount0", percentDiscount0);
        values.put("percentDiscount1", percentDiscount1);
        values.put("percentDiscount2", percentDiscount2);
        values.put("percentDiscount3", percentDiscount3);
        values.put("percentDiscount4", percentDiscount4);
        values.put("commodityPricingId", commodityPricingId);
        values.put("salesmanDiscountValue", salesmanDiscountValue);
        values.put("delivered", delivered);
        values.put("salesOrderTypeId", salesOrderTypeId);
        values.put("cashbackEarned", cashbackEarned);
        values.put("cashbackSpent", cashbackSpent);
        values.put("payWithCashbackBalance", payWithCashbackBalance);
        values.put("isSuggested", suggested);
        values.put("distributorId", distributorId);

        // Item keys are numbered from 0 in list order, using each item's toServerString; no item
        // count key is written.
        int i = 0;
        for (OrderToSendItem item : items) {
            values.put("item" + (i++), item.toServerString());
        }

        return values;
    }

    /**
     * Writes the header fields in the positional order fromString reads them, then each item's
     * toString, all joined by '#'. A null object field is appended as the text null, except
     * taxesSumValue.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(VERSION).append('#');
        sb.append(clientId).append('#');
        sb.append(contactId).append('#');
        sb.append(payTermsId).append('#');
        sb.append(payFormsId).append('#');
        sb.append(valueDiscount).append('#');
        sb.append(percentDiscount).append('#');
        sb.append(sendTime).append('#');
        sb.append(creationTime).append('#');
        sb.append(pricingTableId).append('#');
        sb.append(palletize).append('#');
        // Free-text fields pass through ServerUtils.encode here and through ServerUtils.decode in
        // fromString.
        sb.append(ServerUtils.encode(notes)).append('#');
        sb.append(comissionValue).append('#');
        sb.append(orderId).append('#');
        sb.append(totalWeight).append('#');
        sb.append(taxesSumValue == null ? "0.0" : taxesSumValue).append('#');
        sb.append(freightValue).append('#');
        sb.append(isQuotation).append('#');
        sb.append(freightType).append('#');
        sb.append(freightEta).append('#');
        sb.append(freightCarrierId).append('#');
        sb.append(ServerUtils.encode(freightCarrierFederalId)).append('#');
        sb.append(ServerUtils.encode(freightCarrierName)).append('#');
        sb.append(ServerUtils.encode(freightCarrierPhone)).append('#');
        sb.append(ServerUtils.encode(extras)).append('#');
        sb.append(percentDiscount1).append('#');
        sb.append(percentDiscount2).append('#');
        sb.append(percentDiscount3).append('#');
        sb.append(percentDiscount4).append('#');
        sb.append(commodityPricingId).append('#');
        sb.append(percentDiscount0).append('#');
        sb.append(salesmanDiscountValue).append('#');
        sb.append(delivered).append('#');
        sb.append(salesOrderTypeId).append('#');
        sb.append(cashbackEarned).append('#');
        sb.append(cashbackSpent).append('#');
        sb.append(payWithCashbackBalance).append('#');
        sb.append(suggested).append('#');
        sb.append(distributorId).append('#');
        sb.append(ServerUtils.encode(deliveryDate)).append('#');

        Iterables.forEach(items, item -> sb.append(item.toString()).append('#'));
        // Drops the trailing separator; with no items, the string ends at the delivery date.
        sb.deleteCharAt(sb.length() - 1);

        return sb.toString();
    }

    /**
     * Appends the item and rebuilds value, itemsSumWithoutDiscount and totalWeight, so totals set
     * earlier are replaced. A null unit weight counts as 0. For two items priced 10 x 3 and 5 x 2
     * with valueDiscount 0 and percentDiscount 0.1, value is 40 - 4 = 36, while
     * itemsSumWithoutDiscount uses each item's price without discount.
     */
    public void addItem(OrderToSendItem o) {
        items.add(o);

        // Totals are recomputed from all items
        totalWeight = 0;
        itemsSumWithoutDiscount = 0;
        value = 0;
        for(OrderToSendItem item : items) {
            totalWeight += (item.getUnitWeight() != null ? item.getUnitWeight() : 0) * item.getQuantity();
            itemsSumWithoutDiscount += item.getPriceWithoutDiscount() * item.getQuantity();
            value += item.getPrice() * item.getQuantity();
        }

        // Same precedence as in fromString: a non-zero valueDiscount is subtracted and
        // percentDiscount is used only when it is 0.
        if(getValueDiscount() != 0) {
            value -= getValueDiscount();
        } else if(getPercentDiscount() != 0) {
            value -= value * getPercentDiscount();
        }

        setTotalWeight(totalWeight);
        setValue(value);
        setItemsSumWithoutDiscount(itemsSumWithoutDiscount);
    }

    /**
     * Removes by list position, not by item id, and leaves the totals as they were; a position at
     * or past the end is ignored.
     */
    public void removeItem(int id) {
        if(id >= items.size())
            return;

        items.remove(id);
    }

    /**
     * Items with no campaign are kept; the int argument is boxed, so equals compares numeric
     * values. Totals aren't recomputed.
     */
    public void removeItemsByCampaignId(int campaignId) {
        items.removeIf(item -> item.getCampaignId() != null && item.getCampaignId().equals(campaignId));
    }

    /**
     * Takes a list position like removeItem, but with no bounds guard, so a bad position throws
     * from the list.
     */
    public OrderToSendItem getItem(int id) {
        return items.get(id);
    }

    /**
     * Returns the live list, so changes made through it skip the total recomputation that addItem
     * does.
     */
    public List<OrderToSendItem> getItems() {
        return items;
    }

    /**
     * Replaces the list without recomputing totals; they change only on the next addItem.
     */
    public void setItems(List<OrderToSendItem> items) {
        this.items = items;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public final String getNotes() {
        return notes;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final int getClientId() {
        return clientId;
    }

    public final void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getPayTermsId() {
        return payTermsId;
    }

    public void setPayTermsId(int payTermsId) {
        this.payTermsId = payTermsId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public Double getFreightValue() {
        return freightValue;
    }

    public void setFreightValue(Double freightValue) {
        this.freightValue = freightValue;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(double totalWeight) {
        this.totalWeight = totalWeight;
    }

    public double getItemsSumWithoutDiscount() {
        return itemsSumWithoutDiscount;
    }

    public void setItemsSumWithoutDiscount(double itemsSumWithoutDiscount) {
        this.itemsSumWithoutDiscount = itemsSumWithoutDiscount;
    }

    public double getValueDiscount() {
        return valueDiscount;
    }

    public void setValueDiscount(double valueDiscount) {
        this.valueDiscount = valueDiscount;
    }

    public int getPayFormsId() {
        return payFormsId;
    }

    public void setPayFormsId(int payFormsId) {
        this.payFormsId = payFormsId;
    }

    public double getPercentDiscount() {
        return percentDiscount;
    }

    public void setPercentDiscount(double percentDiscount) {
        this.percentDiscount = percentDiscount;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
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

    public double getComissionValue() {
        return comissionValue;
    }

    public void setComissionValue(double comissionValue) {
        this.comissionValue = comissionValue;
    }

    public Double getTaxesSumValue() {
        return taxesSumValue;
    }

    public void setTaxesSumValue(Double taxesSumValue) {
        this.taxesSumValue = taxesSumValue;
    }

    public void setIsQuotation(boolean isQuotation) {
        this.isQuotation = isQuotation;
    }

    public boolean isQuotation() {
        return isQuotation;
    }

    public String getFreightType() {
        return freightType;
    }

    public void setFreightType(String freightType) {
        this.freightType = freightType;
    }

    public Integer getFreightEta() {
        return freightEta;
    }

    public void setFreightEta(Integer freightEta) {
        this.freightEta = freightEta;
    }

    public Integer getFreightCarrierId() {
        return freightCarrierId;
    }

    public void setFreightCarrierId(Integer freightCarrierId) {
        this.freightCarrierId = freightCarrierId;
    }

    public String getFreightCarrierFederalId() {
        return freightCarrierFederalId;
    }

    public void setFreightCarrierFederalId(String freightCarrierFederalId) {
        this.freightCarrierFederalId = freightCarrierFederalId;
    }

    public String getFreightCarrierPhone() {
        return freightCarrierPhone;
    }

    public void setFreightCarrierPhone(String freightCarrierPhone) {
        this.freightCarrierPhone = freightCarrierPhone;
    }

    public String getFreightCarrierName() {
        return freightCarrierName;
    }

    public void setFreightCarrierName(String freightCarrierName) {
        this.freightCarrierName = freightCarrierName;
    }

    public Double getPercentDiscount1() {
        return percentDiscount1;
    }

    public void setPercentDiscount1(Double percentDiscount1) {
        this.percentDiscount1 = percentDiscount1;
    }

    public Double getPercentDiscount2() {
        return percentDiscount2;
    }

    public void setPercentDiscount2(Double percentDiscount2) {
        this.percentDiscount2 = percentDiscount2;
    }

    public Double getPercentDiscount3() {
        return percentDiscount3;
    }

    public void setPercentDiscount3(Double percentDiscount3) {
        this.percentDiscount3 = percentDiscount3;
    }

    public Double getPercentDiscount4() {
        return percentDiscount4;
    }

    public void setPercentDiscount4(Double percentDiscount4) {
        this.percentDiscount4 = percentDiscount4;
    }

    public int getCommodityPricingId() {
        return commodityPricingId;
    }

    public void setCommodityPricingId(int commodityPricingId) {
        this.commodityPricingId = commodityPricingId;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public double getPercentDiscount0() {
        return percentDiscount0;
    }

    public void setPercentDiscount0(double percentDiscount0) {
        this.percentDiscount0 = percentDiscount0;
    }

    public double getSalesmanDiscountValue() {
        return salesmanDiscountValue;
    }

    public void setSalesmanDiscountValue(double salesmanDiscountValue) {
        this.salesmanDiscountValue = salesmanDiscountValue;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public int getSalesOrderTypeId() {
        return salesOrderTypeId;
    }

    public void setSalesOrderTypeId(int salesOrderTypeId) {
        this.salesOrderTypeId = salesOrderTypeId;
    }

    public int getDistributorId() {
        return distributorId;
    }

    public void setDistributorId(int distributorId) {
        this.distributorId = distributorId;
    }

    public double getCashbackEarned() {
        return cashbackEarned;
    }

    public void setCashbackEarned(double cashbackEarned) {
        this.cashbackEarned = cashbackEarned;
    }

    public double getCashbackSpent() {
        return cashbackSpent;
    }

    public void setCashbackSpent(double cashbackSpent) {
        this.cashbackSpent = cashbackSpent;
    }

    public boolean getPayWithCashbackBalance() {
        return payWithCashbackBalance;
    }

    public void setPayWithCashbackBalance(boolean payWithCashbackBalance) {
        this.payWithCashbackBalance = payWithCashbackBalance;
    }

    public boolean isSuggested() {
        return suggested;
    }

    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }
}
