/*
 * Translates between the app's local database rows and the shared sales-order model, in both
 * directions, loading linked rows (product, client, campaign, payment term and form, order items)
 * through DatabaseHelper.get() along the way. Pending orders (OrderToSend with its items and
 * grids) and stored history (OrderHistory with its OrderItem rows) each have a path into
 * SalesOrderDetail and SalesOrderItemDetail. convertToDecorator wraps either result in a
 * SalesOrderDecorator. When the COMPUTE_TAXES preference is on, the decorator then runs applyTaxes
 * with icmsStProvider, which resolves tax rules through searchIcmsStRule. Every member is static
 * and the class keeps no mutable state of its own.
 */
package com.galdevex.android.ajili;

import android.database.SQLException;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.j256.ormlite.dao.Dao;
import com.galdevex.ajili.model.CustomerDetail;
import com.galdevex.ajili.model.IcmsStProvider;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.Product;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.SalesOrderDetail;
import com.galdevex.ajili.model.SalesOrderItemDetail;
import com.galdevex.ajili.model.SalesOrderItemGridDetail;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Campaign;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.IcmsSt;
import com.galdevex.android.ajili.database.OrderHistory;
import com.galdevex.android.ajili.database.OrderItem;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.OrderToSendItem;
import com.galdevex.android.ajili.database.OrderToSendItemGrid;
import com.galdevex.android.ajili.database.PaymentForm;
import com.galdevex.android.ajili.database.PaymentTerm;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.ServerUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import java8.lang.Iterables;

/**
 * Stateless static helpers; the only field is the shared tax-rule provider, which holds no data
 * between calls.
 */
public class OrderConverter {

    /**
     * Resolves an ICMS-ST rule for a state (uf) and optional exception id, trying up to four
     * queries in this order: product code with exception, product code without exception, NCM with
     * exception, NCM without exception. The first non-empty result wins. It returns null when both
     * product code and NCM are empty or nothing matches. For example, product code "A1", NCM
     * "1234", uf "SP" and exception 3 with no product rule ends on the query {ncm, uf}.
     */
    public static final IcmsStProvider icmsStProvider = (ncm, productCode, uf, icmsExceptionId) -> {

        final IcmsSt icmsSt = new IcmsSt();
        icmsSt.setUf(uf);
        icmsSt.setIcmsExceptionId(icmsExceptionId);


        // An empty product code skips straight to the NCM lookup; a null result here, including
        // one caused by a swallowed SQL error, also falls through to NCM.
        if (!TextUtils.isEmpty(productCode)) {
            icmsSt.setProductCode(productCode);
            final IcmsSt icmsSt1 = searchIcmsStRule(icmsSt);
            if (icmsSt1 != null) {
                return icmsSt1;
            }
        }

        // The same template object is reused for the NCM search, so the exception id carried into
        // that query is the one passed in.
        icmsSt.setIcmsExceptionId(icmsExceptionId);
        if (!TextUtils.isEmpty(ncm)) {
            // The product code must be cleared, because searchIcmsStRule adds every non-empty
            // field to the filter; left set, the NCM query would still be narrowed to the product.
            icmsSt.setProductCode(null);
            icmsSt.setNcm(ncm);
            return searchIcmsStRule(icmsSt);
        }
        return null;
    };

    /**
     * Builds one item detail per pending item, keeping input order; each element triggers its own
     * product lookup (and campaign lookup when set) in convert.
     */
    public static List<SalesOrderItemDetail> convertToDetail(List<OrderToSendItem> list) {
        final List<SalesOrderItemDetail> list1 = Lists.newArrayList();
        Iterables.forEach(list, item -> list1.add(OrderConverter.convert(item)));
        return list1;
    }

    /**
     * Copies a pending item into the model item, loading and converting the product row by id so
     * the detail carries the full product, not just its id. The stored price becomes the unit
     * value and the stored edited price becomes manualUnitValueEdited;
     * convert(SalesOrderItemDetail) maps them back the same way.
     */
    public static SalesOrderItemDetail convert(OrderToSendItem orderToSend) {
        final SalesOrderItemDetail detail = new SalesOrderItemDetail();
        detail.setId(orderToSend.getId());
        detail.setProductId(orderToSend.getProductId());
        detail.setProduct(convert(DatabaseHelper.get().getProductById(orderToSend.getProductId())));
        detail.setQuantity(orderToSend.getQuantity());
        detail.setUnitValue(orderToSend.getPrice());
        detail.setUnitValueWithoutDiscount(orderToSend.getPriceWithoutDiscount());
        detail.setNotes(orderToSend.getNotes());
        detail.setUnitCost(orderToSend.getUnitCost());
        detail.setComissionValue(orderToSend.getItemComissionValue());
        detail.setComissionPctValue(orderToSend.getItemComissionPctValue());
        detail.setUnitWeight(orderToSend.getUnitWeight());
        detail.setPendingQuantity(orderToSend.getPendingQuantity());
        detail.setBilledQuantity(orderToSend.getBilledQuantity());
        detail.setIpiValue(orderToSend.getIpiValue());
        detail.setIpiPct(orderToSend.getIpiPct());
        detail.setIcmsStValue(orderToSend.getIcmsStValue());
        detail.setIcmsStPct(orderToSend.getIcmsStPct());
        detail.setPriceIndexValue(orderToSend.getPriceIndexValue());
        detail.setProgressiveDiscountValue(orderToSend.getProgressiveDiscountValue());
        detail.setPricingTableId(orderToSend.getPricingTableId());
        detail.setCampaignId(orderToSend.getCampaignId());
        detail.setManualDiscountPct(orderToSend.getManualDiscountPct());
        detail.setManualUnitValueEdited(orderToSend.getPriceEdited());

        // Only a positive campaign id triggers the lookup; null or zero leaves the detail's
        // campaign unset.
        if (orderToSend.getCampaignId() != null && orderToSend.getCampaignId() > 0) {
            detail.setCampaign(DatabaseHelper.get().queryForId(Campaign.class, orderToSend.getCampaignId()).toDbCampaign());
        }

        // The grid list is set even when empty, so a detail built here never carries a null grid
        // list.
        final List<SalesOrderItemGridDetail> grids = Lists.newArrayList();

        if (orderToSend.getGrids() != null && !orderToSend.getGrids().isEmpty()) {
            Iterables.forEach(orderToSend.getGrids(), e -> grids.add(convert(e)));
        }
        detail.setGrids(grids);
        return detail;
    }

    /**
     * A grid entry is only two grid value ids plus a quantity; they are copied field for field.
     */
    private static SalesOrderItemGridDetail convert(OrderToSendItemGrid e) {

        final SalesOrderItemGridDetail grd = new SalesOrderItemGridDetail();
        grd.setGrid1ValueId(e.grid1ValueId);
        grd.setGrid2ValueId(e.grid2ValueId);
        grd.setQuantity(e.quantity);
        return grd;
    }

    /**
     * Converts model items back to pending items, in order. If the converted price is 0 but an
     * edited price exists, the edited price is used: unit value 0 with edited value 12.5 gives
     * price 12.5, while unit value 8 with edited value 12.5 keeps 8.
     */
    public static List<OrderToSendItem> convertToSendItem(List<SalesOrderItemDetail> items) {
        final List<OrderToSendItem> list = Lists.newArrayList();
        Iterables.forEach(items, detail -> {
            final OrderToSendItem item = OrderConverter.convert(detail);
            if (item.getPrice() == 0 && item.getPriceEdited() != 0)
                item.setPrice(item.getPriceEdited());
            list.add(item);
        });
        return list;
    }

    /**
     * Inverse of convert(OrderToSendItem): scalar fields map back one to one, the item name is
     * read from the product row by id, and only the campaign id is kept, not the campaign object.
     */
    public static OrderToSendItem convert(SalesOrderItemDetail detail) {
        final OrderToSendItem item = new OrderToSendItem();
        item.setId(detail.getId());
        item.setProductId(detail.getProductId());
        item.setName(DatabaseHelper.get().getProductById(detail.getProductId()).getName());
        item.setQuantity(detail.getQuantity());
        item.setPrice(detail.getUnitValue());
        item.setPriceWithoutDiscount(detail.getUnitValueWithoutDiscount());
        item.setNotes(detail.getNotes());
        item.setUnitCost(detail.getUnitCost());
        item.setItemComissionValue(detail.getComissionValue());
        item.setItemComissionPctValue(detail.getComissionPctValue());
        item.setUnitWeight(detail.getUnitWeight());
        item.setPendingQuantity(detail.getPendingQuantity());
        item.setBilledQuantity(detail.getBilledQuantity());
        item.setIpiValue(detail.getIpiValue());
        item.setIpiPct(detail.getIpiPct());
        item.setIcmsStValue(detail.getIcmsStValue());
        item.setIcmsStPct(detail.getIcmsStPct());
        item.setPriceIndexValue(detail.getPriceIndexValue());
        item.setProgressiveDiscountValue(detail.getProgressiveDiscountValue());
        item.setPricingTableId(detail.getPricingTableId());
        item.setCampaignId(detail.getCampaignId());
        item.setManualDiscountPct(detail.getManualDiscountPct());
        item.setPriceEdited(detail.getManualUnitValueEdited());

        // As in the other direction, the grid list is always set, empty when the detail has none.
        final List<OrderToSendItemGrid> grids = Lists.newArrayList();

        if (detail.getGrids() != null && !detail.getGrids().isEmpty()) {
            Iterables.forEach(detail.getGrids(), grd -> grids.add(convert(grd)));
        }
        item.setGrids(grids);
        return item;
    }

    /**
     * Mirror of the grid conversion above; it writes the public fields of OrderToSendItemGrid
     * directly.
     */
    private static OrderToSendItemGrid convert(SalesOrderItemGridDetail detail) {
        final OrderToSendItemGrid grid = new OrderToSendItemGrid();
        grid.grid1ValueId = detail.getGrid1ValueId();
        grid.grid2ValueId = detail.getGrid2ValueId();
        grid.quantity = detail.getQuantity();
        return grid;
    }

    /**
     * Maps a database product onto the model product. Several fields change name on the way: price
     * becomes value, stock becomes stockTotal, unitCost becomes stockAverageCost, and
     * ipiTaxPercent becomes ipiPercent.
     */
    private static Product convert(com.galdevex.android.ajili.database.Product dbProduct) {
        final Product product = new Product();
        product.setId(dbProduct.getId());
        product.setCode(dbProduct.getCode());
        product.setName(dbProduct.getName());
        product.setDescription(dbProduct.getDescription());
        product.setValue(dbProduct.getPrice());
        product.setPromotionalValue(dbProduct.getPromotionalPrice());
        product.setUrl(dbProduct.getUrl());
        product.setPresentation(dbProduct.getPresentation());
        product.setActive(dbProduct.getActive());
        product.setBarcode(dbProduct.getBarcode());
        product.setNcm(dbProduct.getNcm());
        product.setIpiPercent(dbProduct.getIpiTaxPercent());
        product.setWeight(dbProduct.getWeight());
        product.setCampaignId(dbProduct.getCampaignId());

        product.setStockGrid1Id(dbProduct.getStockGrid1Id());
        product.setStockGrid2Id(dbProduct.getStockGrid2Id());
        product.setStockTotal(dbProduct.getStock());
        product.setStockAverageCost(dbProduct.getUnitCost());

        product.setWeightNet(dbProduct.getWeightNet());
        product.setWidth(dbProduct.getWidth());
        product.setHeight(dbProduct.getHeight());
        product.setDepth(dbProduct.getDepth());
        product.setCubage(dbProduct.getCubage());
        product.setSalesNote(dbProduct.getSalesNote());
        product.setCashbackPercent(dbProduct.getCashbackPercent());
        // The stored weighable flag is numeric; only exactly 1 counts as true, so 0, 2 or any
        // other value gives false.
        product.setWeighable((dbProduct.getWeighable() == 1));

        return product;
    }

    /**
     * Builds the order header for a pending order. A null order yields an empty detail. Once the
     * client lookup succeeds, payment terms and forms are resolved into objects as well as copied
     * as ids, and the remaining header fields are copied.
     */
    public static SalesOrderDetail convert(OrderToSend orderToSend) {
        final SalesOrderDetail detail = new SalesOrderDetail();
        if (orderToSend == null)
            return detail;

        detail.setId(orderToSend.getOrderId());
        detail.setValue(orderToSend.getValue());
        detail.setCustomerId(orderToSend.getClientId());
        final Client client = DatabaseHelper.get().retrieveById(new Client(), orderToSend.getClientId());
        // A missing client stops conversion early: the detail then carries only id, value and
        // customer id, with no payment, discount or tax fields.
        if (client == null)
            return detail;
        try {
            detail.setCustomer(convert(client));
        } catch (SQLException e) {
            Log.e("convert", "Falha ao consultar cliente com id " + orderToSend.getClientId(), e);
        }

        try {
            final int payTermsId = orderToSend.getPayTermsId();
            final int payFormsId = orderToSend.getPayFormsId();
            // Ids of zero or below mean no term or form was chosen, so no lookup is made; an id
            // that finds no row also leaves the object unset.
            if (payTermsId > 0) {
                final PaymentTerm term = DatabaseHelper.get().retrieveById(new PaymentTerm(), payTermsId);
                if (term != null) {
                    detail.setPaymentTerms(term.asPaymentTerms());
                }
            }

            if (payFormsId > 0) {
                final PaymentForm form = DatabaseHelper.get().retrieveById(new PaymentForm(), payFormsId);
                if (form != null) {
                    detail.setPaymentForms(form.asPaymentForms());
                }
            }
        } catch (SQLException e) {
            Log.e("convert", "Falha ao consultar cliente com id " + orderToSend.getClientId(), e);
        }
        detail.setComissionValue(orderToSend.getComissionValue());
        detail.setFreightValue(orderToSend.getFreightValue());
        detail.setPaymentFormsId(orderToSend.getPayFormsId());
        detail.setPaymentTermsId(orderToSend.getPayTermsId());
        detail.setSalesmanDiscountValue(orderToSend.getSalesmanDiscountValue());
        detail.setPercentDiscount0(orderToSend.getPercentDiscount0());
        detail.setPercentDiscount1(orderToSend.getPercentDiscount1());
        detail.setPercentDiscount2(orderToSend.getPercentDiscount2());
        detail.setPercentDiscount3(orderToSend.getPercentDiscount3());
        detail.setPercentDiscount4(orderToSend.getPercentDiscount4());
        detail.setPercentDiscount(orderToSend.getPercentDiscount());
        detail.setPricingTableId(orderToSend.getPricingTableId());
        // The order's quotation and suggested flags may be null; Boolean.TRUE.equals maps null to
        // false instead of failing on unboxing.
        detail.setQuotation(Boolean.TRUE.equals(orderToSend.isQuotation()));
        // The send time is stored as a number and passed to Date's constructor, so it is read as
        // milliseconds since the epoch.
        detail.setSendTime(new Date(orderToSend.getSendTime()));
        detail.setTaxesSumValue(orderToSend.getTaxesSumValue());
        detail.setTotalWeight(orderToSend.getTotalWeight());
        detail.setValue(orderToSend.getValue());
        detail.setValueDiscount(orderToSend.getValueDiscount());
        detail.setCommodityPricingId(orderToSend.getCommodityPricingId());
        detail.setFreightCarrierId(orderToSend.getFreightCarrierId());
        detail.setContactId(orderToSend.getContactId());
        detail.setNotes(orderToSend.getNotes());
        detail.setSalesOrderTypeId(orderToSend.getSalesOrderTypeId());
        detail.setSuggested(Boolean.TRUE.equals(orderToSend.isSuggested()));
        return detail;
    }

    /**
     * Maps a client row onto the customer model. cnpj becomes federalId, ie becomes
     * inscricaoEstadual, pipelineStageId becomes pipelineId, statusId becomes status, and
     * icmsStExceptionId becomes icmsExceptionId. The credit limit is widened to double.
     */
    private static CustomerDetail convert(Client client) {
        final CustomerDetail customerDetail = new CustomerDetail();
        customerDetail.setId(client.getId());
        customerDetail.setFederalId(client.getCnpj());
        customerDetail.setName(client.getName());
        customerDetail.setPhone(client.getPhone());
        customerDetail.setFax(client.getFax());
        customerDetail.setEmail(client.getEmail());
        customerDetail.setCreditLimit((double) client.getCreditLimit());
        customerDetail.setNotes(client.getNotes());
        customerDetail.setCorporateName(client.getCorporateName());
        customerDetail.setPricingTableId(client.getPricingTableId());
        customerDetail.setRg(client.getRg());
        customerDetail.setFiliation(client.getFiliation());
        customerDetail.setInscricaoEstadual(client.getIe());
        customerDetail.setSuframa(client.getSuframa());
        customerDetail.setDefaultPaymentTermsId(client.getDefaultPaymentTermsId());
        customerDetail.setDefaultPaymentFormsId(client.getDefaultPaymentFormsId());
        customerDetail.setPipelineId(client.getPipelineStageId());
        customerDetail.setStatus(client.getStatusId());
        customerDetail.setPonderedAverageDelayValue(client.getPonderedAverageDelayValue());
        customerDetail.setPonderedIndexDelayValue(client.getPonderedIndexDelayValue());
        customerDetail.setPonderedAverageDelayValue(client.getPonderedAverageDelayValue());
        customerDetail.setPonderedIndexDelayValue(client.getPonderedIndexDelayValue());
        customerDetail.setBillingAddress(client.getBillingAddress());
        customerDetail.setShippingAddress(client.getShippingAddress());
        customerDetail.setIcmsExceptionId(client.getIcmsStExceptionId());
        return customerDetail;
    }

    /**
     * Builds an equality filter from the template: product code and NCM only when non-empty,
     * exception id only when non-null, and uf always. It returns the first row found. If there is
     * none, it retries once without the exception id. For example, {productCode "A1",
     * icmsExceptionId 3, uf "SP"} with no match retries as {productCode "A1", uf "SP"}.
     */
    private static IcmsSt searchIcmsStRule(IcmsSt icmsSt) {
        final Map<String, Object> map = Maps.newHashMap();
        if (!TextUtils.isEmpty(icmsSt.getProductCode())) {
            map.put("productCode", icmsSt.getProductCode());
        }
        if (!TextUtils.isEmpty(icmsSt.getNcm())) {
            map.put("ncm", icmsSt.getNcm());
        }
        if (icmsSt.getIcmsExceptionId() != null) {
            map.put("icmsExceptionId", icmsSt.getIcmsExceptionId());
        }
        map.put("uf", icmsSt.getUf());

        try {
            final Dao<IcmsSt, ?> dao = DatabaseHelper.get().getDao(IcmsSt.class);
            final List<IcmsSt> icmsSts = dao.queryForFieldValues(map);
            // No ordering is applied to the query, so with several matching rules the one returned
            // is whichever the DAO lists first.
            if (!icmsSts.isEmpty())
                return icmsSts.get(0);

            // no rule for the specific exception, retry without it
            map.remove("icmsExceptionId");
            final List<IcmsSt> icmsSts1 = dao.queryForFieldValues(map);
            if (!icmsSts1.isEmpty())
                return icmsSts1.get(0);
        } catch (java.sql.SQLException e) {
            // A database error is reported as null, which icmsStProvider treats the same as no
            // matching rule.
            return null;
        }
        return null;
    }

    /**
     * Header and items are converted separately; a null order gives an empty header and an empty
     * item list rather than failing. Taxes are recomputed on the decorator only when COMPUTE_TAXES
     * is set, using the ICMS_SUM_IPI_WHEN_NO_IE preference and the provider above.
     */
    public static SalesOrderDecorator convertToDecorator(OrderToSend orderToSend) {
        final SalesOrderDetail salesOrderDetail = convert(orderToSend);
        final List<SalesOrderItemDetail> salesOrderItemDetails = orderToSend == null ? Lists.newArrayList() : convertToDetail(orderToSend.getItems());
        final SalesOrderDecorator sod = new SalesOrderDecorator(salesOrderDetail, salesOrderItemDetails);
        if ((Boolean) MyPreferences.param(Parameter.COMPUTE_TAXES)) {
            final Boolean icmsSumIpiWhenNoIe = (Boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE);
            sod.applyTaxes(icmsStProvider, true, icmsSumIpiWhenNoIe);
        }
        return sod;
    }

    /**
     * Same as the pending-order variant, but items come from the order item rows stored under the
     * history id. The history argument must not be null, because its id is read for the item
     * query.
     */
    public static SalesOrderDecorator convertToDecorator(OrderHistory orderHistory) {
        final SalesOrderDetail salesOrderDetail = convert(orderHistory);
        final List<SalesOrderItemDetail> salesOrderItemDetails = convertToDetail2(DatabaseHelper.get().getOrderItems(orderHistory.getId()));
        final SalesOrderDecorator sod = new SalesOrderDecorator(salesOrderDetail, salesOrderItemDetails);
        if ((Boolean) MyPreferences.param(Parameter.COMPUTE_TAXES)) {
            final Boolean icmsSumIpiWhenNoIe = (Boolean) MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE);
            sod.applyTaxes(icmsStProvider, true, icmsSumIpiWhenNoIe);
        }
        return sod;
    }


    /**
     * One model item per stored order item, in the order the database helper returned them.
     */
    private static List<SalesOrderItemDetail> convertToDetail2(List<OrderItem> orderItems) {
        final List<SalesOrderItemDetail> list = Lists.newArrayList();

        Iterables.forEach(orderItems, item -> list.add(convert(item)));
        return list;
    }

    /**
     * Copies a smaller field set than the pending-item path: no grids, campaign, pricing table,
     * manual discount or edited price are set. The stored indexValue becomes priceIndexValue.
     */
    private static SalesOrderItemDetail convert(OrderItem orderItem) {
        final SalesOrderItemDetail orderItemDetail = new SalesOrderItemDetail();
        orderItemDetail.setId(orderItem.getId());
        orderItemDetail.setProductId(orderItem.getProductId());
        orderItemDetail.setProduct(convert(DatabaseHelper.get().getProductById(orderItem.getProductId())));
        orderItemDetail.setQuantity(orderItem.getQuantity());
        orderItemDetail.setUnitValue(orderItem.getPrice());
        orderItemDetail.setUnitValueWithoutDiscount(orderItem.getPriceWithoutDiscount());
        orderItemDetail.setNotes(orderItem.getNotes());
        orderItemDetail.setUnitCost(orderItem.getUnitCost());
        orderItemDetail.setComissionValue(orderItem.getComissionValue());
        orderItemDetail.setComissionPctValue(orderItem.getComissionPctValue());
        orderItemDetail.setUnitWeight(orderItem.getUnitWeight());
        orderItemDetail.setPendingQuantity(orderItem.getPendingQuantity());
        orderItemDetail.setBilledQuantity(orderItem.getBilledQuantity());
        orderItemDetail.setIpiValue(orderItem.getIpiValue());
        orderItemDetail.setIpiPct(orderItem.getIpiPct());
        orderItemDetail.setIcmsStValue(orderItem.getIcmsStValue());
        orderItemDetail.setIcmsStPct(orderItem.getIcmsStPct());
        orderItemDetail.setPriceIndexValue(orderItem.getIndexValue());
        return orderItemDetail;
    }

    /**
     * Builds the header for a history order. The customer is loaded by client id, float fields are
     * widened to double, and the send time is parsed from the stored date text.
     */
    private static SalesOrderDetail convert(OrderHistory orderHistory) {
        final SalesOrderDetail detail = new SalesOrderDetail();
        detail.setId(orderHistory.getId());
        detail.setCustomerId(orderHistory.getClientId());
        try {
            detail.setCustomer(convert(DatabaseHelper.get().retrieveById(new Client(), orderHistory.getClientId())));
        } catch (SQLException e) {
            Log.e("convert", "Falha ao consultar cliente com id " + orderHistory.getClientId(), e);
        }

        detail.setComissionValue(orderHistory.getComissionValue());
        detail.setFreightValue(orderHistory.getFreightValue());
        detail.setPaymentFormsId(orderHistory.getPayFormsId());
        detail.setPaymentTermsId(orderHistory.getPayTermsId());
        detail.setPercentDiscount1((double) orderHistory.getPercentDiscount1());

        detail.setPercentDiscount2((double) orderHistory.getPercentDiscount2());
        detail.setPercentDiscount3((double) orderHistory.getPercentDiscount3());
        detail.setPercentDiscount4((double) orderHistory.getPercentDiscount4());
        detail.setPercentDiscount((double) orderHistory.getPercentDiscount());
        detail.setPercentDiscount0((double) orderHistory.getPercentDiscount0());

        detail.setSalesmanDiscountValue((double) orderHistory.getSalesmanDiscountValue());
        detail.setPricingTableId(orderHistory.getPricingTableId());
        detail.setQuotation(orderHistory.getQuotation());

        try {
            // The date text must match the pattern of OrderToSend.df, the same formatter
            // convertFromDecorator writes with. On a parse failure the stack trace is printed and
            // the send time stays unset.
            detail.setSendTime(OrderToSend.df.parse(orderHistory.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        detail.setTaxesSumValue(orderHistory.getTotalTaxValue());
        detail.setTotalWeight(orderHistory.getTotalWeight());
        detail.setValue((double) orderHistory.getTotalValue());
        detail.setValueDiscount((double) orderHistory.getValueDiscount());
        detail.setCommodityPricingId(orderHistory.getCommodityPricingId());
        return detail;
    }

    /**
     * Converts a model header into a history row for storage; items are not included and must be
     * converted separately, as convertToOrderItems does. Doubles are narrowed to float through
     * ServerUtils.toFloat, and the send time is written as text with OrderToSend.df.
     */
    public static OrderHistory convertFromDecorator(SalesOrderDetail detail) {
        final OrderHistory oh = new OrderHistory();
        oh.setId(detail.getId());
        oh.setClientId(detail.getCustomerId());
        try {
            final Client client = DatabaseHelper.get().retrieveById(new Client(), detail.getCustomerId());
            // The client's name is passed before its corporate name to TextUtils.firstNotEmpty to
            // pick the display name stored with the history row.
            oh.setClientName(TextUtils.firstNotEmpty(client.getName(), client.getCorporateName()));
        } catch (SQLException e) {
            Log.e("convert", "Falha ao consultar cliente com id " + detail.getCustomerId(), e);
        }

        oh.setComissionValue(detail.getComissionValue());
        oh.setFreightValue(detail.getFreightValue());
        oh.setPayFormsId(detail.getPaymentFormsId());
        oh.setPayTermsId(detail.getPaymentTermsId());
        oh.setPercentDiscount1(ServerUtils.toFloat(detail.getPercentDiscount1()));

        oh.setPercentDiscount2(ServerUtils.toFloat(detail.getPercentDiscount2()));
        oh.setPercentDiscount3(ServerUtils.toFloat(detail.getPercentDiscount3()));
        oh.setPercentDiscount4(ServerUtils.toFloat(detail.getPercentDiscount4()));
        oh.setPercentDiscount0(ServerUtils.toFloat(detail.getPercentDiscount0()));
        oh.setPercentDiscount(ServerUtils.toFloat(detail.getPercentDiscount()));
        oh.setSalesmanDiscountValue(ServerUtils.toFloat(detail.getSalesmanDiscountValue()));
        oh.setPricingTableId(detail.getPricingTableId());
        oh.setQuotation(detail.getQuotation());
        oh.setDate(OrderToSend.df.format(detail.getSendTime()));
        oh.setTotalTaxValue(detail.getTaxesSumValue());
        oh.setTotalWeight(detail.getTotalWeight());
        oh.setTotalValue(ServerUtils.toFloat(detail.getValue()));
        oh.setValueDiscount(ServerUtils.toFloat(detail.getValueDiscount()));
        oh.setCommodityPricingId(detail.getCommodityPricingId());
        oh.setNotes(detail.getNotes());
        oh.setSalesOrderTypeId(detail.getSalesOrderTypeId());
        oh.setSuggested(detail.isSuggested());
        oh.setFreightCarrierId(detail.getFreightCarrierId());
        return oh;
    }

    /**
     * Delegates each pending item to its own toOrderItem conversion, keeping input order.
     */
    public static List<OrderItem> convertToOrderItems(List<OrderToSendItem> items) {
        final List<OrderItem> list = Lists.newArrayList();
        Iterables.forEach(items, item -> list.add(item.toOrderItem()));
        return list;
    }
}
