/*
 * Maps each KPI constant to a localized display name and description. Each method compares the KPI
 * with equals against eleven known constants in turn and reads the matching string resource
 * through the application-wide Context from AjiliAndroid.getContext(). Both methods test the same
 * constants in the same order, so a new KPI needs a branch in each and its own two string
 * resources. Any KPI that is not listed yields null instead of fallback text.
 */
package com.galdevex.android.ajili.i18n;

import android.content.Context;

import com.galdevex.ajili.model.KPI;
import com.galdevex.ajili.model.KPITranslator;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;

public class KPITranslatorForAndroid implements KPITranslator {

    @Override
    public String getName(KPI kpi) {
        // The Context is fetched on every call, so AjiliAndroid must already have its context in
        // place before any KPI is translated.
        Context ctx = AjiliAndroid.getContext();

        // The kpi is the receiver of equals, so a null argument throws NullPointerException here
        // and never reaches the null return below.
        if (kpi.equals(KPI.VISITAS)) {
            return ctx.getString(R.string.kpi_visits_name);
        } else if (kpi.equals(KPI.VENDAS_TOTAL)) {
            return ctx.getString(R.string.kpi_sales_amount_name);
        } else if (kpi.equals(KPI.PEDIDOS)) {
            return ctx.getString(R.string.kpi_sales_orders_name);
        } else if (kpi.equals(KPI.PEDIDOS_CANCELADOS)) {
            return ctx.getString(R.string.kpi_sales_orders_canceled_name);
        } else if (kpi.equals(KPI.POSITIVACAO)) {
            return ctx.getString(R.string.kpi_positivation_name);
        } else if (kpi.equals(KPI.VISITAS_DURACAO_MEDIA)) {
            return ctx.getString(R.string.kpi_visits_duration_name);
        } else if (kpi.equals(KPI.CARTEIRA)) {
            return ctx.getString(R.string.kpi_portfolio_name);
        } else if (kpi.equals(KPI.NOVOS_CLIENTES)) {
            return ctx.getString(R.string.kpi_customers_added_name);
        } else if (kpi.equals(KPI.VENDAS_MEDIA)) {
            return ctx.getString(R.string.kpi_sales_average_ticket_name);
        } else if (kpi.equals(KPI.VENDAS_DESCONTO_TOTAL)) {
            return ctx.getString(R.string.kpi_sales_total_discount_name);
        } else if (kpi.equals(KPI.VENDAS_DESCONTO_MEDIO)) {
            return ctx.getString(R.string.kpi_sales_average_discount_name);
        }

        // Reached only for a KPI outside the eleven branches, so callers that display the result
        // must handle null.
        return null;
    }

    @Override
    public String getDescription(KPI kpi) {
        Context ctx = AjiliAndroid.getContext();

        if (kpi.equals(KPI.VISITAS)) {
            return ctx.getString(R.string.kpi_visits_description);
        } else if (kpi.equals(KPI.VENDAS_TOTAL)) {
            return ctx.getString(R.string.kpi_sales_amount_description);
        } else if (kpi.equals(KPI.PEDIDOS)) {
            return ctx.getString(R.string.kpi_sales_orders_description);
        } else if (kpi.equals(KPI.PEDIDOS_CANCELADOS)) {
            return ctx.getString(R.string.kpi_sales_orders_canceled_description);
        } else if (kpi.equals(KPI.POSITIVACAO)) {
            return ctx.getString(R.string.kpi_positivation_description);
        } else if (kpi.equals(KPI.VISITAS_DURACAO_MEDIA)) {
            return ctx.getString(R.string.kpi_visits_duration_description);
        } else if (kpi.equals(KPI.CARTEIRA)) {
            return ctx.getString(R.string.kpi_portfolio_description);
        } else if (kpi.equals(KPI.NOVOS_CLIENTES)) {
            return ctx.getString(R.string.kpi_customers_added_description);
        } else if (kpi.equals(KPI.VENDAS_MEDIA)) {
            return ctx.getString(R.string.kpi_sales_average_ticket_description);
        } else if (kpi.equals(KPI.VENDAS_DESCONTO_TOTAL)) {
            return ctx.getString(R.string.kpi_sales_total_discount_description);
        } else if (kpi.equals(KPI.VENDAS_DESCONTO_MEDIO)) {
            return ctx.getString(R.string.kpi_sales_average_discount_description);
        }

        // An unlisted KPI gets null here as in getName, so it lacks both name and description
        // together.
        return null;
    }
}
