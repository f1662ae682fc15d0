/*
 * Holds per-customer, per-product order statistics (estimated stock, average and last order
 * quantities, day counts, three dates and an order count) and loads them from a database cursor or
 * from a pipe-separated server row. fromCursor builds a new object and looks up each column by
 * name in the supplied index map, while buildFromServerString fills the receiver in place and
 * returns it. Both parse dates with the format field, which is not declared in this class, and
 * leave a date null when its text is empty. The key is the string customerId#productId, built from
 * the server row and read back unchanged from the cursor.
 */
package com.galdevex.android.ajili.database;

import android.database.Cursor;
import android.text.TextUtils;

import com.galdevex.ajili.model.ProductStatistics;
import com.galdevex.android.ajili.util.ServerUtils;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class ClientProducts extends ProductStatistics implements EntityFromServer {

    /**
     * Composite key: buildFromServerString sets it to customerId + "#" + productId, so 12 and 345
     * give 12#345; fromCursor reads the stored string back through setId.
     */
    @Id
    private String id;

    /**
     * ID Cliente.
     */
    @Column
    private Integer customerId;

    /**
     * ID Producto.
     */
    @Column
    private Integer productId;

    /**
     * Días
     */
    @Column
    private Integer days;

    /**
     * Días transcurridos desde el último pedido
     */
    @Column
    private Integer daysFromLastOrder;

    /**
     * Stock estimado
     */
    @Column
    private Double estimatedCurrentStock;

    /**
     * Promedio por pedido
     */
    @Column
    private Double averagePerOrder;

    /**
     * Cantidad
     */
    @Column
    private Double quantity;

    /**
     * Cantidad del último pedido
     */
    @Column
    private Double lastOrderQuantity;

    /**
     * Día del primer pedido
     */
    @Column
    private Date firstOrderDate;

    /**
     * Fecha estimada de fin de stock
     */
    @Column
    private Date estimatedStockEndDate;

    /**
     * Día del último pedido
     */
    @Column
    private Date lastOrderDate;

    /**
     * Cantidad de pedidos
     */
    @Column
    private Integer ordersQuantity;

    /**
     * columns maps each column name to its cursor index; a name missing from the map yields null,
     * and unboxing it for the cursor call throws NullPointerException.
     */
    public static ClientProducts fromCursor(final Cursor cursor, final Map<String, Integer> columns) {
        ClientProducts model = new ClientProducts();

        model.setId(cursor.getString(columns.get("id")));
        model.setProductName(cursor.getString(columns.get("productName")));
        model.setCustomerId(cursor.getInt(columns.get("customerId")));
        model.setProductId(cursor.getInt(columns.get("productId")));
        model.setProductPresentation(cursor.getString(columns.get("productPresentation")));
        model.setEstimatedCurrentStock(cursor.getDouble(columns.get("estimatedCurrentStock")));
        model.setAveragePerOrder(cursor.getDouble(columns.get("averagePerOrder")));
        model.setDays(cursor.getInt(columns.get("days")));
        model.setDaysFromLastOrder(cursor.getInt(columns.get("daysFromLastOrder")));
        model.setQuantity(cursor.getDouble(columns.get("quantity")));
        model.setLastOrderQuantity(cursor.getDouble(columns.get("lastOrderQuantity")));
        Date lastOrderDate = null;
        Date estimatedCurrentStockDate = null;
        Date firstOrderDate = null;
        // One try covers all three dates in the order last order, stock end, first order, so a
        // ParseException stops at the failing date: if the stock-end text is unparseable,
        // lastOrderDate is kept while the stock-end and first-order dates stay null.
        try {
            String text = cursor.getString(columns.get("lastOrderDate"));
            if (!TextUtils.isEmpty(text)) lastOrderDate = format.parse(text);
            text = cursor.getString(columns.get("estimatedStockEndDate"));
            if (!TextUtils.isEmpty(text)) estimatedCurrentStockDate = format.parse(text);
            text = cursor.getString(columns.get("firstOrderDate"));
            if (!TextUtils.isEmpty(text)) firstOrderDate = format.parse(text);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The setters run after the catch, so a date parse failure still yields a model with every
        // other field filled.
        model.setLastOrderDate(lastOrderDate);
        model.setEstimatedStockEndDate(estimatedCurrentStockDate);
        model.setFirstOrderDate(firstOrderDate);
        model.setOrdersQuantity(cursor.getInt(columns.get("ordersQuantity")));

        return model;
    }

    /**
     * Expects customerId, productId, six numbers (estimated stock, average per order, quantity,
     * last order quantity, days, days from last order), three encoded dates (stock end, last
     * order, first order) and an optional order count, all consumed through the running index i.
     */
    @Override
    public ClientProducts buildFromServerString(String input) {
        String[] data = TextUtils.split(input, "\\|");

        int i = 0;

        Integer customerId = ServerUtils.toInt(data[i++]);
        setCustomerId(customerId);
        Integer productId = ServerUtils.toInt(data[i++]);
        id = customerId + "#" + productId;
        setProductId(productId);

        // 14-field rows carry two extra columns before the statistics
        if (data.length == 14) i += 2;

        // Traced by length: an 11-field row reads indexes 0 to 10 and sets no order count; a
        // 12-field row reads the count at 11; a 14-field row skips indexes 2 and 3, puts the dates
        // at 10 to 12 and the count at 13. A 13-field row gets no skip, so index 12 is never read.
        setEstimatedCurrentStock(ServerUtils.toDouble(data[i++]));
        setAveragePerOrder(ServerUtils.toDouble(data[i++]));
        setQuantity(ServerUtils.toDouble(data[i++]));
        setLastOrderQuantity(ServerUtils.toDouble(data[i++]));
        setDays(ServerUtils.toInt(data[i++]));
        setDaysFromLastOrder(ServerUtils.toInt(data[i++]));
        // The dates are read as stock end, last order, first order, which differs from the order
        // of the setters below; the index follows this reading order.
        String estimeteDateOfCurrentStock = ServerUtils.decode(data[i++]);
        String lastOrder = ServerUtils.decode(data[i++]);
        String firstOrderDate = ServerUtils.decode(data[i++]);

        Date estimatedStockEndDate = null;
        Date lastOrderDate = null;
        Date firstOrderDateFormat = null;
        // Each date is parsed in its own try here, so a failure leaves only that date null. These
        // catches take any Exception, not only ParseException.
        try {
            if (!TextUtils.isEmpty(estimeteDateOfCurrentStock)) {
                estimatedStockEndDate = format.parse(estimeteDateOfCurrentStock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(lastOrder)) {
                lastOrderDate = format.parse(lastOrder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(firstOrderDate)) {
                firstOrderDateFormat = format.parse(firstOrderDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setEstimatedStockEndDate(estimatedStockEndDate);
        setLastOrderDate(lastOrderDate);
        setFirstOrderDate(firstOrderDateFormat);
        // The order count is optional: when the row ends right after the dates, ordersQuantity
        // keeps whatever value the receiver already had, null on a new instance.
        if (data.length > i) {
            setOrdersQuantity(ServerUtils.toInt(data[i++]));
        }

        // Returns the receiver itself, so calling this on an existing instance overwrites its
        // earlier values.
        return this;
    }

    /**
     * Returns the composite key, null until buildFromServerString or setId has run.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Integer getCustomerId() {
        return customerId;
    }

    @Override
    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    @Override
    public Integer getProductId() {
        return productId;
    }

    @Override
    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public Integer getDays() {
        return days;
    }

    @Override
    public void setDays(Integer days) {
        this.days = days;
    }

    @Override
    public Integer getDaysFromLastOrder() {
        return daysFromLastOrder;
    }

    @Override
    public void setDaysFromLastOrder(Integer daysFromLastOrder) {
        this.daysFromLastOrder = daysFromLastOrder;
    }

    @Override
    public Double getEstimatedCurrentStock() {
        return estimatedCurrentStock;
    }

    @Override
    public void setEstimatedCurrentStock(Double estimatedCurrentStock) {
        this.estimatedCurrentStock = estimatedCurrentStock;
    }

    @Override
    public Double getAveragePerOrder() {
        return averagePerOrder;
    }

    @Override
    public void setAveragePerOrder(Double averagePerOrder) {
        this.averagePerOrder = averagePerOrder;
    }

    @Override
    public Double getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(Double quantity) {
        this.quantity = quantity;
    }

    @Override
    public Double getLastOrderQuantity() {
        return lastOrderQuantity;
    }

    @Override
    public void setLastOrderQuantity(Double lastOrderQuantity) {
        this.lastOrderQuantity = lastOrderQuantity;
    }

    @Override
    public Date getFirstOrderDate() {
        return firstOrderDate;
    }

    @Override
    public void setFirstOrderDate(Date firstOrderDate) {
        this.firstOrderDate = firstOrderDate;
    }

    @Override
    public Date getEstimatedStockEndDate() {
        return estimatedStockEndDate;
    }

    @Override
    public void setEstimatedStockEndDate(Date estimatedCurrentStockDate) {
        this.estimatedStockEndDate = estimatedCurrentStockDate;
    }

    @Override
    public Date getLastOrderDate() {
        return lastOrderDate;
    }

    @Override
    public void setLastOrderDate(Date lastOrderDate) {
        this.lastOrderDate = lastOrderDate;
    }

    public Integer getOrdersQuantity() {
        return ordersQuantity;
    }

    public void setOrdersQuantity(Integer ordersQuantity) {
        this.ordersQuantity = ordersQuantity;
    }
}
