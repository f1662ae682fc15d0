package com.galdevex.ajili.model;

/**
 * Holder for B2B settings. Double fields stay null until set and should be null-checked before
 * arithmetic; boolean fields default to false.
 */
public class B2BParams {
    private boolean b2bCashbackEnabled;
    private boolean payWithBalance;
    /**
     * The field name, getter and setter spell "Gerneral" alike; renaming one without the others
     * breaks the bean property and any mapping that matches it by name.
     */
    private Double b2bCashbackGerneralPercent;
    private Double maxCashbackValueB2b;
    private Double maxCashbackPercentB2b;
    private boolean blockCashbackGenerateWithBalance;
    private boolean loadNoPromotionalPrices;
    private boolean mustUseBalanceToPayOrder;
    private boolean stockCanBeNegative;
    /**
     * Customer-specific cashback figures kept next to the general B2B limits above.
     */
    private Double customerCashbackPercent;
    private Double customerCashbackAvailable;
    private Double orderMinAvgWeightPrice;
    private boolean b2bHideAvaragePrice;

    public boolean getB2bCashbackEnabled() {
        return b2bCashbackEnabled;
    }

    public void setB2bCashbackEnabled(boolean b2bCashbackEnabled) {
        this.b2bCashbackEnabled = b2bCashbackEnabled;
    }

    public boolean getPayWithBalance() {
        return payWithBalance;
    }

    public void setPayWithBalance(boolean payWithBalance) {
        this.payWithBalance = payWithBalance;
    }

    public Double getB2bCashbackGerneralPercent() {
        return b2bCashbackGerneralPercent;
    }

    public void setB2bCashbackGerneralPercent(Double b2bCashbackGerneralPercent) {
        this.b2bCashbackGerneralPercent = b2bCashbackGerneralPercent;
    }

    public Double getMaxCashbackValueB2b() {
        return maxCashbackValueB2b;
    }

    public void setMaxCashbackValueB2b(Double maxCashbackValueB2b) {
        this.maxCashbackValueB2b = maxCashbackValueB2b;
    }

    public Double getMaxCashbackPercentB2b() {
        return maxCashbackPercentB2b;
    }

    public void setMaxCashbackPercentB2b(Double maxCashbackPercentB2b) {
        this.maxCashbackPercentB2b = maxCashbackPercentB2b;
    }

    public boolean getBlockCashbackGenerateWithBalance() {
        return blockCashbackGenerateWithBalance;
    }

    public void setBlockCashbackGenerateWithBalance(boolean blockCashbackGenerateWithBalance) {
        this.blockCashbackGenerateWithBalance = blockCashbackGenerateWithBalance;
    }

    /**
     * Takes a Boolean, but the field is a primitive boolean, so passing null throws
     * NullPointerException on unboxing.
     */
    public void setLoadNoPromotionalPrices(Boolean value){
        this.loadNoPromotionalPrices = value;
    }

    public boolean getLoadNoPromotionalPrices(){
        return this.loadNoPromotionalPrices;
    }

    public boolean getMustUseBalanceToPayOrder() {
        return mustUseBalanceToPayOrder;
    }

    public void setMustUseBalanceToPayOrder(boolean mustUseBalanceToPayOrder) {
        this.mustUseBalanceToPayOrder = mustUseBalanceToPayOrder;
    }

    public boolean getStockCanBeNegative() {
        return stockCanBeNegative;
    }

    public void setStockCanBeNegative(boolean stockCanBeNegative) {
        this.stockCanBeNegative = stockCanBeNegative;
    }

    public Double getCustomerCashbackPercent() {
        return customerCashbackPercent;
    }

    public void setCustomerCashbackPercent(Double customerCashbackPercent) {
        this.customerCashbackPercent = customerCashbackPercent;
    }

    public Double getCustomerCashbackAvailable() {
        return customerCashbackAvailable;
    }

    public void setCustomerCashbackAvailable(Double customerCashbackAvailable) {
        this.customerCashbackAvailable = customerCashbackAvailable;
    }

    public Double getOrderMinAvgWeightPrice() {
        return orderMinAvgWeightPrice;
    }

    public void setOrderMinAvgWeightPrice(Double orderMinAvgWeightPrice) {
        this.orderMinAvgWeightPrice = orderMinAvgWeightPrice;
    }

    public void setB2bHideAvaragePrice(boolean b2bHideAvaragePrice) {
        this.b2bHideAvaragePrice = b2bHideAvaragePrice;
    }

    /**
     * Boolean getters use the "get" prefix, not "is", throughout this class.
     */
    public boolean getB2bHideAvaragePrice() {
        return b2bHideAvaragePrice;
    }
}
