/*
 * Dialog for editing an order's overall discount in three linked ways: typing the final value,
 * changing the overall percentage, or filling a chain of a policies discount followed by four
 * incremental discounts, each applied to what the previous one left. Every edit goes into one
 * shared SalesOrderOverallDiscounts built from the order. mergeDiscounts then writes it back into
 * the order, and refresh echoes it to all fields. init must run after the views are bound, because
 * it reads them and attaches every field listener. The Apply button passes the discounts object to
 * each registered listener and then dismisses the dialog.
 */
package com.galdevex.android.ajili;

import android.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.common.collect.Lists;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.SalesOrderDecorator;
import com.galdevex.ajili.model.SalesOrderDetail;
import com.galdevex.ajili.model.SalesOrderOverallDiscounts;
import com.galdevex.ajili.utils.PriceUtils;
import com.galdevex.ajili.utils.Validators;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.OrderToSend;
import com.galdevex.android.ajili.database.PaymentTerm;
import com.galdevex.android.ajili.util.MyPreferences;
import com.galdevex.android.ajili.util.UIHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.text.NumberFormat;
import java.util.List;

import java8.util.function.Consumer;

@EFragment(R.layout.order_value_and_discount_editor)
public class OrderValueAndDiscountEditor extends DialogFragment {

    /**
     * Shared currency format used both to show amounts and to parse typed amounts.
     */
    private static final NumberFormat cf = NumberFormat.getCurrencyInstance();
    /**
     * Percent format that shows 0.125 as "12.5%" (up to three fraction digits), and parses such
     * text back to a fraction, not to the number of percent.
     */
    private static final NumberFormat pf = NumberFormat.getPercentInstance();static {
        pf.setMaximumFractionDigits(3);
        pf.setMinimumFractionDigits(0);
        pf.setParseIntegerOnly(false);
    }

    @FragmentArg("order")
    OrderToSend order;

    @ViewById
    TextInputEditText originalValue;
    @ViewById
    TextInputEditText valueWithDiscounts;
    @ViewById
    TextInputEditText valueWithTaxes;
    @ViewById
    TextInputEditText valueDiscount;
    @ViewById
    TextInputEditText percentDiscount;

    @ViewById
    OrderIncrementalDiscountEditor policiesDiscountPair;
    @ViewById
    OrderIncrementalDiscountEditor pair1;
    @ViewById
    OrderIncrementalDiscountEditor pair2;
    @ViewById
    OrderIncrementalDiscountEditor pair3;
    @ViewById
    OrderIncrementalDiscountEditor pair4;

    /**
     * Holds pair1 to pair4 in chain order, because refreshNext finds the next pair by index; the
     * policies pair is kept out of this list.
     */
    private final List<OrderIncrementalDiscountEditor> pairs = Lists.newArrayList();

    private SalesOrderOverallDiscounts discounts;
    /**
     * Callbacks that receive the edited discounts when Apply is pressed.
     */
    private final List<Consumer<SalesOrderOverallDiscounts>> applyListeners = Lists.newArrayList();

    /**
     * The order of steps matters: discounts must exist before the pair setters are bound, and
     * fields are filled by refresh before the key listeners are attached.
     */
    @AfterViews
    public void init() {
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        Boolean computeTaxes = MyPreferences.param(Parameter.COMPUTE_TAXES);
        valueWithTaxes.setVisibility(computeTaxes ? View.VISIBLE : View.GONE);
        UIHelper.checkPercentage(percentDiscount);
        UIHelper.checkCurrency(valueDiscount);
        UIHelper.checkCurrency(valueWithDiscounts);

        // The overall percent and value fields start disabled, and the policies pair is shown
        // read-only.
        percentDiscount.setEnabled(false);
        valueDiscount.setEnabled(false);
        policiesDiscountPair.disable();
        // The method references below capture this object, so replacing discounts later would
        // leave the pairs writing to the old instance.
        discounts = convert(order);

        pairs.add(pair1.setters(discounts::setPercentDiscount1, discounts::setValueDiscount1));
        pairs.add(pair2.setters(discounts::setPercentDiscount2, discounts::setValueDiscount2));
        pairs.add(pair3.setters(discounts::setPercentDiscount3, discounts::setValueDiscount3));
        pairs.add(pair4.setters(discounts::setPercentDiscount4, discounts::setValueDiscount4));
        policiesDiscountPair.setters(discounts::setPercentDiscountPolicies, discounts::setValueDiscountPolicies);
        policiesDiscountPair.setLabels(R.string.policies_discount_percent, R.string.policies_discount_value);
        pair1.setLabels(R.string.incremental_discount_percent1, R.string.incremental_discount_value1);
        pair2.setLabels(R.string.incremental_discount_percent2, R.string.incremental_discount_value2);
        pair3.setLabels(R.string.incremental_discount_percent3, R.string.incremental_discount_value3);
        pair4.setLabels(R.string.incremental_discount_percent4, R.string.incremental_discount_value4);

        refresh();
        // A typed final value overrides the chain, e.g. base after item discounts 1000 and typed
        // 900 give a value discount of 100 and a percent of 1 - 900/1000 = 0.1; the incremental
        // pairs are then zeroed.
        onKeyUp(valueWithDiscounts, s -> {
            Double finalValue = parseCurrency(s);
            if (finalValue == null) return;
            discounts.setFinalValue(finalValue);
            discounts.setValueDiscount(discounts.getValueAfterItemsDiscount() - discounts.getFinalValue());
            discounts.setPercentDiscount(1 - discounts.getFinalValue() / discounts.getValueAfterItemsDiscount());
            disablePairs();
            mergeDiscounts(order, discounts);
            refresh();
        });
        // The equality check stops a loop, because refresh rewrites this same field with the
        // formatted percent.
        onChange(percentDiscount, s -> {
            Double percent = parsePercent(s);
            if (percent == null || percent.equals(discounts.getPercentDiscount())) return;
            discounts.setPercentDiscount(percent);
            discounts.setValueDiscount(discounts.getValueAfterItemsDiscount() * discounts.getPercentDiscount());
            discounts.setFinalValue(discounts.getValueAfterItemsDiscount() - discounts.getValueDiscount());
            refresh();
        });

        // The policies pair starts from the value after item discounts and is reduced by its
        // percent, e.g. 1000 at 5% gives 950, which becomes pair1's base.
        policiesDiscountPair.originalValue = discounts.getValueAfterItemsDiscount();
        policiesDiscountPair.finalValue = policiesDiscountPair.originalValue;
        if (PriceUtils.hasValue(discounts.getPercentDiscountPolicies())) {
            set(policiesDiscountPair.percentDiscount, discounts.getPercentDiscountPolicies(), pf);
            set(policiesDiscountPair.valueDiscount, discounts.getValueDiscountPolicies(), cf);
            policiesDiscountPair.finalValue = policiesDiscountPair.originalValue * (1 - get(policiesDiscountPair.percentDiscount, pf));
        }

        pair1.originalValue = policiesDiscountPair.finalValue;
        refreshNext(pair1);

        // Editing either field of a pair recomputes the chain from that pair down, then the
        // totals, then the order; both fields check only the percent field's enabled state.
        pairs.forEach(pair -> {
            onKeyUp(pair.percentDiscount, s -> {
                if (!pair.percentDiscount.isEnabled()) return;
                Double percent = parsePercent(s);
                if (percent == null) return;
                pair.setPercentDiscount(percent);
                refreshNext(pair);
                updateFinalValueAfterIncrementalDiscountChange();
                mergeDiscounts(order, discounts);
                refresh();
            });

            onKeyUp(pair.valueDiscount, s -> {
                if (!pair.percentDiscount.isEnabled()) return;
                Double value = parseCurrency(s);
                if (value == null) return;
                pair.setValueDiscount(value);
                refreshNext(pair);
                updateFinalValueAfterIncrementalDiscountChange();
                mergeDiscounts(order, discounts);
                refresh();
            });
        });
    }

    /**
     * Uses the validation callback as a change hook; it always returns null, so no error is shown,
     * and the flag blocks re-entry while the listener's own text updates fire the callback again.
     */
    public void onChange(EditText view, final Consumer<String> listener) {
        UIHelper.addHandler(view, new UIHelper.TextChangeHandler() {
            boolean lockFieldsChange = false;

            @Override
            public String getError(TextView v) {
                if (lockFieldsChange) return null;
                lockFieldsChange = true;
                try {
                    listener.accept(v.getText().toString());
                } finally {
                    lockFieldsChange = false;
                }
                return null;
            }
        });
    }

    /**
     * Fires on every key action except ACTION_DOWN, reading the text after the key took effect,
     * and returns true so the event counts as handled.
     */
    public void onKeyUp(EditText view, final Consumer<String> listener) {
        view.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) return false;
            listener.accept(view.getText().toString());
            return true;
        });
    }

    /**
     * Applies the discounts one after another, e.g. 1000 with policies 5% gives 950, then 10%
     * gives 855, and zeros leave it unchanged; the result is a final value of 855, a percent of
     * 0.145 and a value discount of 145.
     */
    public void updateFinalValueAfterIncrementalDiscountChange() {
        double valueAfterItemsDiscount = discounts.getValueAfterItemsDiscount();
        double value = valueAfterItemsDiscount;
        value -= discounts.getPercentDiscountPolicies() * value;
        value -= discounts.getPercentDiscount1() * value;
        value -= discounts.getPercentDiscount2() * value;
        value -= discounts.getPercentDiscount3() * value;
        value -= discounts.getPercentDiscount4() * value;
        discounts.setFinalValue(value);
        discounts.setPercentDiscount(1 - value / valueAfterItemsDiscount);
        discounts.setValueDiscount(valueAfterItemsDiscount - value);
        refresh();
    }

    /**
     * Zeros the four incremental discounts and locks their editors, leaving only pair1 open. Its
     * base is the value after item discounts and its final value is the typed total. The policies
     * discount is left as it is.
     */
    private void disablePairs() {
        discounts.setPercentDiscount1(0.0);
        discounts.setPercentDiscount2(0.0);
        discounts.setPercentDiscount3(0.0);
        discounts.setPercentDiscount4(0.0);
        discounts.setValueDiscount1(0.0);
        discounts.setValueDiscount2(0.0);
        discounts.setValueDiscount3(0.0);
        discounts.setValueDiscount4(0.0);
        pairs.forEach(pair -> {
            pair.clear();
            pair.disable();
        });
        pairs.get(0).enable();
        pairs.get(0).originalValue = discounts.getValueAfterItemsDiscount();
        pairs.get(0).finalValue = discounts.getFinalValue();
    }

    /**
     * Copies every figure from discounts into its field, skipping text that is already equal. It
     * then shows the tax total if that field is visible, and applies the payment-term discounts to
     * a decorator built from the order.
     */
    private void refresh() {
        set(valueWithDiscounts, discounts.getFinalValue(), cf);
        set(percentDiscount, discounts.getPercentDiscount(), pf);
        set(valueDiscount, discounts.getValueDiscount(), cf);
        set(originalValue, discounts.getOriginalValue(), cf);

        set(policiesDiscountPair.percentDiscount, discounts.getPercentDiscountPolicies(), pf);
        set(pair1.percentDiscount, discounts.getPercentDiscount1(), pf);
        set(pair2.percentDiscount, discounts.getPercentDiscount2(), pf);
        set(pair3.percentDiscount, discounts.getPercentDiscount3(), pf);
        set(pair4.percentDiscount, discounts.getPercentDiscount4(), pf);

        set(policiesDiscountPair.valueDiscount, discounts.getValueDiscountPolicies(), cf);
        set(pair1.valueDiscount, discounts.getValueDiscount1(), cf);
        set(pair2.valueDiscount, discounts.getValueDiscount2(), cf);
        set(pair3.valueDiscount, discounts.getValueDiscount3(), cf);
        set(pair4.valueDiscount, discounts.getValueDiscount4(), cf);

        SalesOrderDecorator decorator = OrderConverter.convertToDecorator(order);
        if (valueWithTaxes.getVisibility() == View.VISIBLE) {
            boolean ipiAdd = MyPreferences.param(Parameter.ICMS_SUM_IPI_WHEN_NO_IE);
            decorator.applyTaxes(OrderConverter.icmsStProvider, true, ipiAdd);
            set(valueWithTaxes, decorator.getTotalWithTaxes(), cf);
        }
        decorator.applyDiscounts(decorator.getOrder().getPaymentTerms());
    }

    /**
     * Copies the discounts into the order. A nonzero first incremental percent clears the order's
     * value discount; if a value discount still remains, the overall and first percents are
     * zeroed, so a value discount and those percents are not kept together.
     */
    public static void mergeDiscounts (OrderToSend order, SalesOrderOverallDiscounts data) {
        order.setValue(data.getFinalValue());
        order.setPercentDiscount(data.getPercentDiscount());
        order.setPercentDiscount0(data.getPercentDiscountPolicies());
        order.setPercentDiscount1(data.getPercentDiscount1());
        order.setPercentDiscount2(data.getPercentDiscount2());
        order.setPercentDiscount3(data.getPercentDiscount3());
        order.setPercentDiscount4(data.getPercentDiscount4());

        if (PriceUtils.hasValue(data.getPercentDiscount1())) {
            order.setValueDiscount(0.0);
        }
        if (order.getValueDiscount() != 0.0) {
            order.setPercentDiscount(0.0);
            order.setPercentDiscount1(0.0);
        }
        SalesOrderDecorator decorator = OrderEditActivity.getSalesOrderDecorator(order);
        decorator.applyDiscounts(decorator.getOrder().getPaymentTerms());
    }

    /**
     * Recomputes this pair and the pairs after it, e.g. base 950 at 10% gives a value of 95 and a
     * final value of 855, which is the next pair's base. A pair with no percent clears and
     * disables all later pairs. The recursion stops at the last pair in the list.
     */
    private void refreshNext(OrderIncrementalDiscountEditor pair) {
        double value = pair.originalValue * get(pair.percentDiscount, pf);
        set(pair.valueDiscount, value, cf);
        pair.finalValue = pair.originalValue - value;

        int index = pairs.indexOf(pair);
        if (index == pairs.size() - 1) return;

        OrderIncrementalDiscountEditor nextPair = pairs.get(index + 1);
        if (!PriceUtils.hasValue(get(pair.percentDiscount, pf))) {
            nextPair.clear();
            nextPair.disable();
            refreshNext(nextPair);
        } else {
            nextPair.enable();
            nextPair.originalValue = pair.finalValue;
            nextPair.finalValue = nextPair.originalValue * (1 - get(nextPair.percentDiscount, pf));
            set(nextPair.valueDiscount, nextPair.originalValue - nextPair.finalValue, cf);
            refreshNext(nextPair);
        }
    }

    /**
     * Builds a SalesOrderDetail from the order's totals and discounts plus its items. If no
     * payment term matches the order's id, the detail has no payment terms.
     */
    private static SalesOrderOverallDiscounts convert(OrderToSend order) {
        SalesOrderDetail detail = new SalesOrderDetail();
        detail.setValue(order.getValue());
        detail.setPercentDiscount(order.getPercentDiscount());
        detail.setValueDiscount(order.getValueDiscount());
        detail.setPercentDiscount0(order.getPercentDiscount0());
        detail.setPercentDiscount1(order.getPercentDiscount1());
        detail.setPercentDiscount2(order.getPercentDiscount2());
        detail.setPercentDiscount3(order.getPercentDiscount3());
        detail.setPercentDiscount4(order.getPercentDiscount4());
        PaymentTerm paymentTerm = DatabaseHelper.get().retrieveById(new PaymentTerm(), order.getPayTermsId());
        if (paymentTerm != null) {
            detail.setPaymentTerms(paymentTerm.asPaymentTerms());
        }
        detail.setValueWithoutDiscount(order.getItemsSumWithoutDiscount());
        detail.setSalesmanDiscountValue(order.getSalesmanDiscountValue());
        return new SalesOrderOverallDiscounts(detail,
                Lists.newArrayList(OrderConverter.convertToDetail(order.getItems())));
    }

    /**
     * A null value is shown as zero; equal text is not rewritten, so text listeners are not
     * triggered needlessly.
     */
    private void set(EditText view, Double value, NumberFormat format) {
        String val = format.format(value == null ? 0.0 : value);
        if (val.equals(view.getText().toString())) return;
        view.setText(val);
    }

    /**
     * Returns null for text the percent format cannot parse, so callers skip the update.
     */
    private Double parsePercent(String value) {
        try {
            return pf.parse(value).doubleValue();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * If the currency format fails, the text is retried as a plain number after
     * Validators.removeNonDouble; null means both attempts failed.
     */
    private Double parseCurrency(String value) {
        try {
            return cf.parse(value).doubleValue();
        } catch (Exception e) {
            try {
                return Double.parseDouble(Validators.removeNonDouble(value));
            } catch (Exception e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Unparseable or empty text counts as 0, so an empty percent field means no discount.
     */
    private double get(TextView view, NumberFormat format) {
        try {
            return format.parse(view.getText().toString()).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Listeners get the discounts before the dialog closes.
     */
    @Click(R.id.applyButton)
    public void onOkClick() {
        applyDiscount();
        dismiss();
    }

    public void addApplyListener(Consumer<SalesOrderOverallDiscounts> listener) {
        applyListeners.add(listener);
    }

    private void applyDiscount() {
        applyListeners.forEach(l -> l.accept(discounts));
    }
}
