/*
 * Builds an HTML fragment for a sales order or a quotation in a StringBuilder. Numbers and dates
 * are formatted through the six Format callbacks given to the constructor. Every public overload
 * packs its arguments into an OrderHtmlParameter and calls orderToHtml(OrderHtmlParameter). That
 * method first sets the static style fields from the paper width. It then either hands off to the
 * flex-based A4 layout built from Css snippets, or writes a table-based layout whose static
 * helpers read those style fields. Most customer, product and note text passes through Guava's
 * HTML escaper before it is appended.
 */
package com.galdevex.ajili.utils;

import com.google.common.collect.Maps;
import com.google.common.html.HtmlEscapers;
import com.galdevex.ajili.model.Address;
import com.galdevex.ajili.model.Campaign;
import com.galdevex.ajili.model.Contact;
import com.galdevex.ajili.model.Customer;
import com.galdevex.ajili.model.FreightType;
import com.galdevex.ajili.model.Office;
import com.galdevex.ajili.model.PaymentForms;
import com.galdevex.ajili.model.PaymentTerms;
import com.galdevex.ajili.model.Product;
import com.galdevex.ajili.model.ProductImageInfo;
import com.galdevex.ajili.model.SalesOrderDetail;
import com.galdevex.ajili.model.SalesOrderItemByBatch;
import com.galdevex.ajili.model.SalesOrderItemDetail;
import com.galdevex.ajili.model.SalesOrderItemGridDetail;
import com.galdevex.ajili.model.StockGridValue;
import com.galdevex.ajili.model.User;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each instance holds the six formatters, one Css bundle and two mutable fields that the rendering
 * methods write during a call. Reusing an instance across orders therefore carries over whatever
 * those fields last held.
 */
public class SalesOrderToHtml {
    /**
     * These four static fields are not final and are shared by every instance.
     * orderToHtml(OrderHtmlParameter) overwrites all four at the start of each call, choosing the
     * receipt values or the A4 values. The static helpers (appendOfficeHeader, appendPhone,
     * appendAddress) then read them, so the helpers show the styling chosen by the most recent
     * call. The initial values match the A4 branch.
     */
    private static String FONT_STYLE = "font-size:12px; font-family:Arial, Helvetica, sans-serif;";
    private static String colorHeaderItems = "#666";
    private static String fontSizeHeader = "10px";
    private static String fontWeight = "400";
    /**
     * Written only by appendValueInfo, which reads it back in the same call to build the discount
     * line. It is separate from the local variable of the same name in
     * orderToHtml(OrderHtmlParameter), which is derived from the order totals instead.
     */
    private Double orderPercentDiscount;
    /**
     * Holds the text-align value used by the total-row helpers. orderToHtml sets it to "center"
     * just before writing the totals. appendTotalWithoutTaxesLabel, appendTotalValueLabel and
     * appendFreightValue concatenate it into a style attribute, so they must run after that
     * assignment; before it the field is null and would print as the text null.
     */
    private Object textAlignament;

    /**
     * Style snippets read only by the A4 layout methods; the table layout writes its styles
     * inline.
     */
    Css css = new Css();
    /**
     * All number and date output goes through these callbacks, so locale, currency symbol and
     * precision are the caller's choice. percentFormat is given fractions, not whole percentages:
     * for example, the discount path passes 1 - 180/200 = 0.1 for a ten percent discount.
     */
    private final Format<Number> weightFormat;
    private final Format<Number> percentFormat;
    private final Format<Number> currencyFormat;
    private final Format<Number> quantityFormat;
    private final Format<Date> dateFormat;
    private final Format<Date> dateTimeFormat;


    /**
     * The parameter order differs from the field order: weightFormat comes fifth, after
     * dateFormat. Positional callers must follow the signature and not the field list.
     */
    public SalesOrderToHtml(Format<Number> percentFormat, Format<Number> currencyFormat, Format<Number> quantityFormat, Format<Date> dateFormat, final Format<Number> weightFormat, Format<Date> dateTimeFormat) {
        this.weightFormat = weightFormat;
        this.percentFormat = percentFormat;
        this.currencyFormat = currencyFormat;
        this.quantityFormat = quantityFormat;
        this.dateFormat = dateFormat;
        this.dateTimeFormat = dateTimeFormat;
    }

	/**
	 * Returns null to mean "show no discount": when discount is null, NaN or within 0.0001 of
	 * zero. Otherwise it joins the percent of the absolute fraction, the currency amount in
	 * parentheses, and a suffix chosen by sign. With 0.1 and 20.0 the result is
	 * percentFormat(0.1), then currencyFormat(20.0), then the discount suffix. With -0.05 it uses
	 * the surcharge suffix. The second argument is printed as given; the caller passes the
	 * difference between full value and order value.
	 */
	private String formatDiscount(Number discount, double valueWithoutDiscount) {
	    if (discount == null) {
	        return null;
	    } else {
	        double d = discount.doubleValue();
	        // The tolerance absorbs floating-point residue. For example, 1 - 99.99999/100 is about
	        // 1e-7, which is treated as no discount instead of a printed 0% line.
	        if (Double.isNaN(d) || Math.abs(d) < 0.0001d) {
	            return null;
	        } else {
	            // The result already contains small tags, so callers must append it as HTML and
	            // must not escape it.
	            return percentFormat.format(Math.abs(d)) + " (" + currencyFormat.format(valueWithoutDiscount) + ")" + (d > 0 ? "<small> de desconto</small>" : "<small> de acréscimo</small>");
	        }
	    }
	}

    /**
     * Convenience entry point that takes the domain objects. It builds an OrderHtmlParameter from
     * them and renders it with the single-parameter method, so layout rules live only there.
     */
    public StringBuilder orderToHtml(SalesOrderDetail order, List<SalesOrderItemDetail> orderItems, User owner,
                                     Customer customer, Contact contact, PaymentForms formOfPayment, PaymentTerms termOfPayment,
                                     FreightType freightType, Office office, boolean computeTaxes, boolean showDiscounts,
                                     boolean showProfit, boolean useFreight, String largeImageUrl,
                                     boolean useFreightVelisOrder, boolean allowUserChooseFreight, String footerLabel, Map<Integer, ProductImageInfo> productsImageMap, String orderNotes, boolean fromMobile) {
        return orderToHtml(new OrderHtmlParameter(order, orderItems, owner, customer, contact, formOfPayment, termOfPayment,
                freightType, office, computeTaxes, showDiscounts, showProfit, useFreight, largeImageUrl,
                useFreightVelisOrder, allowUserChooseFreight, footerLabel, productsImageMap, orderNotes, fromMobile));

    }

    /**
     * Flat-value entry point that always passes PaperWidth.A4, so output from this overload always
     * uses A4 width. The constructor call lists the dates, freight value and commodity price after
     * the notes, and the items after the footer label. This is a different order from this
     * method's own signature, so the two must be kept in step when parameters are added.
     */
    public StringBuilder orderToHtml(Integer orderId, String orderIdErp, String orderCodeErp, Date creationTime,
                                     Date sendTime, Double valueWithoutDiscount,
                                     Double orderValue, Double orderPercentDiscount, Double orderValueDiscount, Double orderTaxesSumValue, Double totalWeight,
                                     String owner, String ownerEmail, String ownerLabelNumber, String customerFantasia,
                                     String corporateName, String customerFederalId, String customerCedula, String customerInscricaoEstadual,
                                     Address customerBillingAddress, Address customerShippingAddress, String customerIdErp,
                                     String customerEmail, String customerPhoneNumber,
                                     String contactName, String contactEmail, String contactNumber,
                                     String freightName, String freightCarrier, String orderNotes, List<SalesOrderItemDetail> orderItems,
                                     Office office, String largeImageUrl,
                                     boolean computeTaxes, boolean showDiscounts, boolean showProfit, boolean useFreight, boolean useFreightVelisOrder, boolean allowUserChooseFreight,
                                     String footerLabel, Date deliveryDate, Double orderFreightValue, Double commodityPricingValue, Map<Integer, ProductImageInfo> productsImageMap, boolean fromMobile, boolean isQuotation) {

        return orderToHtml(new OrderHtmlParameter(orderId, orderIdErp, orderCodeErp, creationTime,
                sendTime, valueWithoutDiscount,
                orderValue, orderPercentDiscount, orderValueDiscount, orderTaxesSumValue, totalWeight, owner, ownerEmail, ownerLabelNumber,
                customerFantasia, corporateName, customerFederalId, customerCedula, customerInscricaoEstadual,
                customerBillingAddress, customerShippingAddress, customerIdErp, customerEmail, customerPhoneNumber, contactName, contactEmail, contactNumber,
                freightName, freightCarrier, orderNotes,
                deliveryDate, orderFreightValue, commodityPricingValue,
                office, largeImageUrl, useFreight, useFreightVelisOrder, allowUserChooseFreight, footerLabel, orderItems, computeTaxes, showDiscounts, showProfit, PaperWidth.A4, false, productsImageMap, fromMobile, isQuotation));
    }


    /**
     * Same flat form as the public overload, but the caller picks the PaperWidth. In the three
     * freight-flag positions it passes useFreightVelisOrder, then literal true, then literal
     * false. The public flat overload passes useFreight, useFreightVelisOrder and
     * allowUserChooseFreight there instead.
     */
    protected StringBuilder orderToHtml(Integer orderId, String orderIdErp, String orderCodeErp, Date creationTime,
                                        Date sendTime, Double valueWithoutDiscount,
                                        Double orderValue, Double orderPercentDiscount, Double orderValueDiscount, Double orderTaxesSumValue, Double totalWeight,
                                        String owner, String ownerEmail, String ownerReenstroNum,
                                        String customerFantasia, String corporateName, String customerCnpj, String customerCedula, String customerInscricaoEstadual,
                                        Address customerBillingAddress, Address customerShippingAddress, String customerIdErp, String customerEmail, String customerPhoneNumber,
                                        String contactName, String contactEmail, String contactNumber,
                                        String freightName, String carrierName, String orderNotes, List<SalesOrderItemDetail> orderItems, Office office, String largeImageUrl, boolean computeTaxes,
                                        boolean showDiscounts, boolean showProfit, boolean useFreightVelisOrder,
                                        PaperWidth paperWidth, String footerLabel, Date deliveryDate, Double orderFreightValue, Double commodityPricingValue,
                                        Map<Integer, ProductImageInfo> productsImageMap, boolean fromMobile, boolean isQuotation) {

        return orderToHtml(new OrderHtmlParameter(orderId, orderIdErp, orderCodeErp, creationTime,
                sendTime, valueWithoutDiscount,
                orderValue, orderPercentDiscount, orderValueDiscount, orderTaxesSumValue, totalWeight, owner, ownerEmail, ownerReenstroNum,
                customerFantasia, corporateName, customerCnpj, customerCedula, customerInscricaoEstadual,
                customerBillingAddress, customerShippingAddress, customerIdErp, customerEmail, customerPhoneNumber,
                contactName, contactEmail, contactNumber,
                freightName, carrierName,
                orderNotes,
                deliveryDate, orderFreightValue, commodityPricingValue,
                office, largeImageUrl, useFreightVelisOrder, true, false, footerLabel, orderItems, computeTaxes, showDiscounts, showProfit, paperWidth, false, productsImageMap, fromMobile, isQuotation));
    }

    /**
     * Renders one order and returns the builder it filled. It derives totals, sets the static
     * style fields for the paper, and returns early into the A4 layout when the new A4 printer
     * flag is set. Otherwise it writes, in order: the office header, the title block, a
     * three-column info table (customer, addresses and dates, values and payment), the items table
     * and the footer rows. Failures in the table path are wrapped in IllegalStateException. The A4
     * path runs before the try block, so its exceptions propagate unwrapped.
     */
    public StringBuilder orderToHtml(OrderHtmlParameter order) {
        // A missing value counts as zero, so an order with no totals renders 0 amounts instead of
        // failing.
        double orderValueWithoutDiscount = order.getValueWithoutDiscount() == null ? 0 : order.getValueWithoutDiscount();
        double orderValue = order.getValue() == null ? 0 : order.getValue();
        // The order's stored percent, with null or zero meaning none. Each item row later scales
        // its unit value by one minus this fraction.
        double percentDiscount = hasValue(order.getOrderPercentDiscount()) ? order.getOrderPercentDiscount() : 0;
        // Derives the effective discount from the totals rather than from the stored percent. With
        // a full value of 200 and an order value of 180 it gives 1 - 0.9 = 0.1. If the order value
        // exceeds the full value the result is negative, which formatDiscount shows as a
        // surcharge. The zero guard avoids dividing by zero when no full value is set.
        double orderPercentDiscount = orderValueWithoutDiscount == 0 ? 0 : 1 - (orderValue / orderValueWithoutDiscount);
        boolean fromMobile=order.getFromMobile();
        boolean useNewA4Printer = order.isUseNewA4Printer();

        // Plain string conversion of the id; a null id shows as the text null.
        final String orderIdBase60String = order.getId() + "";
        StringBuilder sb = new StringBuilder();
        PaperWidth paperWidth = order.getPaperWidth();
        // The paper width must be non-null, because equals is called on it directly.
        boolean isA4 = paperWidth.equals(PaperWidth.A4);
        // Receipt widths get a larger font, bold weight and black column headers. These fields
        // must be set before any static helper runs, since the helpers read them instead of taking
        // parameters.
        if (!isA4) {
            FONT_STYLE = "font-size:14px; font-family:Arial, Helvetica, sans-serif;";
            fontSizeHeader = "12px";
            fontWeight = "bold";
            colorHeaderItems = "#000";
        }else {
            FONT_STYLE = "font-size:12px; font-family:Arial, Helvetica, sans-serif;";
            fontSizeHeader = "10px";
            fontWeight = "400";
            colorHeaderItems = "#666";
            // The hand-off happens only after the A4 style values are set, and it returns the
            // builder without running the table code below.
            if (useNewA4Printer) {
                return salesOrderToHtmlA4Paper(order, sb);
            }
        }

        try {
            // The outer div caps the width at the paper size in millimetres. Non-A4 output also
            // gets grayscale filters and a smaller margin. This div and the zoom div below are
            // both closed at the end of the try block.
            sb.append("<div style=\"width: 100%; max-width: ").append(paperWidth.getWidthInMm()).append("mm;")
                    .append(isA4 ? " margin: 0 auto;" : "filter: 'gray';filter: 'grayscale(1)';-webkit-filter: 'grayscale(1)'; margin: 5px auto;")
                    .append(" \">");

            sb.append("<div style=\"zoom: "+ paperWidth.getZoom()+";\">");

            // The logo URL is passed only for A4, so receipts never show a logo. A null office
            // makes the helper write nothing.
            appendOfficeHeader(sb, order.getOffice(), isA4 ? order.getLogoUrl() : null);

            sb.append("<table  style=\"").append(FONT_STYLE).append("\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"6\">");
            // Chooses the quotation heading when isQuotation is true, otherwise the order heading.
            // Either is followed by the order id.
            sb.append("<tr><td align=\"center\"><b>")
                    .append(order.isQuotation() ? "Orçamento" : "Pedido")
                    .append(" No ");
            sb.append(orderIdBase60String);
            // The ERP reference is shown in parentheses when either ERP field is non-blank.
            // firstNotEmpty prefers the code, so an empty code with ERP id 123 shows (123).
            if (isEmpty(order.getOrderIdErp()) && isEmpty(order.getCodeErp())) {
                sb.append("</b>");
            } else {
                sb.append(" </b>(");
                sb.append(TextUtils.firstNotEmpty(order.getCodeErp(), order.getOrderIdErp()));
                sb.append(")");
            }
            sb.append(" <br><i style=\"font-weight:" + fontWeight + "\">");
            // escapeHtml passes null through, and StringBuilder.append of a null String writes the
            // text null. A salesman without a name therefore shows null here.
            sb.append(escapeHtml(order.getSalesmanName()));
            sb.append("</i><br>");
            
            if (!isEmpty(order.getSalesmanEmail())) {
                sb.append(escapeHtml(order.getSalesmanEmail()));
                sb.append("<br>");
            }
            if (!isEmpty(order.getSalesmanPhone())) {
                sb.append(escapeHtml(order.getSalesmanPhone()));
                sb.append("<br>");
            }
            sb.append("</td></tr>");
            sb.append("</table><br/>");

            // Opens the three-column info table. Each column is one td in a single top-aligned
            // row.
            sb.append("<table  style=\"").append(FONT_STYLE).append(" font-weight:" + fontWeight + "\" width=\"100%\" border=\"0\" cellspacing=\"1\" cellpadding=\"3\">");
            sb.append("<tr style=\"vertical-align: top;\">");
            
            sb.append("<td>");
            sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\">");
            sb.append("<small style=\"font-weight:" + fontWeight + "\">Cliente</small>");
            sb.append("<br/><b style=\"font-weight:" + fontWeight + "\">");
            // The display name falls back from the fantasia name to the corporate name. The
            // corporate name is repeated on its own line only when it is non-blank and differs
            // from the fantasia name.
            sb.append(escapeHtml(TextUtils.firstNotEmpty(order.getFantasia(), order.getRazaoSocial())));
            sb.append("</b>");
            if (notEmpty(order.getRazaoSocial()) && !order.getRazaoSocial().equals(order.getFantasia())) {
                sb.append("<br/><b style=\"font-weight:" + fontWeight + "\">");
                sb.append(escapeHtml(order.getRazaoSocial()));
                sb.append("</b>");
            }
            if (notEmpty(order.getFederalId())) {
                sb.append("<br/><small style=\"font-weight:" + fontWeight + "\">");
                // The id is shown with a CNPJ or CPF prefix when it validates as one of them;
                // otherwise it is shown as stored.
                sb.append(formatBrazilianFederalId(order.getFederalId()));
                sb.append("</small>");
            }
            if (notEmpty(order.getRg())) {
                sb.append("<br/>RG: <small style=\"font-weight:" + fontWeight + "\">");
                sb.append(escapeHtml(order.getRg()));
                sb.append("</small>");
            }
            if (notEmpty(order.getInscricaoEstadual())) {
                sb.append("<br/>IE: <small style=\"font-weight:" + fontWeight + "\">");
                sb.append(escapeHtml(order.getInscricaoEstadual()));
                sb.append("</small>");
            }

            if (notEmpty(order.getCustomerCode())) {
                sb.append("<br/>Código: <small style=\"font-weight:" + fontWeight + "\">");
                sb.append(escapeHtml(order.getCustomerCode()));
                sb.append("</small>");
            }

            if (notEmpty(order.getCustomerEmail())) {
                // The same escaped address is used both as the mailto target and as the visible
                // link text.
                sb.append("<br/><small style=\"font-weight:" + fontWeight + ";overflow-wrap: anywhere;\"><a href=\"mailto:");
                sb.append(escapeHtml(order.getCustomerEmail()));
                sb.append("\">");
                sb.append(escapeHtml(order.getCustomerEmail()));
                sb.append("</a></small>");
            }
            // appendPhone may write several numbers, one per parsed entry, each on its own line.
            appendPhone(sb, order.getPhone());
            sb.append("</p>");
            // The contact paragraph is written only when a contact name exists. The contact's
            // email and phone appear only inside it.
            if (notEmpty(order.getContactName())) {
                sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\"><small>Contato</small><br>");
                sb.append(escapeHtml(order.getContactName()));
                if (notEmpty(order.getContactEmail())) {
                    sb.append("<br/><small style=\"font-weight:" + fontWeight + "\">");
                    sb.append(escapeHtml(order.getContactEmail()));
                    sb.append("</small>");
                }
                appendPhone(sb, order.getContactPhone());
                sb.append("</p></td>");
            }

            sb.append("<td>");
            // sameAddress needs a non-null billing address before comparing it. When both
            // addresses match, one block is written with the combined delivery/billing label;
            // otherwise each non-null address gets its own block.
            boolean sameAddress = order.getCustomerBillingAddress() != null
                    && AddressUtils.isSame(order.getCustomerBillingAddress(), order.getCustomerShippingAddress());
            if (sameAddress) {
                appendAddress(sb, order.getCustomerBillingAddress(), "Endereço de entrega/cobrança");

            } else {
                if (order.getCustomerBillingAddress() != null) {
                    appendAddress(sb, order.getCustomerBillingAddress(), "Endereço de cobrança");
                }
                if (order.getCustomerShippingAddress() != null) {
                    appendAddress(sb, order.getCustomerShippingAddress(), "Endereço de entrega");
                }
            }

            // A missing creation time becomes blank and a missing send time becomes a dash. The
            // second date row is printed only when the two formatted strings differ. If dateFormat
            // prints the date only, a creation and a send on the same day collapse into one row.
            String creationTimeLabel = order.getCreationTime() == null ? "" : dateFormat.format(order.getCreationTime());
            String sendTimeLabel = order.getSendTime() == null ? "-" : dateFormat.format(order.getSendTime());

            sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\"><small style=\"font-weight:"+fontWeight+"\">Data de Envio</small><br/><small style=\"font-weight:"+fontWeight+"\">");
            sb.append(sendTimeLabel);
            sb.append("</small><br/>");
            if (!creationTimeLabel.equals(sendTimeLabel)){
                sb.append("<small style=\"font-weight:"+fontWeight+"\">Data de Efetivação</small><br/><small style=\"font-weight:"+fontWeight+"\">");
                sb.append(creationTimeLabel);
                sb.append("</small></br>");
            }
            if (order.getDeliveryDate() != null) {
                sb.append("<strong>Data da entrega</strong><br/><strong>");
                sb.append(dateFormat.format(order.getDeliveryDate()));
                sb.append("</strong>");
            }
            sb.append("</p>");

            // The freight type is shown only when the user is allowed to choose freight and a type
            // name exists. The carrier row depends only on a carrier name being present.
            if (!isEmpty(order.getFreightTypeName()) && order.isAllowUserChooseFreight()) {
                sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\"><small style=\"font-weight:"+fontWeight+"\">Tipo de frete</small><br><small style=\"font-weight:"+fontWeight+"\">");
                sb.append(escapeHtml(order.getFreightTypeName()));
                sb.append("</small></p>");
            }
            if (!isEmpty(order.getFreightCarrier())) {
                sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\"><small style=\"font-weight:"+fontWeight+"\">Transportadora</small><br><small style=\"font-weight:"+fontWeight+"\">");
                sb.append(escapeHtml(order.getFreightCarrier()));
                sb.append("</small></p>");
            }
            sb.append("</td>");

            sb.append("<td style=\"text-align: right;font-weight:"+fontWeight+"\">");

            boolean showDiscounts = order.isShowDiscounts();
            boolean computeTaxes = order.isComputeTaxes();
            boolean showProfit = order.isShowProfit();
            double orderTotalValue = 0.0;
            double orderTaxesSum = 0.0;
            // One pass computes the tax sum and the full-price total. Items with a null quantity
            // are skipped entirely. When the order has no stored tax sum, IPI is summed per item:
            // quantity 2, unit 50 and ipiPct 0.1 add 10. When a stored sum exists, it is
            // reassigned on each pass, so the result is that stored value. orderTotalValue uses
            // unit values without discount.
            for (SalesOrderItemDetail salesOrderItem : order.getItems()) {
                Double salesOrderItemQuantity = salesOrderItem.getQuantity();
                if (salesOrderItemQuantity == null) {
                    continue;
                }

                Double totalValue = salesOrderItem.getUnitValue() == null ? 0.0 : salesOrderItem.getUnitValue();
                totalValue = salesOrderItemQuantity * totalValue;
                double ipiPercent = salesOrderItem.getIpiPct() == null ? 0.0 : salesOrderItem.getIpiPct();
                if (order.getOrderTaxesSumValue() == null && computeTaxes) {
                    orderTaxesSum = orderTaxesSum + (totalValue * ipiPercent);
                } else if (computeTaxes) {
                    orderTaxesSum=order.getOrderTaxesSumValue();
                }

                orderTotalValue += (hasValue(salesOrderItem.getQuantity()) ? salesOrderItem.getQuantity() : 0.0) * (hasValue(salesOrderItem.getUnitValueWithoutDiscount()) ? salesOrderItem.getUnitValueWithoutDiscount() : 0.0);
            }

            // useFreight only controls the freight row in the items table. The freight line in the
            // info column depends only on hasFreight.
            boolean useFreight = order.isUseFreightVelis() || order.isUseFreightDataFrete();

            Double freightValue = order.getOrderFreightValue();
            // A zero freight value is treated the same as no freight, so neither freight line is
            // written.
            boolean hasFreight = freightValue != null && freightValue != 0;
            freightValue = hasFreight ? freightValue : 0.0;

            // The grand total is the order value plus taxes plus freight. For example, 180 + 10 +
            // 15 = 205.
            double totalAmount = orderValue + (orderTaxesSum + freightValue);
            double orderDiscountPct = order.getOrderPercentDiscount() != null ? order.getOrderPercentDiscount() : 0;
            double orderDiscountValue = order.getOrderValueDiscount() != null ? order.getOrderValueDiscount() : 0;
            // The percent and the absolute discount are each filled in from the other when
            // missing. With no stored percent, a value discount of 20 and a full-price total of
            // 200, firstPercent is 0.1. With a percent of 0.1 and no value discount,
            // orderValueDiscount becomes 0.1 × 200 = 20.
            double firstPercent = Math.abs(orderDiscountPct) > 0 ? orderDiscountPct : (orderDiscountValue / orderTotalValue);
            double orderValueDiscount = Math.abs(orderDiscountValue) > 0 ? orderDiscountValue : orderDiscountPct * orderTotalValue;
            boolean hasDiscount = orderValueDiscount != 0 || firstPercent != 0;

            String orderTotalValueLabel = currencyFormat.format(orderValue);

            String computedTaxLabel = computeTaxes ? "*" : "";
            sb.append("<span style=\"line-height: unset; font-weight:"+fontWeight+"\"><small style=\"white-space: nowrap\">Valor Total </small>");
            // Receives the discount fraction derived from the totals and the difference between
            // full value and order value, so this header reflects the totals rather than the
            // stored discount fields.
            String formatedDiscount = formatDiscount(orderPercentDiscount, orderValueWithoutDiscount - orderValue);
            // Four header cases. No discount but taxes on: a small line with the full value.
            // Discount and showDiscounts: a struck-through full value, the order value and the
            // discount text. Discount without showDiscounts: only the order value in bold. Neither
            // discount nor taxes: the full value in bold.
            if (formatedDiscount != null || computeTaxes) {
                if (formatedDiscount == null) {
                    appendValueLabel(sb, orderValueWithoutDiscount, "");
                } else if (showDiscounts) {
                    sb.append("<br/><small font-weight:"+fontWeight+">De <span style=\"text-decoration: line-through; white-space: nowrap; font-weight:"+fontWeight+"\">");
                    sb.append(currencyFormat.format(orderValueWithoutDiscount));
                    sb.append("</span><br/>por </small>");
                    sb.append(" <span style=\"white-space: nowrap\">");
                    sb.append(orderTotalValueLabel);
                    sb.append("</span>");
                    sb.append("<br/><small style=\"white-space: nowrap;font-weight:"+fontWeight+"\">");
                    sb.append(formatedDiscount);
                    sb.append("</small>");
                } else {
                    appendTotalHeader(orderValue, sb);
                }

            } else {
                appendTotalHeader(orderValueWithoutDiscount, sb);
            }
            // hasDiscount comes from the stored discount fields, not from the derived fraction
            // used above. The bold order value can therefore appear even when the header above did
            // not show a discount.
            if (hasDiscount && showDiscounts) {
                sb.append("<br/><strong>");
                sb.append(orderTotalValueLabel);
                sb.append("</strong>");
            }
            if (hasFreight) {
                appendSmallValueLabel(sb, freightValue, "Frete");
            }
            // The grand total line appears when there is freight, a visible discount or computed
            // taxes. With taxes the label gets an asterisk that points to the disclaimer in the
            // footer row.
            if (hasFreight || (hasDiscount && showDiscounts)) {
                appendSmallStrongValueLabel(sb, totalAmount, "Total" + computedTaxLabel);

            }
            else if(computeTaxes){
                appendSmallStrongValueLabel(sb, totalAmount, "Total" + computedTaxLabel);
            }

            // Each item overwrites all four flags, and the loop stops at the first item where any
            // flag is true. The flags therefore describe that one item, not the whole order. If
            // the first item has an IPI value but no ICMS-ST, the loop stops there and
            // needIcmsSTColumn stays false even if later items carry ICMS-ST.
            boolean needAvgProfitColumn = false;
            boolean needIpiColumn = false;
            boolean needIpiPctColumn = false;
            boolean needIcmsSTColumn = false;
            for (SalesOrderItemDetail item : order.getItems()) {
                Product itemProduct = item.getProduct();
                needAvgProfitColumn = itemProduct != null && hasValue(itemProduct.getStockAverageCost()) ? true : false;
                needIpiColumn = hasValue(item.getIpiValue());
                needIpiPctColumn = hasValue(item.getIpiPct());
                needIcmsSTColumn = hasValue(item.getIcmsStPct());
                if (needIpiColumn || needIcmsSTColumn || needIpiPctColumn || needAvgProfitColumn) {
                    break;
                }
            }

            // A null image map is replaced with an empty one, so the lookups below need no null
            // checks.
            Map<Integer, ProductImageInfo> safeProductsImageMap = order.getProductsImageMap() == null ? Maps.newHashMap() : order.getProductsImageMap();
            boolean hasImageColumn = false;
            for (SalesOrderItemDetail item : order.getItems()) {
                if (safeProductsImageMap.containsKey(item.getProductId())) {
                    hasImageColumn = true;
                    break;
                }
            }

            // Profit is shown only when requested, when the detecting item's product has a
            // non-zero average cost, and when the order does not come from mobile. The reduced
            // flag is reused for the profit column and the per-item profit cells.
            showProfit = showProfit && needAvgProfitColumn && !fromMobile;
            if (showProfit) {
                double orderDiscount = order.getOrderValueDiscount() != null ? order.getOrderValueDiscount() : 0;
                double orderPercent = order.getOrderPercentDiscount() != null ? order.getOrderPercentDiscount() : 0;
                double profit = 0;
                double orderTotalValue2 = 0;
                // Only items whose product has an average cost contribute to the profit and to its
                // base total. Quantity and unit value are unboxed directly, so in this branch
                // every item needs both set.
                for (SalesOrderItemDetail salesOrderItem : order.getItems()) {
                    Product p = salesOrderItem.getProduct();
                    Double avgCost = p == null ? null : p.getStockAverageCost();
                    double quantity = salesOrderItem.getQuantity();
                    double unitValue = salesOrderItem.getUnitValue();

                    if (p != null && avgCost != null) {
                        orderTotalValue2 += unitValue * quantity;
                        profit += quantity * (unitValue - avgCost);
                    }
                }

                // The order-level discount is taken off the summed item profit. Example: two
                // items, each with quantity 1, unit 100 and cost 60, give 80. With a stored
                // percent of 0.1 and no value discount, 0.1 × 200 = 20 is subtracted, leaving 60.
                // A stored value discount is subtracted as given.
                double totalProfit = profit - (hasDiscount ? (orderDiscount == 0 ? orderPercent * orderTotalValue2 : orderDiscount) : 0);
                sb.append("<p style=\"line-height: unset; font-weight:"+fontWeight+"\"><small>Lucro</small> ");
                sb.append(currencyFormat.format(totalProfit));
                sb.append("</p>");
            }

            Double totalWeight = order.getTotalWeight();
            // The weight is printed only when it is positive, so zero and negative weights are
            // hidden.
            if (totalWeight != null && totalWeight > 0) {
                sb.append("<p style=\"line-height: unset; font-weight:"+fontWeight+"\"><small style=\"font-weight:"+fontWeight+"\">Peso total</small><br/>");
                sb.append("<span style=\"font-weight:"+fontWeight+"\">" + weightFormat.format(totalWeight) + " Kg</small><br/></p>");

            }

            sb.append("<p style=\"line-height: unset; font-weight:"+fontWeight+"\"><small style=\"font-weight:"+fontWeight+"\">Pagamento</small><br/>");
            // Payment form and term are escaped. If either is null it prints as the text null, as
            // with the salesman name.
            sb.append(escapeHtml(order.getPaymentFormName()));
            sb.append("<br/>");
            sb.append(escapeHtml(order.getPaymentTermName()));
            sb.append("</p>");
            // The notes are added as extra rows inside the info table, each spanning its three
            // columns.
            if (notEmpty(order.getOrderNotes())) {
                sb.append("<tr><td colspan=\"3\"><small style=\"font-weight:"+fontWeight+"\">Observações</small></td></tr>");
                sb.append("<tr><td colspan=\"3\"><span style=\"font-weight:"+fontWeight+"\">");
                sb.append(escapeHtml(order.getOrderNotes()));
                sb.append("</span></td></tr>");
            }
            sb.append("</table><br/>");

            // The items table's columns depend on showDiscounts, computeTaxes, paper width and the
            // reduced showProfit flag. The header and the per-item cells below must add and omit
            // the same cells in the same order.
            sb.append("<table style=\"border-collapse: collapse; ").append(FONT_STYLE).append("\" width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"3\">");
            sb.append("<tr style=\"font-weight:bold; font-size:larger; color:" + colorHeaderItems + "; border-bottom: 1px solid #000000; vertical-align: bottom;\">");
            sb.append("<th style=\"text-align:left;white-space: nowrap;\">Cod</th>");
            sb.append("<th style=\"text-align:left;white-space: nowrap;\">Qtd</th>");
            sb.append("<th style=\"text-align:left;white-space: nowrap;\" colspan=\"2\">").append(!isA4 ? "Prod." : "Produto").append("</th>");
            if (showDiscounts)
                sb.append("<th style=\"text-align:center;white-space: nowrap;\">").append(!isA4 ? "Desc." : "Desconto").append("</th>");
            sb.append("<th style=\"text-align:center;white-space: nowrap;\">Valor unitário</th>");
            sb.append("<th style=\"text-align:center;white-space: nowrap;\">").append(computeTaxes ? "Total s/ <br>impostos" : "Total").append("</th>");
            // colspan of the empty cell placed before the total labels
            int colspan = showDiscounts ? 8 : 7;
            // The spacer width for the total rows starts at 8 with discounts and 7 without. Mobile
            // receipts with taxes use 5. With neither taxes nor discounts it is 3. With discounts
            // but no taxes it is 4. With taxes on A4 it stays at 8 or 7. Example: showDiscounts
            // true and computeTaxes false gives 4.
            if (fromMobile && !isA4 && computeTaxes) {
                colspan = 5;

            } else if (computeTaxes || !showDiscounts) {
                if (!computeTaxes && !showDiscounts) {
                    colspan = 3;
                } else if (!computeTaxes && showProfit) {
                    colspan = 4;
                }
            } else {
                colspan = 4;
            }

            // A4 gets separate IPI, ICMS-ST and taxed unit price columns before the taxed total.
            // Receipts get only the taxed total column, and each item's cell stacks those details.
            if (computeTaxes) {
                if(isA4){
                    sb.append("<th style=\"text-align:center;white-space: nowrap;\">IPI*</th>");
                    sb.append("<th style=\"text-align:center;white-space: nowrap;\">ICMS-ST**</th>");
                    sb.append("<th style=\"text-align:center;white-space: nowrap;\">Preço unitário <br/> c/impostos" + computedTaxLabel + "</th>");
                }
                sb.append("<th style=\"text-align:center;white-space: nowrap;\">Total <br/> c/ impostos*</th>");
            }

            if (showProfit) {
                sb.append("<th style=\"text-align:right;white-space: nowrap;\">Lucro</th>");
            }
            sb.append("</tr>");

            double totalProfit = 0;
            for (SalesOrderItemDetail salesOrderItem : order.getItems()) {
                sb.append("<tr style=\"height:40px; border-bottom: 1px dashed #000000; vertical-align: top;\">");

                // Null or zero quantities and unit values are treated as 0, so an item without a
                // price still renders a row.
                double quantity = hasValue(salesOrderItem.getQuantity()) ? salesOrderItem.getQuantity() : 0.0;
                double unitValue = hasValue(salesOrderItem.getUnitValue()) ? salesOrderItem.getUnitValue() : 0.0;
                String formatedQuantity;
                Product p = salesOrderItem.getProduct();
                double avgCpi;
                double perProfit;
                double profitPercent;
                String avgProfit;

                // The product code falls back from code to ERP id to the product id. A missing
                // product shows a dash. Example: an empty code and a null ERP id with productId 42
                // give 42; a null productId prints null.
                String productCodeIdErp = p == null ? "-" : p.getCode();
                Double avgCost = p == null ? null : p.getStockAverageCost();
                Integer productId = salesOrderItem.getProductId();
                if (isEmpty(productCodeIdErp)) {
                    productCodeIdErp = p == null ? "-" : p.getIdErp();
                    if (isEmpty(productCodeIdErp)) {
                        productCodeIdErp = p == null ? "-" : String.valueOf(productId);
                    }
                }

                Campaign productCampaign = salesOrderItem.getCampaign();
                StringBuilder productCodeLabel = new StringBuilder(escapeHtml(productCodeIdErp));
                if (productCampaign != null) {
                    productCodeLabel.append("<br/><span style='width: fit-content;color: #9C4DCC;font-weight: bold;'>" + escapeHtml(productCampaign.getName()) + "</span>");
                }
                // The free badge needs a unit value that is exactly zero; a null unit value gets
                // no badge.
                if (salesOrderItem.getUnitValue() != null && salesOrderItem.getUnitValue() == 0) {
                    productCodeLabel.append("<br/><span style='width: fit-content;color: #6CB74F;font-weight: bold;'>Grátis</span>");
                }
                // The code cell is fixed at 120px only when a campaign badge is shown under the
                // code.
                sb.append("<td style=\"text-align:center;\" ").append(productCampaign != null ? "width=\"120px\"" : "").append("><small style=\" font-weight:").append(fontWeight).append(";\">");
                sb.append(productCodeLabel.toString());
                sb.append("</small>");

                formatedQuantity = quantityFormat.format(quantity);
                String presentationLabel;
                // Items without a product or a presentation are labelled un. The label is reused
                // after quantities, unit prices and batch lines.
                if (p != null && p.getPresentation() != null) {
                    presentationLabel = escapeHtml(p.getPresentation());
                } else {
                    presentationLabel = "un";
                }
                sb.append("</td><td style=\"text-align:center;\">" +
                        "<strong style=\"font-size:larger; white-space: nowrap;\">");
                sb.append(formatedQuantity);
                sb.append("</strong><br><small style=\" font-weight:"+fontWeight+";\">");
                sb.append(presentationLabel);
                sb.append("</small>");

                sb.append("</td><td style=\"text-align:left;float:left\" colspan=\"2\">");
                // Product images appear only on A4 and only for product ids found in the image
                // map.
                if (isA4) {
                    if(safeProductsImageMap.containsKey(productId)) {
                        appendProductImage(sb, safeProductsImageMap.get(productId));
                    }
                }

                sb.append("<div style='float: right'>" +
                        "<strong>");
                sb.append(p == null ? "-" : escapeHtml(p.getName()));
                sb.append("</strong>");

                // With discounts shown, the undiscounted unit price appears under the name, per
                // presentation unit.
                if (showDiscounts) {
                    String formatedFullUnitValue = salesOrderItem.getUnitValueWithoutDiscount() == null ? "-" : currencyFormat.format(salesOrderItem.getUnitValueWithoutDiscount());
                    sb.append("<br/><small style=\" font-weight:"+fontWeight+";\">");
                    sb.append(formatedFullUnitValue);
                    sb.append("/");
                    sb.append(presentationLabel);
                    sb.append("</small>");
                }

                List<SalesOrderItemGridDetail> grids = salesOrderItem.getGrids();

                // Grid boxes (grid values over the quantity) are drawn only on A4. The second grid
                // value is prefixed with a slash whenever it is present.
                if (grids != null && !grids.isEmpty() && isA4) {
                    sb.append("<div style=\"border-collapse: collapse;margin-top: 20px; border-bottom:10px; font-size:10px;float: left;font-family:Arial, Helvetica, sans-serif;\">");
                    for (SalesOrderItemGridDetail salesOrderItemGridDetail : grids) {
                        StockGridValue grid1Value =salesOrderItemGridDetail.getGrid1Value();
                        StockGridValue grid2Value =salesOrderItemGridDetail.getGrid2Value();
                        sb.append("<div style=\"text-align: center; min-width: 40px;padding: 4px;float: left;border: 1px solid;\"><span>");
                        if(grid1Value != null)
                            sb.append(grid1Value.getValue());
                        if(grid2Value != null )
                            sb.append( " / " + grid2Value.getValue());
                        sb.append("</span><hr style=\"margin: 1px 0 !important;\"><strong>");
                        sb.append(quantityFormat.format(salesOrderItemGridDetail.getQuantity())); sb.append("<span>");
                        sb.append( " " + presentationLabel);
                        sb.append("</span></div></strong>");
                    }
                    sb.append("</div>");
                }

                // Each batch line shows its expiry date, or the no-expiry text when the date is
                // null, followed by the absolute quantity. Every batch needs a non-null quantity,
                // since it is unboxed.
                List<SalesOrderItemByBatch> batches = salesOrderItem.getBatches();
                if (batches != null && !batches.isEmpty()) {
                    for (SalesOrderItemByBatch b : batches) {
                        String batchNameLabel = b.expiration == null ? "s/ validade" : dateFormat.format(b.expiration);
                        sb.append("<br/>V ");
                        sb.append("<strong>");
                        sb.append(batchNameLabel);
                        sb.append(": </strong>");
                        sb.append(quantityFormat.format(Math.abs(b.quantity.doubleValue())));
                        sb.append(" <small style=\"font-weight:"+fontWeight+";\">");
                        sb.append(presentationLabel);
                        sb.append("</small>");
                    }
                }

                String productNcm = p == null ? null : p.getNcm();

                if (!isEmpty(productNcm)) {
                    sb.append("<br/><span style=\"text-align:center;font-weight:"+fontWeight+"\"> NCM: ");
                    sb.append(escapeHtml(productNcm));
                    sb.append("</span>");
                }

                String itemNotes = salesOrderItem.getNotes();
                if (notEmpty(itemNotes)) {
                    sb.append("<br/><strong style=\"font-weight:bold; font-size:larger; color:#dd0000;\">");
                    sb.append(escapeHtml(itemNotes));
                    sb.append("</strong>");
                }
                sb.append("</div>");

                // The discount cell is one minus the discounted over the full unit price: 90
                // against 100 gives 0.1. It shows a dash when the full price is null or zero. This
                // cell spans two columns.
                if (showDiscounts) {
                    String unitPrice = !hasValue(salesOrderItem.getUnitValueWithoutDiscount()) ? "-" :
                            percentFormat.format(1 - (unitValue / salesOrderItem.getUnitValueWithoutDiscount()));

                    sb.append("</td><td colspan=\"2\" style=\"text-align:center;white-space: nowrap;font-weight:"+fontWeight+"\">");
                    sb.append(unitPrice);
                } else {
                    sb.append("</td><td style=\"text-align:center;\">");
                }

                // The item price shown is the unit value scaled by the order's stored percent, not
                // the item's own discount. With a percent of 0.05, a unit of 100 gives 95, and a
                // quantity of 3 gives a total of 285. formatedQuantity is reused here to hold the
                // formatted price, which is a dash when the price is 0.
                double discountedUnitValue = 1 - (hasValue(percentDiscount) ? percentDiscount : 0);
                Double priceIndexValue = salesOrderItem.getPriceIndexValue();
                avgCpi = unitValue * discountedUnitValue;
                double avgTotalValue = avgCpi * quantity;

                formatedQuantity = avgCpi == 0 ? "-" : currencyFormat.format(avgCpi);
                sb.append("</td><td style=\"text-align:center;\">");
                sb.append("<small style=\"font-weight:"+fontWeight+"\">");
                sb.append(formatedQuantity);
                sb.append("</small><small style=\"font-weight:"+fontWeight+"\">");
                sb.append("/");
                sb.append(presentationLabel);
                sb.append("</small>");
                sb.append("</td><td style=\"text-align:center;\"><strong style=\"font-size:larger; white-space: nowrap;font-weight:"+fontWeight+"\">");
                sb.append(currencyFormat.format(avgTotalValue));
                sb.append("</strong>");

                Double commodityPricingValue = order.getCommodityPricingValue();
                // The index and the quote are shown only when the item has an index value and the
                // order has a commodity price.
                if (priceIndexValue != null && commodityPricingValue != null) {
                    sb.append("<br><small style=\"text-align:center; white-space: nowrap;font-weight:"+fontWeight+"\">Índ.: ");
                    sb.append(quantityFormat.format(priceIndexValue));
                    sb.append("</small>");
                    sb.append("<br><small style=\"text-align:center; white-space: nowrap;font-weight:"+fontWeight+"\">Cot.: ");
                    sb.append(currencyFormat.format(commodityPricingValue));
                    sb.append("</small>");
                }

                // Item profit is the scaled price minus the average cost, times the quantity. The
                // percent is taken over the cost base. Example: 95 against cost 60 at quantity 3
                // gives 105 over a base of 180, about 0.583. Items without a cost show a dash and
                // add nothing to totalProfit.
                if (showProfit && avgCost != null) {
                    perProfit = ((avgCpi - avgCost) * quantity);
                    double value = avgCost * quantity;
                    profitPercent = (value != 0) ? (perProfit / value) : 0;

                    avgProfit = currencyFormat.format(perProfit);

                    totalProfit += perProfit;

                } else {
                    avgProfit = "-";
                    profitPercent = 0;
                }
                // IPI and ICMS-ST values are added per unit: a price of 95 with IPI 9.5 and
                // ICMS-ST 5 gives 109.5. At quantity 3 the taxed total is 285 + 3 × 14.5 = 328.5.
                // Missing tax values count as 0.
                if (computeTaxes) {
                    Double icmsStPct = salesOrderItem.getIcmsStPct();
                    Double ipiValue = salesOrderItem.getIpiValue() == null ? 0 : salesOrderItem.getIpiValue();
                    Double icmsStValue = salesOrderItem.getIcmsStValue() == null ? 0 : salesOrderItem.getIcmsStValue();
                    // The IPI label uses the item's preformatted percent when the detection pass
                    // set needIpiPctColumn. When only needIpiColumn is set, it is derived as IPI
                    // value over unit value, for example 9.5/100 = 0.095. That division unboxes
                    // both values, so each item needs them set on this path.
                    String formattedIpiPct=needIpiPctColumn ?salesOrderItem.getIpiPctFormated() : "-";
                    if(needIpiColumn){
                        formattedIpiPct = !needIpiPctColumn? percentFormat.format(salesOrderItem.getIpiValue() /salesOrderItem.getUnitValue()):formattedIpiPct;
                    }

                    String formattedIcmsStPct= needIcmsSTColumn ? percentFormat.format(icmsStPct):"-";
                    double totalValueWithFees = avgTotalValue + (quantity * (ipiValue + icmsStValue));
                    double unitValueWithFees= avgCpi+ipiValue+icmsStValue;
                    if(isA4){
                        sb.append("</td><td style=\"text-align:center;font-weight:"+fontWeight+"\">");
                        sb.append(formattedIpiPct);
                        sb.append("</td><td style=\"text-align:center;font-weight:"+fontWeight+"\">");
                        sb.append(formattedIcmsStPct);
                        sb.append("</td><td style=\"text-align:center;font-weight:"+fontWeight+"\">");
                        sb.append(currencyFormat.format(unitValueWithFees));
                        sb.append("</td><td style=\"text-align:center;font-weight:"+fontWeight+"\">");
                        sb.append(currencyFormat.format(totalValueWithFees));
                    }else {
                        sb.append("</td><td style=\"text-align:center;font-weight:"+fontWeight+"\">");
                        sb.append(currencyFormat.format(totalValueWithFees));
                        sb.append("<br/><small style=\" font-weight:"+fontWeight+";\">");
                        sb.append(currencyFormat.format(unitValueWithFees));
                        sb.append("</small>");
                        sb.append("<br/><small style=\" font-weight:"+fontWeight+";\">");
                        sb.append("IPI * ");
                        sb.append(formattedIpiPct);
                        sb.append("</small>");
                        sb.append("<br/><small style=\" font-weight:"+fontWeight+";\">");
                        sb.append("ICMS ST **<br/> ");
                        sb.append(formattedIcmsStPct);
                        sb.append("</small>");
                    }
                }

                // The profit cell shows the amount over its percent. Items without a cost show a
                // dash and 0.
                if (showProfit) {
                    sb.append("</td><td style=\"text-align:right; white-space: nowrap;\">");
                    sb.append("<strong style=\"white-space: nowrap;\">");
                    sb.append(avgProfit);
                    sb.append("</strong>");

                    sb.append("<br/><small style=\"white-space: nowrap;\">");
                    sb.append(percentFormat.format(profitPercent));
                    sb.append("</small>");

                }

                sb.append("</td></tr>");
            }
            sb.append("<tr  style=\"font-size: "+ (isA4 ? "12px" :"" ) + ";font-weight:"+fontWeight+"; border-top: 1px solid #000000; vertical-align: top;\">");
            // Must be set before the total-row helpers run, because they read the field instead of
            // taking the alignment as a parameter.
            String color = "center";
            textAlignament = color;
            // With a visible discount, two rows come before the subtotal: the undiscounted items
            // total and the discount fraction. The fraction is the one derived from the order
            // totals at the top of the method, not the stored percent.
            if (hasDiscount && showDiscounts) {
                sb.append("<tr>" +
                        "<td colspan=\"" + (colspan) + "\">");
                sb.append("");
                sb.append("</td>" +
                        "<td style=\"text-align:right;\" colspan=\"2\">Total s/ descontos " +
                        "<td style=\"text-align:" + color + "; white-space: nowrap;\">");
                sb.append(currencyFormat.format(orderTotalValue));
                sb.append("</td>" +
                        "<td></td></tr>" +
                        "<tr style=\"vertical-align: top;\">" +
                        "<td colspan=\"" + (colspan) + "\">" +

                        "<td style=\"text-align:right; white-space: nowrap;\" colspan='2'>Descontos</td>" +
                        "<td style=\"text-align:" + color + "; white-space: nowrap;\">");
                sb.append(percentFormat.format(orderPercentDiscount));
                sb.append("</td>" +
                        "<td></td></tr>");
            }

            // The subtotal label names taxes only when taxes are computed and the detection pass
            // found IPI or ICMS-ST values.
            String ipiLabel = (computeTaxes && (needIpiColumn || needIcmsSTColumn)) ? "Total s/ impostos" : "Subtotal";

            appendTotalWithoutTaxesLabel(sb, orderValue, colspan, ipiLabel, showProfit, computeTaxes, fromMobile);
            // The freight row needs both a freight integration flag on the order and a non-zero
            // freight value.
            if (useFreight && hasFreight) {
                appendFreightValue(sb, freightValue, colspan);
            }

            sb.append("<tr  style=\"font-size: "+ (!isA4 ? "14px" : "12px" )+ "; font-weight:"+fontWeight+"; border-top: 1px dashed #000000; vertical-align: top;\">");
            // The final row takes its spacer, label and amount from appendTotalValueLabel. The
            // profit total cell and the footer message are then added before the row is closed.
            appendTotalValueLabel(sb, currencyFormat.format(totalAmount), colspan, computedTaxLabel, computeTaxes, showProfit, fromMobile);
            if (showProfit) {
                sb.append("<td style=\"text-align:right; white-space: nowrap;\"><strong>");
                sb.append(currencyFormat.format(totalProfit));
                sb.append("</strong></td>");
            }
            appendFooterLabel(order.getFooterMessage(), sb);
            sb.append("</tr>");
            sb.append("</table>");
            /* FINALIZE A TABELA DE ITENS */


            sb.append("</div>");
            sb.append("</div>");
        } catch (Exception ex) {
            throw new IllegalStateException("Falha ao gerar a mensagem HTML para o pedido.", ex);
        }

        return sb;
    }

    /**
     * Writes nothing for a blank message. Otherwise it writes a heading row and a row with the
     * message appended as given.
     */
    private void appendFooterLabel(String orderNotes, StringBuilder sb) {
        if (isEmpty(orderNotes))
            return;
        sb.append("<tr><td>Observações</td></tr>");
        sb.append("<tr><td>" + orderNotes + "</td></tr>");
    }

    /**
     * Writes a bold, non-wrapping amount. It is used for the header total when no discount
     * breakdown is shown.
     */
    private void appendTotalHeader(double orderValueWithoutDiscount, StringBuilder sb) {
        sb.append("<br/><strong style=\"white-space: nowrap;\">");
        sb.append(currencyFormat.format(orderValueWithoutDiscount));
        sb.append("</strong><small>");
    }

    /**
     * The wrapper div is always written, and it reserves a 60px width so that rows line up whether
     * or not they have an image. It gets a 40px minimum height, and the image tag is added, only
     * when image info exists with a non-null URL.
     */
    private void appendProductImage(StringBuilder sb,ProductImageInfo productImageInfo) {
        sb.append("<div style=\"display: flex;align-items: center; justify-content: center;").append(productImageInfo == null ? "" : "min-height:40px;").append("min-width:60px;\">");
        sb.append(productImageInfo != null && productImageInfo.getUrl() != null ? "<image style='max-height: 40px;max-width:40px !important;background-color: #fff;border: 1px solid rgba(0, 0, 0, 0.2);padding: 0;\t-webkit-box-shadow: 0 1px 3px rgb(0 0 0/ 10%);-moz-box-shadow: 0 1px 3px rgba(0, 0, 0, 0.1);box-shadow: 0 1px 3px rgb(0 0 0/ 10%);margin-right: 5px' src=\"" + productImageInfo.getUrl() + "\"/>" : "").append(" </div>");
    }

    /**
     * Label followed by a bold amount. Used for the grand total line in the info column.
     */
    private void appendSmallStrongValueLabel(StringBuilder sb, double totalAmount, String label) {
        sb.append("<br/><small font-weight:" + fontWeight + ">" + label + " </small><strong style=\"white-space: nowrap;\">");
        sb.append(currencyFormat.format(totalAmount));
        sb.append("</strong>");
    }

    /**
     * Same layout as appendSmallStrongValueLabel, but the amount is not bold. Used for the freight
     * line.
     */
    private void appendSmallValueLabel(StringBuilder sb, double value, String label) {
        sb.append("<br/><small font-weight:" + fontWeight + ">" + label + " </small><span style=\"white-space: nowrap;\">");
        sb.append(currencyFormat.format(value));
        sb.append("</span>");
    }

    /**
     * Writes the label and the amount together inside one small element. The only caller passes an
     * empty label, to show the undiscounted total.
     */
    private void appendValueLabel(StringBuilder sb, double value, String label) {
        sb.append("<br/><small font-weight:\" + fontWeight + \">" + label);
        sb.append(currencyFormat.format(value));
        sb.append("</small>");
    }

    /**
     * Writes the cells of the current total row: a spacer of colspan width, a two-column label and
     * the amount. With profit or taxes it adds a trailing empty cell, so the row keeps the extra
     * column, and then closes the row. Otherwise it closes the row without that cell.
     */
    private void appendTotalWithoutTaxesLabel(StringBuilder sb, Double orderValue, int colspan, String label, boolean showProfit, boolean computeTaxes, boolean fromMobile) {
    	if (showProfit || computeTaxes) {
            sb.append("<td colspan=\"" + colspan + "\">" +
                    "<td style=\"text-align:right;\" colspan=\"2\">" + label + "</td>");
            sb.append("<td style=\"text-align:" + textAlignament + "; white-space: nowrap;\">");
            sb.append(currencyFormat.format(orderValue));
            sb.append("</td>" +
                    "<td></td></tr>");
        }else {
            sb.append("<td colspan=\"" + colspan + "\">" +
                    "<td style=\"text-align:right;\" colspan=\"2\">" + label + "</td>");
            sb.append("<td style=\"text-align:" + textAlignament + "; white-space: nowrap;\">");
            sb.append(currencyFormat.format(orderValue));
            sb.append("</td>");
            sb.append("</tr>");
        }
    }

    /**
     * The spacer cell carries the two tax disclaimers when taxes are computed; they explain the
     * asterisks used in the headers. The row is left open so the caller can add the profit cell.
     */
    private void appendTotalValueLabel(StringBuilder sb, String orderValueLabel, int colspan, String computedTaxLabel, boolean computeTaxes, boolean showProfit, boolean fromMobile) {
        sb.append("<td colspan=\"" + colspan + "\">");

        if (computeTaxes) {
            sb.append("<small>* Valores aproximados dos impostos sujeitos a alterações durante o processo de faturamento.");
            sb.append("<br/>");
            sb.append("** O valor do frete interfere no valor dos impostos dos produtos no caso do ICMS-ST.</small>");
        }

        sb.append("</td>" +
                "<td style=\"text-align:right;\" colspan=\"2\">" +
                "<strong>Valor Total" + computedTaxLabel + "</strong>" +
                "</td>" +
                "<td style='text-align:" + textAlignament + "; white-space: nowrap;'>" +
                "<strong>");
        sb.append(orderValueLabel);
        sb.append("</strong>" +
                "</td>");
    }

    /**
     * Writes a complete freight row with a trailing empty cell, matching the layout of the
     * discount rows.
     */
    private void appendFreightValue(StringBuilder sb, Double orderFreightValue, int colspan) {
        sb.append("<tr style=\"font-weight:"+ fontWeight + "\">" +
                "<td colspan=\"" + colspan + "\">" +
                "<td style=\"text-align:right;\" colspan=\"2\">Frete" +
                "</td>" +
                "<td style=\"text-align:" + textAlignament + "; white-space: nowrap;\">");
        sb.append(currencyFormat.format(orderFreightValue)).append("</td>").append("<td></td></tr>");
    }

    /**
     * A single-method interface, so callers can pass lambdas or method references for each format.
     */
    public interface Format<T> {
        public String format(T object);
    }

    /**
     * Logical complement of isEmpty. Whitespace-only text counts as empty in both.
     */
    private static boolean notEmpty(String text) {
        return text != null && text.trim().length() > 0;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Zero is treated like null, so a 0.0 discount or quantity counts as absent wherever this
     * check is used.
     */
    private static boolean hasValue(Double cpi) {
        return cpi != null && cpi != 0;
    }

    /**
     * Null stays null, and StringBuilder.append then writes the text null, so callers that must
     * hide missing values check for emptiness first.
     */
    private static String escapeHtml(String text) {
        return text == null ? null : HtmlEscapers.htmlEscaper().escape(text);
    }


    /**
     * Static, so it reads the static style fields set by the current render. The logo cell is
     * added whenever a URL is given: a blank URL leaves the cell empty, and a failure while adding
     * the logo is printed to standard error so the rest of the header still renders. The office
     * name, corporate name and formatted id are appended as given. The address is written in its
     * own column.
     */
    private static void appendOfficeHeader(StringBuilder sb, Office office, String largeImageUrl) {
        if (office == null) return;
        sb.append("<table style=\"width:100%;");
        sb.append(FONT_STYLE);
        sb.append(" font-size:" + fontSizeHeader + "; font-weight:" + fontWeight + ";\" cellspacing=\"10\" cellpadding=\"0\">" +
                "<tbody>" +
                "<tr>");

        if (largeImageUrl != null) {
            /* CELULA DA IMAGEM */
            sb.append("<td align=\"left\" style=\"vertical-align: top;\">");
            try {
                appendLogo(sb, largeImageUrl);
            } catch (Exception ex) {
                System.err.println("Falha ao adicionar logmoarca da empresa [" + office.getName() + "]. Erro [" + ex.getMessage() + "]");
            }
            sb.append("</td>");
        }

        /* DADOS DA EMPRESA */
        sb.append("<td align=\"left\" style=\"vertical-align: top;\">");
        if(!isEmpty(office.getName())){
            sb.append(office.getName());
            sb.append("<br/>");
        }
        sb.append("<span style=\"font-size:smaller;\" font-weight:"+fontWeight+";>");
        sb.append(office.getCorporateName());
        sb.append("</span>");
        sb.append("<br/>");
        sb.append("<span style=\"font-size:smaller;\" font-weight:"+fontWeight+";>");
        sb.append(formatBrazilianFederalId(office.getFederalId()));
        sb.append("</span>");
        appendPhone(sb, office.getPhone());
        sb.append("</td>");
        /* FINALIZE DADOS DA EMPRESA */

        sb.append("<td align=\"left\" style=\"vertical-align: top;\"><small>");
        appendAddress(sb, office.getAddress(), "");

        sb.append("</small></td>");

        sb.append("</tr>" +
                "</tbody>" +
                "</table>" +
                "<hr />");
    }

    private static void appendLogo(StringBuilder sb, String largeImageUrl) {
        if (isEmpty(largeImageUrl)) return;
        sb.append("<img src=\"");
        sb.append(largeImageUrl);
        sb.append("\" style=\"max-height: 80px;max-width: 80px;\">");
    }

    /**
     * Writes one line per number returned by PhoneUtils.parse. An optional tag is written before
     * the line break, and the number is masked as a phone. If the list is empty, nothing is
     * written.
     */
    private static void appendPhone(StringBuilder sb, String phoneNumber) {
        List<PhoneUtils.PhoneNumber> phones = PhoneUtils.parse(phoneNumber);
        if (phones.size() > 0) {
            for (PhoneUtils.PhoneNumber n : phones) {
                if (n.tag != null && !n.tag.isEmpty()) {
                    sb.append("<small style=\"font-weight:"+fontWeight+"\">");
                    sb.append(n.tag);
                    sb.append("</small>");
                }
                sb.append("<br>");
                sb.append("<small style=\"font-weight:"+fontWeight+"\">");
                sb.append(Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER, n.number));
                sb.append("</small>");
            }
        }
    }

    /**
     * The table layout's address writer. Each line from AddressUtils.toStrings is escaped and
     * followed by a line break. The instance overload of the same name, with the address first and
     * the builder second, serves the A4 layout and joins the address into one string instead.
     */
    private static void appendAddress(StringBuilder sb, Address address, String label) {
        sb.append("<p style=\"line-height: unset;font-weight:" + fontWeight + "\"><small>" +
                "<small style=\"font-weight:" + fontWeight + "\">" + label + "</small><br>" +
                "<small style=\"font-weight:" + fontWeight + "\">");

        String[] addr = AddressUtils.toStrings(address);
        for (String s : addr) {
            sb.append(escapeHtml(s));
            sb.append("<br />");
        }
        sb.append("</small>" +
                "</small></p>");
    }

    /**
     * Tries CNPJ before CPF. Text that fits neither is returned unchanged, so an invalid id is
     * still shown, without a prefix.
     */
    private static String formatBrazilianFederalId(String federalId) {
        if (Validators.checkCNPJ(federalId)) {
            return "CNPJ: " + Validators.formatCNPJ(federalId);
        } else if (Validators.checkCPF(federalId)) {
            return "CPF: " + Validators.formatCPF(federalId);
        } else {
            return federalId;
        }
    }

    /**
     * A4 layout: the office block, the header section, the items table with its totals, and the
     * footer only when a footer message exists. hasFooterSection is also passed to the items
     * section so that the totals block takes the bottom margin when there is no footer.
     */
    private StringBuilder salesOrderToHtmlA4Paper(OrderHtmlParameter order, StringBuilder sb) {
        sb.append("<main style = \"flex-direction: column;align-items: center;justify-content: flex-start;gap: 4px;max-width: 100%;\">");
        sb.append("<div style=\""+css.pageStyle+"\">");

        office(order.getOffice(), order.getLogoUrl(), sb);
        headerSection(order, sb);
        boolean hasFooterSection=!isEmpty(order.getFooterMessage());
        itemsTableSection(order, sb, hasFooterSection);
        if(hasFooterSection){
            footerSection(order.getFooterMessage(), sb);
        }

        sb.append("</div>");
        sb.append("</main>");
        return sb;
    }

    /**
     * Writes nothing for a null office. Otherwise it writes the corporate name, the formatted
     * federal id, the address parts joined into one line, the masked ZIP and the masked phone
     * (blank when there is no phone). The logo is floated right only when the URL is non-blank.
     */
    private void office(Office office, String largeImageUrl, StringBuilder sb) {
        if (office == null) return;
        sb.append("<div style=\""+css.headerLabel+"\"><div>");
        sb.append("<div style=\"" + css.officeInfo + "\">");
        sb.append("<h6 style=\""+css.corporateName+"\">"+office.getCorporateName()+"</h6>");
        sb.append("<div style=\""+css.federalIdLabel+"\"><div style=\""+css.federalId+"\"> CNPJ: "+Validators.formatCnpjOrCpf(office.getFederalId())
                +"</div></div>");
        sb.append("<div> <div style=\"position: relative\"> Endereço: "+office.getAddressStreet()+", "+office.getAddressNumber()+","+office.getAddressDistrict()+" | "+office.getAddressCity()+"/"+office.getAddressState()+" </div></div>");
        sb.append("<div><div style=\""+css.zipStyle+"\">CEP: "+Mask.apply(Mask.MaskType.MASK_BRAZILIAN_ZIP_CODE,office.getAddressZip())+"</div>");

        sb.append("</div>");
        sb.append("<div style=\""+css.phoneLabel+"\">");
        sb.append("<div style=\""+ css.phoneStyle+ "\">Telefone: "+(isEmpty(office.getPhone()) ? "" : Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER, office.getPhone()))+"</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        if (!isEmpty(largeImageUrl)) {
            sb.append("<img src=\"");
            sb.append(largeImageUrl);
            sb.append("\" style=\"max-height: 80px;max-width: 80px;"+css.imageStyle+"\"/>");
        }
        sb.append("</div>");


    }
    /**
     * Writes the header section in a fixed order. The billing row comes before contact and
     * salesman, and the shipping address is added after the shipping info only when it differs
     * from billing; this keeps the combined address label on the first row when the two match.
     */
    private void headerSection(OrderHtmlParameter order,StringBuilder sb) {
        sb.append("<section style=\""+css.firstSectionMainStyle+"\">");

        appendIdAndTime(order, sb);
        appendCustomerInfo(order, sb);

        boolean sameAddress = order.getCustomerBillingAddress() != null && AddressUtils.isSame(order.getCustomerBillingAddress(), order.getCustomerShippingAddress());
        appendBillingAddress(order, sb, sameAddress);

        // The contact value is empty when there is no contact name, and the row is then skipped.
        // The phone line is masked and added only when a phone exists.
        String contactValue=!isEmpty(order.getContactName())?escapeHtml(order.getContactName())+(isEmpty(order.getContactPhone())?"":"<br/>"+ Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER,order.getContactPhone())):"" ;
        if(!isEmpty(contactValue)) appendValueInARow(contactValue, sb, "Contato","22px");

        // The salesman row is always written; email and phone lines are added only when present.
        String salesmanValue=escapeHtml(order.getSalesmanName())+(isEmpty(order.getSalesmanEmail())?"":"<br/>"+escapeHtml(order.getSalesmanEmail()))+
                (!isEmpty(order.getSalesmanPhone())?"<br/>"+ Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER,order.getSalesmanPhone()):"");
        appendValueInARow(salesmanValue, sb, "Vendedor(a)", null);
        appendShippingInfo(order, sb);
        if(!sameAddress) appendShippingAddress(order, sb);
        appendValueInfo(order, sb);
        if(!isEmpty(order.getOrderNotes())){
            appendNotes(order.getOrderNotes(), sb);

        }
        sb.append("</section>");

    }

    /**
     * The title's line-height grows with the length of the notes: length/6 plus the remainder, or
     * plus 10 when the length divides evenly. 40 characters give 6 + 4 = 10px, 36 give 6 + 10 =
     * 16px and 600 give 110px. The notes themselves are escaped.
     */
    private void appendNotes(String orderNotes, StringBuilder sb) {
        StringBuilder firstDiv=new StringBuilder().append("<div style=\""+css.row+"\">" +
                "<div style=\""+css.rowTitleDiv+"\">");
        int notesLength = orderNotes.length();
        int lineHeightFactor = 6;

        int extraHeight = notesLength % lineHeightFactor;
        int lineHeight = (notesLength / lineHeightFactor) + (extraHeight == 0 ? 10 : extraHeight);


        sb.append(firstDiv.append("<div style=\""+css.rowTitle+";line-height:"+lineHeight+"px;\">Obervações</div>")
                .append("</div>" +
                        "<div style=\""+css.rowContent+"\">" +
                        "<div style=align-self:stretch;display:flex;flex-direction:row;align-items:flex-start;justify-content:flex-start>" +
                        "<div style=position:relative;font-size:12px;>")
                .append(escapeHtml(orderNotes))
                .append("</div>" +
                        "</div>" +
                        "</div>" +
                        "</div>"));

    }

    /**
     * Writes the items table and then the totals block. The header must match the cells per item:
     * discount only with showDiscounts, the three tax columns and the taxed total only with
     * computeTaxes. itemsTotal adds unit value times quantity per item and becomes the subtotal.
     */
    private void itemsTableSection(OrderHtmlParameter order, StringBuilder sb, boolean hasFooterSection) {
        boolean computeTaxes = order.isComputeTaxes();
        boolean showDiscounts = order.isShowDiscounts();
        sb.append("<table style=\"width:100%;font-size: 12px;border-collapse: collapse;\">");
        sb.append("<tr style=\"background: #F5F5F5 !important;-webkit-print-color-adjust: exact;text-align:center\">");
        sb.append("<th style=\""+css.thStyle+";\">Produto</th>");
        sb.append("<th style=\""+css.thStyle+";\">QTDE</th>");
        if (showDiscounts)
            sb.append("<th style=\""+css.thStyle+";\">Desc.</th>");
        sb.append("<th style=\""+css.thStyle+";\">Valor Unit.</th>");
        if (computeTaxes) {
            sb.append("<th style=\""+css.thStyle+";\">Valor Unit. c/ impostos</th>");
            sb.append("<th style=\""+css.thStyle+";\">IPI</th>");
            sb.append("<th style=\""+css.thStyle+";\">ICMS-ST</th >");
        }
        sb.append("<th style=\""+css.thStyle+";\">Total").append(computeTaxes ? " s/ imposto</th>" : "</th>");
        if (computeTaxes)
            sb.append("<th style=\""+css.thStyle+";\">Total c/ imposto</th>");
        sb.append("</tr>");

        Map<Integer, ProductImageInfo> safeProductsImageMap = order.getProductsImageMap() == null ? Maps.newHashMap() : order.getProductsImageMap();
        double itemsTotal=0.0;
        for (SalesOrderItemDetail item : order.getItems()) {
            Product p=item.getProduct();
            // Quantity, unit value and unit value with taxes are unboxed directly, so every item
            // needs all three set.
            double quantity = item.getQuantity();
            double totalPrice=item.getUnitValue()*quantity;
            double unitPriceWithFees=(double ) item.getUnitValueWithTaxes();
            double totalPriceWithFees = unitPriceWithFees*quantity;
            itemsTotal+=totalPrice;
            sb.append("<tr style=\""+css.tdStyle+";\">");
            sb.append("<td style=\""+css.tdStyle+"; text-align: center\">");
            // A missing product gives dashes for both the code and the NCM, so those lines still
            // appear with a dash. The code fallback matches the table layout: code, then ERP id,
            // then product id.
            String productCodeIdErp= p==null?"-":p.getCode();
            String ncm=p==null?"-":p.getNcm();
            String notes  = item.getNotes();
            Integer productId = item.getProductId();
            if (isEmpty(productCodeIdErp)) {
                productCodeIdErp = p == null ? "-" : p.getIdErp();
                if (isEmpty(productCodeIdErp)) {
                    productCodeIdErp = p == null ? "-" : String.valueOf(productId);
                }
            }
            Campaign productCampaign = item.getCampaign();

            StringBuilder appendProductLine=new StringBuilder("<div style=\"display:flex;padding:5px;\">");

            appendProductLine.append("<div style=\"align-items: center; justify-content: flex-start;gap:5px;\">");
            // Called even without image info, so each row keeps the fixed-width image slot and
            // names line up.
            appendProductImage(appendProductLine,safeProductsImageMap.get(productId));
            appendProductLine.append("<div style=\"text-align:start\"><span style='font-weight: bold;'>");
            appendProductLine.append((p == null || p.getName()==null?"" : escapeHtml(p.getName()))).append( "</span>");
            if(!isEmpty(productCodeIdErp)){
                appendProductLine.append("<br/><span>"+"Código:"+escapeHtml(productCodeIdErp)+"</span>");
            }
            if(!isEmpty(ncm)){
                appendProductLine.append("<br/><span>"+"NCM:"+escapeHtml(ncm)+"</span>");
            }
            if (productCampaign != null) {
                appendProductLine.append("<br/><span style='width: fit-content;color: #9C4DCC;font-weight: bold;'>" + escapeHtml(productCampaign.getName()) + "</span>");
            }
            // Unboxes the unit value, which the total above already required to be set.
            if (item.getUnitValue() == 0) {
                appendProductLine.append("<br/><span style='width: fit-content;color: #6CB74F;'>(Grátis)</span>");
            }
            if(!isEmpty(notes)){
                appendProductLine.append("<br/><span style='width: fit-content;color: #BE1C1C;'>Observação: "+escapeHtml(notes)+"</span>");
            }
            
            appendProductLine.append("</div>");

            String presentation = p == null || isEmpty(p.getPresentation())? "un":escapeHtml(p.getPresentation());
            sb.append(appendProductLine.append( "</div>"));
            sb.append("</td>");

            sb.append( "<td style=\""+css.tdStyle+";text-align: center;\">");
            // The quantity cell shows the formatted quantity over the presentation. Grid boxes go
            // under it, and their label joins the two grid values with a slash only when both
            // exist.
            StringBuilder appendQuantitylList= new StringBuilder("<div style=\" flex-direction: column;" +
                    "align-items:center;justify-content:center;\">"+quantityFormat.format(item.getQuantity())+"<br/>"+"("+presentation+")");
            List<SalesOrderItemGridDetail> grids = item.getGrids();
            if (grids != null && !grids.isEmpty()) {
                appendQuantitylList.append("<div style=\"border-collapse: collapse;margin-top: 14px; " +
                        " flex-direction: column;margin: 0 5px;font-size:11px;float: left;font-family:Arial, Helvetica, sans-serif;\">");
                for (SalesOrderItemGridDetail salesOrderItemGridDetail : grids) {
                    StockGridValue grid1Value =salesOrderItemGridDetail.getGrid1Value();
                    StockGridValue grid2Value =salesOrderItemGridDetail.getGrid2Value();
                    appendQuantitylList.append("<div style=\"margin-top:2px;text-align: center; max-width: 70px;min-width: 40px;padding: 0;float: left;border: 1px solid #9d9d9d;\">" +
                            "<div style=\"background:#F5F5F5 !important;-webkit-print-color-adjust: exact\"><span style=\"font-size:10px\">");

                    boolean hasGrid1Value=grid1Value!=null;
                    boolean hasGrid2Value=grid2Value!=null;

                    if(hasGrid1Value) appendQuantitylList.append(grid1Value.getValue());
                    if(hasGrid1Value && hasGrid2Value) appendQuantitylList.append(" / ");
                    if(hasGrid2Value)appendQuantitylList.append(grid2Value.getValue());

                    appendQuantitylList.append("</div></span><hr style=\"margin: -1px 0 !important;\"><strong><span style=\"font-size:10px\">");
                    appendQuantitylList.append(quantityFormat.format(salesOrderItemGridDetail.getQuantity()));
                    appendQuantitylList.append("</span></strong></div>");
                }
                appendQuantitylList.append("</div>");
            }
            sb.append(appendQuantitylList.append("</div>"));
            sb.append("</td>");

            if(showDiscounts){
                double percentDiscount = getPercentDiscount(item);
                sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+percentFormat.format(percentDiscount)+"</td>");
            }
            sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+currencyFormat.format(item.getUnitValue())+"</td>");
            if (computeTaxes) {
                sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+currencyFormat.format(item.getUnitValueWithTaxes())+"</td>");
                // Tax cells show a dash when the IPI label is blank or the ICMS-ST percent is
                // null.
                sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+(isEmpty(item.getIpiPctFormated())?"-":item.getIpiPctFormated())+"</td>");
                sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+(item.getIcmsStPct()==null?"-":percentFormat.format(item.getIcmsStPct()))+"</td>");
            }

            sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+currencyFormat.format(totalPrice)+"</td>");
            if (computeTaxes)
                sb.append("<td style=\""+css.tdStyle+"; text-align: center\">"+currencyFormat.format(totalPriceWithFees)+"</td>");

            sb.append("</tr>");
        }
        sb.append("</table>");
       appendSubtotal(itemsTotal, order, sb, hasFooterSection);



    }

    /**
     * Prefers the item's stored percent. Otherwise it derives 1 - unit/full: 90 against 100 gives
     * 0.1. A zero full price gives 0. The full price is unboxed in that comparison, so it must be
     * set when there is no stored percent.
     */
    private double getPercentDiscount(SalesOrderItemDetail item) {
        Double unitValue = item.getUnitValue();
        Double unitValueWithoutDiscount = item.getUnitValueWithoutDiscount();
        return item.getPercentDiscount() == null ? unitValueWithoutDiscount == 0 ? 0 : 1 - unitValue / unitValueWithoutDiscount : item.getPercentDiscount();
    }

    /**
     * Writes a titled box holding the footer text as given, with a bottom margin that the totals
     * block relies on when a footer exists.
     */
    private void footerSection(String footerLabel, StringBuilder sb) {
        sb.append("<section style=\"align-self:stretch;display:flex;flex-direction:column;align-items:center;justify-content:flex-start;gap: 4px;max-width:100%;text-align:left;font-size:35px;color:#000;\">");
        sb.append("<div style=\"align-self:stretch;background-color:#f5f5f5 !important;-webkit-print-color-adjust: exact;;border-top:1px solid #9d9d9d;border-bottom:1px solid #9d9d9d;box-sizing:border-box;overflow:hidden;display:flex;flex-direction:row;align-items:center;justify-content:center;padding:2px 10px;max-width:100%\">" +
                "<div style=\"width:100%;border:none;outline:0;background-color:transparent;flex:1;display:flex;flex-direction:row;align-items:center;justify-content:flex-start;font-weight:600;font-size:12px;color:#000;min-width:250px;max-width:100%\">Premissas e Outras Observações</div>");
        sb.append("</div>");
        sb.append("<div style=\"align-self:stretch;background-color:#fff;border:1px solid #9d9d9d;box-sizing:border-box;overflow:hidden;display:flex;flex-direction:column;align-items:flex-start;justify-content:flex-start;padding:0 33px 16px 31px;max-width:100%;margin-bottom:40px;\">");
        sb.append("<div style=\"align-self:stretch;box-sizing:border-box;overflow:hidden;display:flex;flex-direction:row;align-items:center;justify-content:flex-start;max-width:100%\">");
        sb.append("<div style=\"flex:1;display:flex;flex-direction:column;align-items:flex-start;justify-content:center;padding:16px 0;box-sizing:border-box;max-width:100%\">");
        sb.append("<div style=\"align-self:stretch;display:flex;flex-direction:row;align-items:flex-start;justify-content:flex-start;max-width:100%\">");
        sb.append("<div style=\"flex:1;position:relative;display:inline-block;max-width:100%;font-size:14px;\">"+footerLabel+"</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</section>");
    }

    /**
     * The discount rows appear when discounts are shown and the discount amount is non-zero. The
     * amount defaults to full value minus order value, so both must be set when no value discount
     * is stored. The subtotal is the summed item total. The grand total uses the order value: 180
     * + freight 15 + stored taxes 10 gives 205.
     */
    private void appendSubtotal(double orderTotal, OrderHtmlParameter order, StringBuilder sb, boolean hasFooter) {
        sb.append("<div style=\"max-width:100%;font-size:12px;margin-bottom: 30px;\">");
        Double valueWithoutDiscount = order.getValueWithoutDiscount();
        boolean showDiscounts = order.isShowDiscounts();
        Double orderValueDiscount = order.getOrderValueDiscount() == null ? valueWithoutDiscount-order.getValue() : order.getOrderValueDiscount();

        if (showDiscounts && orderValueDiscount != 0.0) {
            sb.append("<div style=\"border-bottom:1px dashed #000;box-sizing:border-box;overflow:hidden;padding:4px 16px;max-width:100%\">" +
                    "<div style=\"float:right;display: flex;\">" +
                    "<div style=\"margin-right:24px;\">" +
                    "<div style=\"position:relative;display:inline-block\">Total s/ Descontos:</div>" +
                    "</div>" +
                    "<div style=\"min-width:150px;max-width:150px;\">" +
                    "<div style=\"position:relative;white-space:nowrap;text-align:end;\">"+currencyFormat.format(valueWithoutDiscount)+"</div>" +
                    "</div>" +
                    "</div>" +
                    "</div>" +
                    "<div style=\"border-bottom:1px dashed #000;box-sizing:border-box;overflow:hidden;padding:4px 16px;max-width:100%\">" +
                    "<div style=\"float:right;display: flex;\">" +
                    "<div style=\"margin-right:24px;\">" +
                    "<div style=\"position:relative;display:inline-block\">Desconto final:</div>" +
                    "</div>" +
                    "<div style=\"min-width:150px;max-width:150px;\">" +
                    "<div style=\"position:relative;white-space:nowrap;text-align:end;\">"+currencyFormat.format(orderValueDiscount)+"</div>" +
                    "</div>" +
                    "</div>" +
                    "</div>");
        }

        sb.append("<div style=\"border-bottom:1px dashed #000;box-sizing:border-box;overflow:hidden;padding:4px 16px;max-width:100%\">" +
                "<div style=\"float:right;display: flex;\">" +
                "<div style=\"margin-right:24px;\">" +
                "<div style=\"position:relative;display:inline-block\">Subtotal:</div>" +
                "</div>" +
                "<div style=\"min-width:150px;max-width:150px;\">" +
                "<div style=\"position:relative;white-space:nowrap;text-align:end;\">"+currencyFormat.format(orderTotal)+"</div>" +
                "</div>" +
                "</div>" +
                "</div>");
        double freightValue=0;
        // Freight is counted only when a freight integration flag is set. A null freight value
        // then shows as 0 instead of hiding the row.
        boolean hasFreight = order.getOrderFreightValue() != null;
        boolean hasFreightType = order.isUseFreightVelis() || order.isUseFreightDataFrete();

        if(hasFreightType){
            freightValue=hasFreight ? order.getOrderFreightValue():0;

            sb.append("<div style=\"border-bottom:1px dashed #000;box-sizing:border-box;overflow:hidden;padding:4px 16px;max-width:100%\">" +
                    "<div style=\"float:right;display: flex;\">" +
                    "<div style=\"margin-right:24px;\">" +
                    "<div style=\"position:relative;display:inline-block\">Frete:</div>" +
                    "</div>" +
                    "<div style=\"min-width:150px;max-width:150px;\">" +
                    "<div style=\"position:relative;white-space:nowrap;text-align:end;\">"+currencyFormat.format(freightValue)+"</div>" +
                    "</div>" +
                    "</div>" +
                    "</div>");

        }
        // Without a footer the total row gets a 50px bottom margin to end the page; with a footer
        // the footer box supplies the spacing.
        sb.append("<div style=\"align-self:stretch;overflow:hidden;padding: 4px 16px;box-sizing:border-box;max-width:100%;font-size:18px"+ (hasFooter?"":";margin-bottom:50px;") +"\">");
        sb.append("<div style=\"float:right;display: flex;\">" +
                "<div style=\"margin-right:24px;\">" +
                "<div style=\"position:relative;font-weight:600;display:inline-block\">Valor Total:</div>" +
                "</div>" +
                "<div style=\"min-width:150px;max-width:150px;\">");
        Double totalValue = order.getValue()+freightValue;
        totalValue = order.getOrderTaxesSumValue() !=null ? totalValue+order.getOrderTaxesSumValue() : totalValue;

        sb.append("<div style=\"position:relative;font-weight:600;white-space:nowrap;text-align:end;\">"+ currencyFormat.format(totalValue)+"</div>");
        sb.append("</div>" +
                "</div>" +
                "</div>" +
                "</div>");

    }
    /**
     * Writes nothing unless there is a carrier, a visible freight type or a delivery date. The
     * carrier cell needs a freight flag, and a freight type needs both a flag and a name. So a
     * carrier without a freight flag and without a date writes nothing. Borders between cells are
     * added only when a neighbour exists.
     */
    private void appendShippingInfo(OrderHtmlParameter order,StringBuilder sb){
        boolean hasFreight =order.isUseFreightVelis() || order.isUseFreightDataFrete();
        boolean hasFreightType = !isEmpty(order.getFreightTypeName());
        boolean showFreightType=hasFreight&&hasFreightType;
        boolean hasDate=order.getDeliveryDate()!=null;
        boolean hasCarrier = !isEmpty(order.getFreightCarrier());
        if(hasCarrier||showFreightType||hasDate){
            if(hasFreight||hasDate){
                sb.append("<div style=\""+css.row+";gap:0\">");
            }
            if(hasFreight&&hasCarrier){
                sb.append("<div style=\""+css.multiItemRow+(showFreightType||hasDate?";border-right: 1px solid #9D9D9D":"")+";gap:0\">");
                sb.append("<div style=\""+css.rowTitleDiv+"\">");
                sb.append("<div style=\""+css.rowTitle+"\"> Transportadora </div>");
                sb.append("</div>");
                sb.append("<div style=\""+css.rowValueDiv+"\">");
                sb.append("<div style=\""+css.rowValueLabel+"\">");
                sb.append("<div style=\""+css.rowValue+"\">");
                sb.append(escapeHtml(order.getFreightCarrier()));

                sb.append("</div>");
                sb.append("</div>");
                sb.append("</div>");
                sb.append("</div>");
            }
            if(showFreightType||hasDate){
                sb.append("<div style=\""+css.multiInfoRowSection+(hasCarrier? "":";width:100%")+";\">");

            }
            if(showFreightType) {
                appendMultiInfoSection(escapeHtml(order.getFreightTypeName()), "Tipo de frete", sb);
            }
            if(hasDate) {
                // Places a divider above the date only when a freight type sits above it, and sets
                // a minimum width so the date stays on one line.
                appendMultiInfoSection(dateFormat.format(order.getDeliveryDate()), "Data de entrega", sb,(showFreightType?";border-top: 1px solid #9D9D9D":"")+";min-width:136px;");
            }
            if(showFreightType||hasDate){
                sb.append("</div>");
            }
            if(hasFreight||hasDate){
                sb.append("</div>");

            }
        }
    }

    private void appendMultiInfoSection(String value, String label, StringBuilder sb) {
        appendMultiInfoSection(value, label, sb, "");
    }

    /**
     * The extra style is concatenated right after the snippet's own trailing semicolon, so callers
     * start it with a semicolon or pass a complete declaration.
     */
    private void appendMultiInfoSection(String value, String label, StringBuilder sb, String style) {
        sb.append("<div style=\""+css.multiInfoSection+style+"\">");
        sb.append("<div style=\""+css.multiInfoTitleSection+"\">");
        sb.append("<div style=\""+css.multiInfoTitleLabel+"\"> "+label+" </div>");
        sb.append("</div>");
        sb.append("<div style=\""+css.multiInfoLabel+"\">");
        sb.append("<div style=\""+css.multiInfoDiv+"\">");
        sb.append("<div style=\""+css.multiInfoValue+"\">");
        sb.append(value);
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
    }
    /**
     * Builds the values row in its own builder and appends it at the end. Weight and payment go on
     * the left, and the total and the discount line on the right. The total adds freight only when
     * a freight flag is set and a value exists, then adds the stored tax sum when present. This
     * matches the total in appendSubtotal.
     */
    private void appendValueInfo(OrderHtmlParameter order,StringBuilder sb){
        StringBuilder appendValue=new StringBuilder();
        appendValue.append("<div style=\""+css.row+";gap:0\">");

        boolean hasWeight =order.getTotalWeight() != null &&order.getTotalWeight()>0.0;
        appendValue.append("<div style=\""+css.multiInfoRowSection+";min-width:50%;\">");

        if(hasWeight){
            appendValue.append("<div style=\""+css.multiInfoSection+"\">");

            appendValue.append("<div style=\""+css.multiInfoTitleSection+"\">");
            appendValue.append("<div style=\""+css.multiInfoTitleLabel+"\"> Peso Total </div>");
            appendValue.append("</div>");
            appendValue.append("<div style=\""+css.multiInfoLabel+"\">");
            appendValue.append("<div style=\""+css.multiInfoDiv+"\">");
            appendValue.append("<div style=\""+css.multiInfoValue+"\">");

            appendValue.append(weightFormat.format(order.getTotalWeight()));
            appendValue.append("Kg</div></div></div></div>");
        }
        // Both heights end up in the style string, and CSS uses the last one declared. Without
        // weight the payment section is 50px tall so it fills the space the weight would take.
        appendValue.append("<div style=\""+css.multiInfoSection+";height:30px;"+(hasWeight?"border-top:1px solid #9d9d9d;":";height:50px;")+"\">");
        appendValue.append("<div style=\""+css.multiInfoTitleSection+"\">");
        appendValue.append("<div style=\""+css.multiInfoTitleLabel+";height:30px;"+(hasWeight?"":";height:50px;")+"\">Pagamento");
        appendValue.append("</div></div>");
        appendValue.append("<div style=\""+css.multiInfoLabel+"\">");
        appendValue.append("<div style=\""+css.multiInfoDiv+"\">");
        appendValue.append("<div style=\""+css.multiInfoValue+"\">");
        appendValue.append(escapeHtml(order.getPaymentTermName()));
        appendValue.append(" ("+escapeHtml(order.getPaymentFormName())+")");
        appendValue.append("</div></div></div></div></div>");
        appendValue.append("<div style=\""+css.multiItemRow+"border-left:1px solid #9d9d9d;height:50px;\">");
        appendValue.append("<div style=\""+css.rowTitleDiv+"\">");
        appendValue.append("<div style=\""+css.rowTitle+";font-size:16px;\"> Valor Total </div>");
        appendValue.append("</div>");
        appendValue.append("<div style=\""+css.rowValueDiv+"\">");
        appendValue.append("<div style=\""+css.rowValueLabel+";flex-direction:column;\">");

        Double freightValue = 0.0;
        freightValue = (order.isUseFreightDataFrete() || order.isUseFreightVelis()) && order.getOrderFreightValue() != null ? order.getOrderFreightValue() : freightValue;
        Double totalValue = order.getValue() + freightValue;
        totalValue = order.getOrderTaxesSumValue() !=null ? totalValue+order.getOrderTaxesSumValue() : totalValue;

        appendValue.append("<div style=\""+css.rowValue+"\">");
        appendValue.append(currencyFormat.format(totalValue));
        appendValue.append("</div>");
        orderPercentDiscount=order.getOrderPercentDiscount();
        Double orderValueDiscount=order.getOrderValueDiscount();
        appendValue.append("<div style=\""+css.multiInfoValue+";line-height:18px;font-size: 10px; display: block;\">");
        // A stored percent wins; its amount is the stored value discount, or full value times
        // percent. Without a percent the amount is the stored value discount or, when that is
        // null, full value minus order value. The percent is then amount over full value: full 200
        // and order value 180 give 20 and 0.1.
        if (order.isShowDiscounts()) {
            boolean hasPercentDiscount=PriceUtils.hasValue(orderPercentDiscount);

            if(!hasPercentDiscount&&orderValueDiscount==null){
                if(PriceUtils.hasValue(order.getValueWithoutDiscount())){
                    orderValueDiscount=order.getValueWithoutDiscount()-order.getValue();
                }
            }
            if (hasPercentDiscount) {
                Double discount = orderValueDiscount == null ? Double.valueOf(order.getValueWithoutDiscount() * orderPercentDiscount) : orderValueDiscount;
                appendValue.append(percentFormat.format(orderPercentDiscount)).append(" de desconto").append(" (").append(currencyFormat.format(discount)).append(")");
            } else if (PriceUtils.hasValue(orderValueDiscount)) {
                orderPercentDiscount=orderValueDiscount/order.getValueWithoutDiscount();
                appendValue.append(percentFormat.format(orderPercentDiscount)).append(" de desconto").append(" (").append(currencyFormat.format(orderValueDiscount)).append(")");

            }
        }
        sb.append(appendValue.append("</div></div></div></div></div>"));
    }

    /**
     * Skips null addresses. The address is written as one string in a labelled row.
     */
    private void appendAddress(Address billingAddress, StringBuilder sb, String label) {
        if (billingAddress == null) return;
        String allAddress = AddressUtils.toString(billingAddress);
        appendValueInARow(allAddress, sb, label);
    }

    /**
     * Default line-height of 20px for single-line labels.
     */
    private void  appendValueInARow(String value,StringBuilder sb, String label){
        appendValueInARow(value, sb, label, "20px");
    }

    private void  appendValueInARow(String value,StringBuilder sb, String label, String lineHeight){
        appendValueInARow(value, sb, label, lineHeight, null, null);
    }
    /**
     * Height and min-height are appended right after the title cell's style, which already ends
     * with a semicolon. The value is inserted as given, so callers escape any text they pass in.
     */
    private void  appendValueInARow(String value, StringBuilder sb, String label, String lineHeight, String height, String minHeight){
        sb.append(new StringBuilder().append("<div style=\""+css.row+"\">")
                .append(new StringBuilder("<div style=\""+css.rowTitleDiv+(height != null ? " height: " + height : "")+ (minHeight != null ? " min-height: " + minHeight : "")+"\">").toString())
                .append("<div style=\""+css.rowTitle+";line-height:"+lineHeight+";\"> "+label+" </div>")
                .append("</div>"+"<div style=\""+css.rowContent+"\">")
                .append("<div style=align-self:stretch;display:flex;flex-direction:row;align-items:flex-start;justify-content:flex-start>" +
                        "<div style=position:relative>")
                .append(value).append("</div>" +
                        "</div>" +
                        "</div>" +
                        "</div>"));
    }
    /**
     * The combined delivery/billing label is used when the caller found both addresses to be the
     * same.
     */
    private void appendBillingAddress(OrderHtmlParameter order,StringBuilder sb, boolean shouldSameAddress){


        appendAddress(order.getCustomerBillingAddress(),sb,(shouldSameAddress?"Endereço de entrega/cobrança":"Endereço de cobrança"));
    }
    private void appendShippingAddress(OrderHtmlParameter order,StringBuilder sb){
        appendAddress(order.getCustomerShippingAddress(),sb,"Endereço de entrega");
    }

    /**
     * Writes a customer box: a row of name, corporate name, email and masked phone (each optional
     * line only when present), then a row pairing the formatted federal id with the state
     * registration.
     */
    private void appendCustomerInfo(OrderHtmlParameter order,StringBuilder sb){

        sb.append("<div style=\"align-self: stretch;background-color: #fff;border: 1px solid #9d9d9d;box-sizing: border-box;overflow: hidden;max-width: 100%;font-size: 12px;margin-bottom:4px;\">");
        String formattedCustomerValue=escapeHtml(order.getFantasia())+(isEmpty(order.getRazaoSocial())?"":"<br/>"+escapeHtml(order.getRazaoSocial()))
                +(isEmpty(order.getCustomerEmail())?"":"<br/>"+escapeHtml(order.getCustomerEmail()))+
                (isEmpty(order.getPhone())?"":"<br/>"+Mask.apply(Mask.MaskType.MASK_PHONE_NUMBER,order.getPhone()));

        appendValueInARow(formattedCustomerValue,sb,"Cliente",null,null,"40px");
        sb.append("<div style=\""+css.row+";gap:0\">");
        sb.append("<div style=\""+css.multiItemRow+";border-right: 1px solid #9D9D9D;\">");
        sb.append("<div style=\""+css.rowTitleDiv+"\">");
        sb.append("<div style=\""+css.rowTitle+"\"> CNPJ </div>");
        sb.append("</div>");
        sb.append("<div style=\""+css.rowValueDiv+"\">");
        sb.append("<div style=\""+css.rowValueLabel+"\">");
        String ceidulaValueCNPF=Validators.formatCnpjOrCpf(order.getFederalId());
        sb.append("<div style=\""+css.rowValue+"\">");
        sb.append(ceidulaValueCNPF!=null? ceidulaValueCNPF:"");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("<div style=\""+css.multiInfoRowSection+";width:100%;\">");

        sb.append("<div style=\""+css.multiInfoSection+"height: 36px"+"\">");

        sb.append("<div style=\""+css.multiInfoTitleSection+"\">");
        sb.append("<div style=\""+css.multiInfoTitleLabel+"height: 36px\"> IE </div>");
        sb.append("</div>");
        sb.append("<div style=\""+css.multiInfoLabel+"\">");
        sb.append("<div style=\""+css.multiInfoDiv+"\">");
        sb.append("<div style=\""+css.multiInfoValue+"\">");
        // A null registration shows the exempt text. Any other value, even an empty one, is passed
        // to the legal-id mask.
        sb.append(order.getInscricaoEstadual() == null? "ISENTO" :Mask.apply(Mask.MaskType.MASK_BRAZILIAN_LEGAL_ID, order.getInscricaoEstadual()));
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");

        sb.append("</div>");
        sb.append("</div>");
        sb.append("</div>");
    }

    /**
     * The send time is shown with date and time. When there is no send time, the creation time is
     * used with the date-only format.
     */
    private void appendIdAndTime(OrderHtmlParameter order,StringBuilder sb) {
        sb.append("<div style=\""+css.firstSectionTopStyle+"\">" +
                "<div style=\""+css.orderIdSection+"\">" +
                "<div style=\""+css.orderIdStyle+"\"> "+(order.isQuotation() ? "Orçamento" : "Pedido")+" Nº "+order.getId()+"</div>"+
                "</div>");
        String formattedCustomerLabel=order.getSendTime() ==null?dateFormat.format(order.getCreationTime()):dateTimeFormat.format(order.getSendTime());

        sb.append("<div style=\""+css.sendTimeSection+"\">" +
                "<div style=\""+css.sendTimeStyle+"\">" +
                "Enviado em: "+formattedCustomerLabel +
                "</div>" +
                "</div>" +
                "</div>");

    }

    /**
     * Inline CSS snippets that the A4 methods concatenate into style attributes. Several snippets
     * end without a semicolon, which is why callers add one before appending more declarations.
     */
    public static class Css{
        String pageStyle="width: 100%;position: relative;background-color: #fff;overflow: hidden;flex-direction: column;align-items: center;justify-content: flex-start;box-sizing: border-box;gap: 4px;letter-spacing: normal;text-align: left;font-size: 50px;color: #000;font-family: Inter;";
        String mainStyle="width: 1000px;flex-direction: column;align-items: center;justify-content: flex-start;gap: 25px;max-width: 100%;";
        String headerLabel="width: 100%;overflow: hidden;flex-direction: row;align-items: flex-start;justify-content: space-between;box-sizing: border-box;gap: 10px;max-width: 100%;";
        String corporateNameLabel="flex-direction: row;align-items: center;justify-content: center;max-width: 100%;";
        String corporateName="margin: 0;position: relative;font-weight: 600;font-family: inherit;display: inline-block;";
        String officeInfo="float: left;max-width: 100%;font-size: 12px;";
        String federalIdLabel = "max-width: 100%;";
        String federalId = "position: relative; display: inline-block";
        String zipStyle = "position: relative; display: inline-block";
        String phoneLabel="max-width: 100%;";
        String phoneStyle = "height: 42px; position: relative; display: inline-block";
        String imageStyle="width: auto;position: relative;max-height: 100%;object-fit: cover;max-width: 100%;max-height:90px;float:right";
        String firstSectionMainStyle="max-width: 100%;text-align: left;font-size: 50px;color: #000;font-family: Inter;";
        String firstSectionTopStyle="background-color: #f5f5f5 !important;-webkit-print-color-adjust: exact;border-top: 1px solid #9d9d9d;border-bottom: 1px solid #9d9d9d;box-sizing: border-box;overflow: hidden;padding: 2px 10px;max-width: 100%;margin-bottom: 4px;";
        String orderIdSection="float:left;max-width: 100%;";
        String orderIdStyle="position: relative;font-weight: 600;font-size:12px;";
        String sendTimeSection="float:right;max-width: 100%;font-size: 12px;";
        String sendTimeStyle="position: relative;font-weight: 500;white-space: nowrap;";
        String row="display:flex;border-top:1px solid #9d9d9d;box-sizing:border-box;overflow:hidden;max-width:100%;";
        String rowTitleDiv="background-color: #f5f5f5 !important;-webkit-print-color-adjust: exact;box-sizing: border-box;max-width: 100%;border-right:1px solid #9d9d9d;min-width: 140px;" +
                "max-width: 140px;";
        String rowTitle="padding: 5px;position: relative;font-weight: 600;";
        String rowContent="flex:1;box-sizing:border-box;max-width:100%;font-size:12px;padding:5px;";
        String multiItemRow="display:flex;flex: 1;height: 36px;overflow: hidden;min-width: 60%;";
        String rowValueDiv="padding: 5px;box-sizing: border-box;max-width: 100%;font-size: 12px;";
        String rowValueLabel="align-self: stretch;flex-direction: row;align-items: flex-start;justify-content: flex-start;max-width: 100%;";
        String rowValue="flex: 1;position: relative;display: inline-block;max-width: 100%;";
        String multiInfoRowSection="flex-direction: column;align-items: flex-start;justify-content: flex-start;width: 60%;";
        String multiInfoSection="align-self: stretch;height: 30px;overflow: hidden;display:flex;";
        String multiInfoTitleSection="background-color:#f5f5f5 !important;-webkit-print-color-adjust: exact;border-right:1px solid #9d9d9d;box-sizing:border-box;min-width:140px;";
        String multiInfoTitleLabel="height:24px;position:relative;font-weight:600;padding: 5px;";
        String multiInfoLabel="padding:5px;box-sizing:border-box;font-size:12px";
        String multiInfoDiv="";
        String multiInfoValue="position:relative;display:inline-block";
        String tdStyle="border: 1px solid #9D9D9D;font-size: 11px;padding:0 5px";
        /**
         * Built from tdStyle when the instance is created, so it relies on tdStyle being declared
         * above it; later declarations in the string override the inherited padding and alignment.
         */
        String thStyle=tdStyle+";min-width:25px;padding:0 5px;text-align:center;";
        String multiInfoRowDiv="display:flex;max-width:100%";
        String multiInfoTitleDiv="background-color:#f5f5f5 !important;-webkit-print-color-adjust: exact;box-sizing:border-box;display:flex;padding:0 8px;max-width:100%;white-space:nowrap";
        String multiInfoTitle="height:48px;position:relative;font-weight:600;display:flex;";
        String multiInfoValueSection="display:flex;box-sizing:border-box;font-size:12px";
        String multiInfoValueDiv="display:flex;";
        String singleInfoTitleSection="border-top:1px solid #9d9d9d;box-sizing:border-box;overflow:hidden;display:flex;flex-direction:row;align-items:center;justify-content:flex-start;gap:16px;";
        String singleInfoTitleDiv="background-color:#f5f5f5!important;-webkit-print-color-adjust: exact;border-right:1px solid #9d9d9d;border-left:1px solid #9d9d9d;box-sizing:border-box;display:flex;" +
                "flex-direction:row;align-items:center;justify-content:flex-start;min-width: 130px";
        String singleInfoTitle="width:100%;border:none;outline:none;font-weight:600;font-family:Inter;font-size:18px;background-color:transparent;height:48px;flex:1;position:relative;color:#000;" +
                "text-align:left;display:flex;align-items:center;line-height: 20px";
        String singleInfoValueSection="flex:1;display:flex;padding:16px 0;box-sizing:border-box;gap:16px;min-width:386px;" +
                "max-width:100%;";
        String singleInfoValueDiv="align-self:stretch;";
        String singleInfoValue="position:relative;font-weight:600;white-space:nowrap;";
        String singleInfo="align-self:stretch;display:flex;font-size:35px;";

    }


}
