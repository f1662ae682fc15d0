/*
 * Each constant pairs the Java type of a setting with its default, which getClassType and
 * getDefaultValue expose. valueByKey turns a key back into a constant by scanning values().
 * getMask, getValidator and getScope give the same answer for every constant: null, null and
 * MOBILE.
 */
package com.galdevex.ajili.model;

import com.galdevex.ajili.utils.Mask;

import java.io.Serializable;
import java.util.Date;

/**
 * The company's settings. The server sends them on logon keyed by getId(), the constant's name;
 * a parameter it does not send takes its default value.
 */
public enum Parameter {

	/**
	 * Boolean switches default to false, so an unsent flag reads as off.
	 */
	ALLOW_FREIGHT_MANUAL_EDITION(Boolean.class, false),
	ALLOW_USER_TO_CHOOSE_ITEM_PRICING_TABLE(Boolean.class, false),
	ALLOW_USER_TO_CHOOSE_PRICING_TABLE(Boolean.class, false),
	ALLOW_USER_TO_CHOOSE_PRICING_TABLE_CUSTOMER(Boolean.class, false),
	ALLOW_USER_TRANSFORM_QUOTATION_INTO_ORDER(Boolean.class, false),
	ALLOW_VISIT_WITH_GPS_DISABLED(Boolean.class, false),
	AUTO_APPROVE_SALES_ORDERS(Boolean.class, false),
	AUTO_QUOTATION_SUGGEST_SALES_ORDER(Boolean.class, false),
	BALANCE_FLEX_BY_PROFIT_MARGIN(Boolean.class, false),
	BALANCE_FLEX_DECREASE_PROFIT_MARGIN(Double.class, 0.0),
	BALANCE_FLEX_ENABLED(Boolean.class, false),
	BALANCE_FLEX_INCREASE_PROFIT_MARGIN(Double.class, 0.0),
	BALANCE_FLEX_MAX_DISCOUNT(Double.class, 0.0),
	BALANCE_FLEX_MAX_INCREASE(Double.class, 0.0),
	BILLING_ADDRESS_REQUIRED(Boolean.class, false),
	BIRTH_DATE_REQUIRED(Boolean.class, false),
	BLOCK_SCHEDULE_AND_VISITS_EDITION(Boolean.class, false),
	CASHBACK_DO_NOT_ACCUMULATE(Boolean.class, false),
	CASHBACK_DO_NOT_GENERATE_BALANCE(Boolean.class, false),
	CASHBACK_ENABLE(Boolean.class, false),
	CASHBACK_GENERAL_PERCENT(Double.class, 0.0),
	CASHBACK_MAX_PERCENT_USE_ON_ORDER(Double.class, 0.0),
	CASHBACK_MAX_VALUE_USE_ON_ORDER(Double.class, 0.0),
	COMISSION_ENABLED(Boolean.class, false),
	COMPUTE_TAXES(Boolean.class, false),
	CORPORATE_NAME_REQUIRED(Boolean.class, false),
	CUSTOMERS_ALLOW_SAME_NAME(Boolean.class, false),
	CUSTOMERS_ALLOW_SAME_PHONE_OR_EMAIL(Boolean.class, false),
	CUSTOMER_EDITION_DISABLED(Boolean.class, false),
	CUSTOMER_EDITION_DISABLED_FOR_SALESMAN(Boolean.class, false),
	CUSTOMER_STATUS_EDITION_ENABLED_FOR_SALESMAN(Boolean.class, false),
	DAYS_DELAY_BLOCK_ORDER_CREATION(Integer.class, 0),
	DISTRIBUTOR_ON_CUSTOMER(Boolean.class, false),
	EMAIL_REQUIRED(Boolean.class, false),
	ENABLE_APPROVAL_AUTHORITY(Boolean.class, false),
	ENABLE_COSUME_CREDIT_LIMIT_BY_PAY_FORMS(Boolean.class, false),
	ENABLE_FREIGHT(Boolean.class, false),
	ENABLE_ITEM_INCREASE_WITH_PROGRESSIVE_DISCOUNT(Boolean.class, false),
	ENABLE_PAY_FORMS_TO_PAY_TERMS(Boolean.class, false),
	ENABLE_QUOTATION_X_INDEX_ON_PRODUCT_PRICES(Boolean.class, false),
	ENABLE_QUOTE_CREATION(Boolean.class, false),
	FEDERAL_ID_REQUIRED(Boolean.class, false),
	FILIATION_REQUIRED(Boolean.class, false),
	FREIGHT_CARRIER_REQUIRED_ORDER_CREATION(Boolean.class, false),
	FREIGHT_INTEGRATIONS_ENABLED(Boolean.class, false),
	/**
	 * A null default means getDefaultValue returns null, so callers of a String or Date setting
	 * must expect it.
	 */
	FREIGHT_ORIGIN_ZIP(String.class, null),
	FREIGHT_TYPE_REQUIRED_ORDER_CREATION(Boolean.class, false),
	// null: not subscribed, so only a started trial makes the funnel available
	FUNNEL_ENABLED(Boolean.class, null),
	/**
	 * The only Date setting; with a null default, there is no trial start until the server sends
	 * one.
	 */
	FUNNEL_TRIAL_START(Date.class, null),
	/**
	 * GPS_MIN_DISTANCE and GPS_MIN_TIME are the only Integer settings with non-zero defaults, 50
	 * and 60000.
	 */
	GPS_MIN_DISTANCE(Integer.class, 50),
	GPS_MIN_TIME(Integer.class, 60000),
	HIDE_COMISSION_FROM_SALESMAN(Boolean.class, false),
	ICMS_SUM_IPI_WHEN_NO_IE(Boolean.class, false),
	MARKUP_ORDER_MINIMUM(Double.class, 0.0),
	MARKUP_PRICING(Boolean.class, false),
	MOBILE_CUSTOMER_CREATION_ENABLED(Boolean.class, false),
	MOBILE_ENABLE_FINAL_PRICE_DISCOUNT(Boolean.class, false),
	MOBILE_FUTURE_ORDER_ENABLED(Boolean.class, false),
	MOBILE_SHOW_SUBORDINADES_ORDERS(Boolean.class, false),
	NAME_REQUIRED(Boolean.class, false),
	NOTES_REQUIRED(Boolean.class, false),
	ORDER_BLOCK_CREATION_PROSPECT(Boolean.class, false),
	/**
	 * This and the other discount caps below default to 1.0; they are the only Double settings not
	 * defaulting to 0.0.
	 */
	ORDER_ITEM_MAX_PERCENT_DISCOUNT(Double.class, 1.0),
	ORDER_MAX_PERCENT_DISCOUNT(Double.class, 1.0),
	ORDER_MINIMUM_VALUE(Double.class, 0.0),
	ORDER_MINIMUM_VALUE_FOR_INDIVIDUAL(Double.class, 0.0),
	ORDER_MIN_AVG_WEIGHT_PRICE(Double.class, 0.0),
	ORDER_UPDATE_STOCK_AFTER_ORDER_CREATION(Boolean.class, false),
	PERCENT_DISCOUNT_MANAGER_AUTHORITY(Double.class, 1.0),
	PERCENT_DISCOUNT_SALESMAN_AUTHORITY(Double.class, 1.0),
	PERCENT_DISCOUNT_SUPERVISOR_AUTHORITY(Double.class, 1.0),
	PHONE_REQUIRED(Boolean.class, false),
	PRODUCT_NEGATIVE_STOCK_ALLOWED(Boolean.class, false),
	PRODUCT_SELECTOR_HIDE_NEGATIVE_STOCK(Boolean.class, false),
	PROFIT_MARGIN_BLOCK_ORDER(Boolean.class, false),
	PROFIT_MARGIN_ENABLED(Boolean.class, false),
	REQUIRED_DISTANCE_FOR_ORDER(Integer.class, 0),
	REQUIRED_DISTANCE_FOR_VISIT(Integer.class, 0),
	RG_REQUIRED(Boolean.class, false),
	SALESMAN_CAN_SET_SHIPMENT_USING_PALLETS(Boolean.class, false),
	SELECT_PRICING_TABLE_CLONING_QUOTATION(Boolean.class, false),
	SELECT_PRICING_TABLE_EDIT_QUOTATION(Boolean.class, false),
	SHIPPING_ADDRESS_REQUIRED(Boolean.class, false),
	SHOULD_LIMIT_ORDER_CREDIT_LIMIT(Boolean.class, false),
	SHOULD_SHOW_STOCK(Boolean.class, false),
	STATE_ID_REQUIRED(Boolean.class, false),
	USER_CAN_CONFIRM_DELIVERY_ORDER(Boolean.class, false),
	USER_CAN_SET_ORDER_DELIVERY_DATE(Boolean.class, false),
	USE_BARCODE_READER_TO_ENTER_ORDER_ITEM(Boolean.class, false),
	USE_DOLLAR_CURRENCY(Boolean.class, false),
	/**
	 * Work times are Strings in the form of their defaults, such as "08:00"; nothing here parses
	 * or checks them.
	 */
	WORK_END_TIME(String.class, "18:00"),
	WORK_START_TIME(String.class, "08:00"),
	WORK_TIME_EDITION_DISABLED(Boolean.class, false);

	/**
	 * Every constant's getValidator returns null, so no validator comes from this enum; an
	 * implementation receives the value as type C.
	 */
	public interface ParameterValidator<C> {
		String hasError(C value);
	}

	/**
	 * getScope gives MOBILE for every constant, so B2B never comes from this enum.
	 */
	public enum Scope {
		MOBILE, B2B
	}

	private final Class<?> classType;
	/**
	 * Serializable, so defaults of every type used here (Boolean, Double, Integer, String, or a
	 * null Date) fit in one field.
	 */
	private final Serializable defaultValue;

	/**
	 * The default's boxed type comes from its literal, not from classType: writing 0 for a Double
	 * setting would store an Integer.
	 */
	Parameter(Class<?> classType, Serializable defaultValue) {
		this.classType = classType;
		this.defaultValue = defaultValue;
	}

	/**
	 * The key is the constant's name, so renaming a constant changes the key the server must send.
	 */
	public String getId() {
		return name();
	}

	public Class<?> getClassType() {
		return classType;
	}

	public Serializable getDefaultValue() {
		return defaultValue;
	}

	public Mask.MaskType getMask() {
		return null;
	}

	public ParameterValidator<?> getValidator() {
		return null;
	}

	public Scope getScope() {
		return Scope.MOBILE;
	}

	/**
	 * Returns null for an unknown key.
	 */
	public static Parameter valueByKey(String key) {
		// A linear search comparing exact, case-sensitive names, so "gps_min_time" finds nothing.
		for (Parameter p : values()) {
			// equals is called on the constant's id, so a null key matches nothing and returns
			// null rather than throwing.
			if (p.getId().equals(key)) {
				return p;
			}
		}
		return null;
	}
}
