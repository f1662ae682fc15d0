/*
 * Turns a sales-order status into localized name and description text. Each method reads the
 * status's int id once and compares it with twelve SalesOrderFlow constants: five approval states,
 * three shipping states and four billing states. The first match returns its string resource
 * through the application Context. An id outside those twelve falls back to its decimal digits in
 * both methods, so callers always get non-null text. Both chains list the constants in the same
 * order, so a new status needs a branch in each and two string resources.
 */
package com.galdevex.android.ajili.i18n;

import android.content.Context;

import com.galdevex.ajili.model.SalesOrderFlow;
import com.galdevex.ajili.model.SalesOrderStatus;
import com.galdevex.ajili.model.SalesOrderStatusTranslator;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

public class SalesOrderStatusTranslatorForAndroid implements SalesOrderStatusTranslator {

    @Override
    public String getName(SalesOrderStatus status) {
        // Only the id is compared, never the status object, so any two statuses with the same id
        // translate to the same text.
        int statusId = status.id();
        // Fetched per call from AjiliAndroid, whose context must be in place before any status is
        // translated.
        Context ctx = AjiliAndroid.getContext();

        // In this if-else chain, if two constants ever held the same value, only the earlier
        // branch could be reached.
        if (statusId == SalesOrderFlow.APPROVAL_STATUS_QUOTATION_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_QUOTATION_name);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_AWAITING_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_AWAITING_name);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_APPROVED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_APPROVED_name);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_DISAPPROVED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_DISAPPROVED_name);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_CANCELED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_CANCELED_name);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_NOT_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_NOT_DELIVERED_name);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_DELIVERED_name);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_PARTIALLY_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_PARTIALLY_DELIVERED_name);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_NOT_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_NOT_BILLED_name);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_BILLED_name);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_PARTIALLY_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_PARTIALLY_BILLED_name);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_DELAYED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_DELAYED_name);
        } else {
            // Fallback for unknown ids: string concatenation turns the int into text, so id 42
            // yields "42" rather than null or an exception.
            return "" + statusId;
        }
    }

    @Override
    public String getDescription(SalesOrderStatus status) {
        // A null status throws NullPointerException here before any lookup, as it does in getName.
        int statusId = status.id();
        Context ctx = AjiliAndroid.getContext();

        if (statusId == SalesOrderFlow.APPROVAL_STATUS_QUOTATION_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_QUOTATION_description);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_AWAITING_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_AWAITING_description);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_APPROVED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_APPROVED_description);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_DISAPPROVED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_DISAPPROVED_description);
        } else if (statusId == SalesOrderFlow.APPROVAL_STATUS_CANCELED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_APPROVAL_STATUS_CANCELED_description);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_NOT_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_NOT_DELIVERED_description);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_DELIVERED_description);
        } else if (statusId == SalesOrderFlow.SHIPPING_STATUS_PARTIALLY_DELIVERED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_SHIPPING_STATUS_PARTIALLY_DELIVERED_description);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_NOT_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_NOT_BILLED_description);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_BILLED_description);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_PARTIALLY_BILLED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_PARTIALLY_BILLED_description);
        } else if (statusId == SalesOrderFlow.BILLING_STATUS_DELAYED_ID) {
            return ctx.getString(R.string.SalesOrderFlow_BILLING_STATUS_DELAYED_description);
        } else {
            // An unknown id gives the same digits getName returns, so its name and description
            // display identically.
            return "" + statusId;
        }
    }
}
