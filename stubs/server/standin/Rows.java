/*
 * Stand-in for the app's backend, which can't be had here: writes the state's rows in the text
 * formats that the app's buildFromServerString methods read. A spec lists the columns in order;
 * "*name" is URL-encoded (the app decodes it), "name:x" gives x when the row lacks the column.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class Rows {

    public static final String CLIENT = "id,*code,*cnpj,*name,*corporateName,"
            + "*street,*number,*complement,*district,*city,*state,*country,*zip,"
            + "*shipStreet,*shipNumber,*shipComplement,*shipDistrict,*shipCity,*shipState,*shipCountry,*shipZip,"
            + "*phone,*fax,*email,lat:0,lng:0,creditLimit:0,lastOrderApprovalStatus:-,lastOrderShippingStatus:-,"
            + "lastOrderBillingStatus:-,lastOrderValue:-,scheduledVisitId:-1,daysWithoutVisit,*notes,blocked:0,"
            + "categoryId:-,pricingTableId:-,defaultPaymentTermsId:-,defaultPaymentFormsId:-,pipelineStageId:-,"
            + "statusId:-,*ie,ponderedAverageDelayValue,ponderedIndexDelayValue,*oldestReceivableDate,icmsStExceptionId,"
            + "codeVelis,payTermsIds,payFormsIds,suframa,cashbackPercent,cashbackBalanceAvailable,cashbackBalancePending,"
            + "daysWithoutOrder";
    public static final String PRODUCT = "id,*code,*barcode,*relatedCode,*name,*description,*presentation,*category,"
            + "*categoriesIds,price:0,promotionalPrice:0,minimumPrice:-,stock:0,unitCost:-,ipiTaxPercent:-,*ncm,"
            + "weight:-,weightNet:-,width:-,height:-,depth:-,cubage:-,cashbackPercent:-,priceIndexValue:-,"
            + "salesMultipleValue:-,campaignId:-,stockGrid1Id:-1,stockGrid2Id:-1,active:true,weighable:0,*url,"
            + "*salesNote,*imageUrls";
    public static final String CONTACT = "id,clientId,*name,*title,*phone,*email,birthday:-";
    public static final String ORDER = "id,*number,date,*clientName,clientId,totalValue,totalDiscount,"
            + "valueDiscount:0,percentDiscount:0,*approvalStatus,*shippingStatus,*billingStatus,*payTerms,"
            + "payTermsId:-,*payForms,payFormsId:-,*notes,*contactName,contactId:-,pricingTableId:-,palletize:0,"
            + "comissionValue:0,totalWeight:0,dateob,approvalStatusId,totalTaxValue:0,freightValue:-,*codeOrder,"
            + "deliveryDate:,*notesErp,*customApprovalStatusName,quotation:false,freightCarrierId:null,*freightCarrierName,"
            + "*freightCarrierFederalId,*freightType,freightEta:-,*carrierPhone,*extras,pd1:0,pd2:0,pd3:0,pd4:0,"
            + "commodityPricingId:null,pd0:0,salesmanDiscountValue:0,delivered:false,salesOrderTypeId:1,cashbackEarned:0,"
            + "cashbackSpent:0,payWithCashbackBalance:false,*salesmanName,distributorId:null,suggested:false";
    public static final String ORDER_ITEM = "id,orderId,*productName,productId,*presentation,quantity,"
            + "priceWithoutDiscount,price,*notes,unitCost:0,comissionValue:0,comissionPct:0,unitWeight:0";
    public static final String ORDER_ITEM_GRID = "orderId,orderItemId,grid1ValueId,grid2ValueId,quantity";
    public static final String VISIT = "id,clientName,date,arrivalTime:-,departureTime:-,orderValue:0,*reason,*notes,"
            + "*contactName,clientId";
    public static final String SCHEDULED_VISIT = "id,clientId,contactId:-1,clientName,clientAddress,dateTime,"
            + "observation:,lat:0,lng:0";
    public static final String SALESMAN = "id,*name,roleId,lastPositionTime:-,lat:0,lng:0,accuracy:0,"
            + "salesComissionPct:0,numberOfVisitsToday,lastVisitTime:-,valueSoldToday,dailyVisitTarget:0,"
            + "dailySalesTarget:0,balanceFlex:0,*email";
    public static final String CLIENT_PRODUCTS = "customerId,productId,estimatedCurrentStock,averagePerOrder,quantity,"
            + "lastOrderQuantity,days,daysFromLastOrder,*estimatedStockEndDate,*lastOrder,*firstOrderDate,ordersQuantity";
    public static final String INDICATOR = "position,*label,value,target,periodIndex,periodLabel,achieved";

    private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy");
    private static final SimpleDateFormat DAY_AND_TIME = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    private Rows() {
    }

    public static String row(Map<String, String> values, String spec) {
        StringBuilder sb = new StringBuilder();
        for (String column : spec.split(",")) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            boolean encode = column.startsWith("*");
            String name = encode ? column.substring(1) : column;
            String fallback = "-";
            int colon = name.indexOf(':');
            if (colon >= 0) {
                fallback = name.substring(colon + 1);
                name = name.substring(0, colon);
            }
            String value = values.get(name);
            sb.append(value == null ? fallback : encode ? encode(value) : value);
        }
        return sb.toString();
    }

    public static String rows(List<Map<String, String>> rows, String spec) {
        return rows.stream().map(r -> row(r, spec)).collect(Collectors.joining("#"));
    }

    public static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static synchronized Date day(String ddMMyyyy) {
        try {
            return (ddMMyyyy.length() > 10 ? DAY_AND_TIME : DAY).parse(ddMMyyyy);
        } catch (ParseException e) {
            throw new IllegalArgumentException(ddMMyyyy, e);
        }
    }

    /** A day of the state as the JSON answers write it. */
    public static synchronized String isoDay(String ddMMyyyy) {
        return ddMMyyyy == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day(ddMMyyyy));
    }

    public static synchronized String day(Date date) {
        return DAY.format(date);
    }

    public static synchronized String dayAndTime(Date date) {
        return DAY_AND_TIME.format(date);
    }

    public static double number(String value) {
        return value == null || value.isEmpty() || value.equals("-") ? 0 : Double.parseDouble(value);
    }
}
