/*
 * Shows the product stock list for one customer, with a button to build a suggested order.
 * afterViews loads the customer record by id and titles the screen with the first non-empty of its
 * name and corporate name. It then hands the customer id to a ClientProductsAdapter and attaches
 * that adapter to the RecyclerView. The button opens a dialog whose content is a
 * ClientStockButtonOptions view, and closing that dialog closes this screen as well.
 */
package com.galdevex.android.ajili;

import android.app.AlertDialog;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.Client;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.lists.ClientProductsAdapter;
import com.galdevex.android.ajili.lists.ClientProductsAdapter_;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.view.ClientStockButtonOptions;
import com.galdevex.android.ajili.view.ClientStockButtonOptions_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.client_stock_screen)
public class ClientProductsStockActivity extends MyActivity {
    /**
     * Filled from the "customerId" extra before afterViews runs; it is also the key for the
     * database lookup below.
     */
    @Extra("customerId")
    Integer customerId;
    @ViewById(R.id.productsTable)
    RecyclerView productsTable;
    @ViewById(R.id.btnCreateSuggestedOrder)
    Button btnCreateSuggestedOrder;

    @AfterViews
    public void afterViews() {
        // The record is used without a null check, so afterViews expects the customer to exist
        // locally.
        Client client = DatabaseHelper.get().retrieveById(new Client(), customerId);
        setTitle(TextUtils.firstNotEmpty(client.getName(), client.getCorporateName()));
        ClientProductsAdapter adapter = ClientProductsAdapter_.getInstance_(this);
        adapter.setCustomerId(customerId);
        productsTable.setLayoutManager(new LinearLayoutManager(this));
        productsTable.setAdapter(adapter);
        // Tells the RecyclerView that content changes do not alter its own size, so it can skip
        // remeasuring.
        productsTable.setHasFixedSize(true);
        btnCreateSuggestedOrder.setOnClickListener(view -> {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            ClientStockButtonOptions buttonOptions = ClientStockButtonOptions_.build(this);
            // The dialog is created before its content so the options view can receive a reference
            // to it together with the customer id.
            AlertDialog dialog = dialogBuilder.create();
            buttonOptions.setCustomerId(customerId, dialog);
            dialog.setView(buttonOptions);
            dialog.setTitle(R.string.suggest_order_title_products_selector);
            dialog.show();
            // The listener is attached after show; any later dismissal finishes the activity.
            dialog.setOnDismissListener(dialogInterface -> finish());
        });
    }
}
