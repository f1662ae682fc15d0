/*
 * Screen showing one product, rebuilt from the JSON in the intent extra "product". afterViews
 * fills the text fields and hides those whose values are empty. It shows a promotion panel when a
 * progressive discount applies and strikes through the list price when a promotional price is set.
 * It turns the product URL into a clickable link and then calls loadStockGrid, which lays out the
 * product's stock grid from the database as a table. The view fields must be bound before
 * afterViews runs.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.google.gson.GsonBuilder;
import com.galdevex.ajili.model.ImageReference;
import com.galdevex.ajili.model.Parameter;
import com.galdevex.ajili.model.ProgressiveDiscountGrouped;
import com.galdevex.ajili.utils.TextUtils;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.database.ProductCategory;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.Formatters;
import com.galdevex.android.ajili.util.MyActivity;
import com.galdevex.android.ajili.util.MyPreferences;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class ProductDetailsActivity extends MyActivity {
    /**
     * Taken from the parsed product; loadStockGrid and showFullScreenImage read it later.
     */
    int productId;
    View productPromotionPanel;
    View imagesPanel;

    /* info panels */
    ViewGroup stockGridPanel;
    View stockGridCard;

    TextView productName;
    TextView productPresentation;
    TextView productPrice1;
    TextView productStock;
    TextView productDescription;
    TextView productSalesNote;
    TextView productUrl;
    TextView productBarcode;
    TextView productCode;
    TextView productWeight;
    TextView productNcm;
    TextView productPromotionalPrice;
    View productSalesNotePanel;
    ProductImagesScroll_ imageScrollLayout;
    /**
     * Set while the URL is examined and read again by the URL click listener when tapped.
     */
    boolean urlIsSet = false;

    /**
     * Explicit reference to this activity, used as the dialog context inside the click lambda.
     */
    ProductDetailsActivity act = this;

    public void afterViews() {
        imagesPanel.setVisibility(View.GONE);

        ObjectMapper mapper = new ObjectMapper();
        String json = getIntent().getStringExtra("product");
        Product product;
        try {
            // Unparseable JSON raises IllegalStateException carrying the raw text, so the screen
            // never opens with a half-read product.
            product = mapper.readValue(json, Product.class);
        } catch (IOException e) {
            throw new IllegalStateException("Falha ao ler produto: " + json, e);
        }
        productId = product.getId();

        productPromotionPanel.setVisibility(View.GONE);

        // Empty fallback that is kept when the category query fails.
        List categories = Lists.newArrayList();

        try {
            // Lists.transform gives a lazy view that maps each ProductCategory row for this
            // product to its category id.
            categories = Lists.transform(DatabaseHelper.get().getDao(ProductCategory.class).queryBuilder()
                            .where().eq("productId", product.getId()).query(),
                    ProductCategory::getCategoryId);
        } catch (SQLException e) {
            Toast.makeText(this, "Categories not loaded", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        ProgressiveDiscountGrouped pp = AjiliAndroid.getProgressiveDiscountByProduct(product, categories, null);
        if (pp != null) {
            productPromotionPanel.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.product_promotion_description))
                .setText(Formatters.getString(pp));
        }

        /* info panels */
        productWeight.setText(product.getWeight() == null ? "" : Formatters.formatWeight(product.getWeight().doubleValue()));
        productWeight.setVisibility(product.getWeight() == null ? View.GONE : View.VISIBLE);

        productName.setText(product.getName());
        productPresentation.setText(product.getPresentation());
        String formattedPrice = Formatters.formatPrice(product.getPrice());
        productPrice1.setText(formattedPrice);

        productStock.setText(Formatters.formatStock(product));
        // The cast unboxes, so the parameter value must be a Boolean.
        boolean showStock = (boolean) MyPreferences.get().getParameterValue(Parameter.SHOULD_SHOW_STOCK);
        productStock.setVisibility(showStock ? View.VISIBLE : View.GONE);
        productDescription.setText(product.getDescription());
        productDescription.setVisibility(TextUtils.isEmpty(product.getDescription()) ? View.GONE : View.VISIBLE);
        productSalesNote.setText(product.getSalesNote());
        productSalesNote.setVisibility(TextUtils.isEmpty(product.getSalesNote()) ? View.GONE : View.VISIBLE);
        productCode.setText(product.getCode());
        productCode.setVisibility(TextUtils.isEmpty(product.getCode()) ? View.GONE : View.VISIBLE);
        productBarcode.setText(product.getBarcode());
        productBarcode.setVisibility(TextUtils.isEmpty(product.getBarcode()) ? View.GONE : View.VISIBLE);

        imagesPanel.setVisibility(product.getImages().isEmpty() ? View.GONE : View.VISIBLE);
        imageScrollLayout.setProduct(product);

        // Prices below 0.01, such as 0 or 0.005, count as no promotion.
        boolean hasPromotion = product.getPromotionalPrice() >= 0.01;
        productPromotionalPrice.setVisibility(hasPromotion ? View.VISIBLE : View.GONE);
        if (hasPromotion) {
            String formattedPromotionalPrice = Formatters.formatPrice(product.getPromotionalPrice());
            // OR adds the strike-through and keeps the paint flags already set.
            productPrice1.setPaintFlags(productPrice1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPromotionalPrice.setText(formattedPromotionalPrice);
            productPromotionalPrice.setTextColor(Color.rgb(200, 0, 0));
        }

        String url = product.getUrl();
        if (!android.text.TextUtils.isEmpty(url)) {
            urlIsSet = url.startsWith("http://") || url.startsWith("https://");

            if (!urlIsSet && url.length()>4) {
                urlIsSet = true;
                url = "http://"+url;
            }

            productUrl.setVisibility(urlIsSet ? View.VISIBLE : View.GONE);
            productUrl.setText(Html.fromHtml("<a href='" + url + "'>Descrição na WEB</a>"));
            // Effectively final copy of the possibly prefixed URL for the lambda.
            String finalUrl = url;
            productUrl.setOnClickListener(v ->
            {
                // The flag is read when the link is tapped, not when the listener is created.
                if (urlIsSet) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl)));
                } else {
                    DialogHelper.showWarnDialog(act, "A URL deste produto não está configurada", null);
                }
            });
        }

        boolean hasNcm = !TextUtils.isEmpty(product.getNcm());
        productNcm.setVisibility(hasNcm ? View.VISIBLE : View.GONE);
        if (hasNcm) {
            productNcm.setText(String.valueOf(product.getNcm()));
        }

        loadStockGrid();
    }

    private void showFullScreenImage(ImageReference image) {
        Intent intent = new Intent(this, FullImageScreen.class);
        // The id travels as a String, and the image as Gson-serialized JSON.
        intent.putExtra("productId", productId+"");
        intent.putExtra("image", new GsonBuilder().create().toJson(image));
        startActivity(intent);
    }

    public void loadStockGrid() {
        String[][] stockGrid = DatabaseHelper.get().getStockGrid(productId);

        // No grid for this product leaves the stock card untouched.
        if (stockGrid == null)
            return;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // number of 50px cells that fit across the screen
        int h = displaymetrics.widthPixels / 50;

        // Transposes tall grids so columns are at least as many as rows; for example, 5 rows of 3
        // become 3 rows of 5.
        if(stockGrid.length > stockGrid[0].length)
            stockGrid = translateTable(stockGrid);

        // If the columns overflow the screen while the rows fit, the grid is turned again. With h
        // = 7, 3 rows of 9 become 9 rows of 3.
        if (stockGrid[0].length > h && stockGrid.length <= h)
            stockGrid = translateTable(stockGrid);

        LayoutInflater inflater = LayoutInflater.from(this);

        TableLayout tableLayout = new TableLayout(this);

        for (int i = 0; i < stockGrid.length; i++) {
            String[] strings = stockGrid[i];
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < strings.length; j++) {
                String desc = strings[j];

                // && binds tighter than ||. Row 0 uses header style unless rows have exactly 2
                // cells, and column 0 does unless the grid has exactly 2 rows. In a 3×4 grid, both
                // the first row and the first column are headers.
                int layoutToBeUsed = (i == 0 && strings.length != 2 || j == 0 && stockGrid.length != 2) ? R.layout.stock_grid_header : R.layout.stock_grid_quantity;

                TextView quant = (TextView) inflater.inflate(layoutToBeUsed, null);
                quant.setTextSize(10);
                quant.setText(desc);
                tableRow.addView(quant);
            }
            tableLayout.addView(tableRow);
        }

        // Stretches as many columns as the first row has cells, so the table fills the panel
        // width.
        for (int i = 0; i < stockGrid[0].length; i++) {
            tableLayout.setColumnStretchable(i, true);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Each call appends another table to the panel and then makes the card visible.
        stockGridPanel.addView(tableLayout, lp);
        stockGridCard.setVisibility(View.VISIBLE);
    }

    public String[][] translateTable(String[][] table) {
        // Sized from the row count and the first row's length, so the input is taken as
        // rectangular. Cell [i][j] moves to [j][i], turning 2×3 into 3×2.
        String[][] newTable = new String[table[0].length][table.length];

        for (int i = 0; i < table.length; i++)
            for (int j = 0; j < table[i].length; j++) {
                newTable[j][i] = table[i][j];
            }
        return newTable;
    }
}
