/*
 * Shows one product image full screen in a zoomable PhotoView, titled with the product's name. The
 * product id and a JSON ImageReference arrive as intent extras. The id is looked up in the local
 * database, and the image's original URL is loaded through Picasso with placeholder and error
 * images.
 */
package com.galdevex.android.ajili;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galdevex.ajili.model.ImageReference;
import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.database.Product;
import com.galdevex.android.ajili.util.MyActivity;
import com.squareup.picasso.Picasso;

public class FullImageScreen extends MyActivity {
	PhotoView imageView;

	@Override
	public void onCreate(Bundle b) {
		// Window features must be requested before any content view is set, so this comes before
		// super.onCreate and setContentView.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(b);

		setContentView(R.layout.full_image_screen);
		imageView = (PhotoView) findViewById(R.id.photoView);
		Intent i = getIntent();
		String productId = i.getStringExtra("productId");
		String imageJson = i.getStringExtra("image");
		Gson gson = new GsonBuilder().create();
		ImageReference image = gson.fromJson(imageJson, ImageReference.class);
		
		// The id extra is a string, and a non-numeric value makes Integer.valueOf throw here.
		Product product = DatabaseHelper.get().queryForId(Product.class, Integer.valueOf(productId));
		setTitle(product.getName());
		
		Picasso.get().load(Uri.parse(image.getUrlOriginal())).placeholder(AjiliAndroid.getImgPlaceholder()).error(AjiliAndroid.getImgError()).into(imageView);
	}
}
