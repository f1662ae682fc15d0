/*
 * Horizontal strip of a product's images inside a single LinearLayout. Images are drawn only once
 * a product is set and the strip has been measured, and either event calls refresh. refresh
 * rebuilds one square ImageView per image and loads each through Picasso at the measured size.
 * Tapping an image opens FullImageScreen with the product id and the image as JSON.
 */
package com.galdevex.android.ajili;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.galdevex.ajili.model.ImageReference;
import com.galdevex.android.ajili.database.Product;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ProductImagesScroll extends HorizontalScrollView {

    private Product product;
    private final LinearLayout images;
    private final Context context;
    /**
     * Side of each square image in pixels. It stays at -1 until the first layout pass measures the
     * strip.
     */
    private int size = -1;

    public ProductImagesScroll(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        this.images = new LinearLayout(context);
        this.images.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        this.images.setOrientation(LinearLayout.HORIZONTAL);
        this.addView(this.images);

        //Usa o maior lado medido como tamanho do quadrado da imagem
        this.images.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the size is measured once and
                // later layout changes do not resize the images.
                images.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int w = images.getMeasuredWidth();
                int h = images.getMeasuredHeight();

                // Example: a strip measured at 1080 by 300 gives squares of 1080 by 1080.
                size = Math.max(w,h);
                refresh();
            }
        });

    }

    public void setProduct(Product product) {
        this.product = product;
        refresh();
    }

    private void refresh() {
        // Whichever of product and size arrives second triggers the real refresh: setProduct
        // supplies the product and the layout listener supplies the size.
        if(this.product == null){
            return;
        }
        if(size <= 0) {
            return;
        }


        // Clearing first keeps repeated refreshes from stacking duplicate images.
        this.images.removeAllViews();
        for (ImageReference image : this.product.getImages()) {
            final ImageView v = new ImageView(context);
            // The lambda reads the product field at tap time, so the tap uses whichever product is
            // current then.
            v.setOnClickListener(evt -> showFullScreenImage(product.getId(), image));
            v.setPadding(10,0,10,0);
            v.setImageURI(Uri.parse(image.getUrl()));
            this.images.addView(v);
            RequestCreator creator = Picasso.get()
                    .load(Uri.parse(image.getUrl()))
                    .placeholder(AjiliAndroid.getImgPlaceholder())
                    .error(AjiliAndroid.getImgError());

            // Picasso scales the image to size by size and replaces the placeholder in v, or shows
            // the error image if loading fails.
            creator.resize(size,size).into(v);

        }
    }

    private void showFullScreenImage(Integer id, ImageReference image) {
        Intent i = new Intent(context, FullImageScreen.class);
        // The id is sent as a string, and a null id becomes the text "null".
        i.putExtra("productId",""+id);
        i.putExtra("image", new GsonBuilder().create().toJson(image));
        context.startActivity(i);
    }
}
