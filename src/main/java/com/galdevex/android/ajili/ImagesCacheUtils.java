/*
 * Downloads product thumbnails and images from the server, keeps them as text files in a cache
 * directory and reads them back. All files live in one directory chosen on first use: a folder on
 * external storage when it is mounted and can be created, otherwise the app's internal cache.
 * downloadImages walks the product ids one at a time. For each product it fetches the thumbnail
 * list, caches it, then fetches and caches each listed image in order before moving on.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;

import com.galdevex.android.ajili.database.DatabaseHelper;
import com.galdevex.android.ajili.net.ServerConnection;
import com.galdevex.android.ajili.net.ServerConnectionCallback;
import com.galdevex.android.ajili.util.DialogHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

/**
 * Facilita o download de imagens dos produtos e casdastrar caches das imagens
 */
public class ImagesCacheUtils {

	/**
	 * Set on the first getImagesCacheDir call and reused for the rest of the process.
	 */
	private static File imagesCacheDir;

	/**
	 * Carrega do cache os dados dos thumbnails das imagens de um dado produto
	 */
	public static String loadThumbImagesFromCache(Context context, int prodId) throws IOException {
		File imgsFile = getThumbImagesFile(context, prodId);

		return loadImageFromCache(imgsFile);
	}

	/**
	 * Coloca no cache os dados dos thumbnails das imagens de um dado produto
	 */
	public static void cacheThumbImages(Context context, int prodId, String data) throws IOException {
		File imgsFile = getThumbImagesFile(context, prodId);

		// Any previous cache file for the product is replaced, not appended to.
		if (imgsFile.exists()) {
			imgsFile.delete();
		}

		imgsFile.createNewFile();

		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imgsFile));
		try {
			outputStream.write(data.getBytes());
		} finally {
			outputStream.close();
		}
	}

	public static File getThumbImagesFile(Context context, int prodId) {
		// Product 42 gives "product-42.imgs"; per-image files add the index, as in
		// "product-42-0.imgs", so the two kinds never share a name.
		String fileName = "product-" + prodId + ".imgs";
		File imgsFile = new File(getImagesCacheDir(context), fileName);
		return imgsFile;
	}

	public static File getImagesCacheDir(Context context) {
		if (imagesCacheDir != null) {
			return imagesCacheDir;
		}

		// check for external storage card!
		boolean sdCardExists = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

		if (!sdCardExists) {
			// usa o diretório de cache interno
			imagesCacheDir = context.getCacheDir();
		} else {
			// An existing directory is used as it is; only a failed mkdir falls back to the
			// internal cache.
			imagesCacheDir = new File(Environment.getExternalStorageDirectory(), "ajili");

			if (!imagesCacheDir.exists()) {
				if (!imagesCacheDir.mkdir()) {
					// usa o diretório de cache interno
					imagesCacheDir = context.getCacheDir();
				}
			}
		}
		return imagesCacheDir;
	}

	/**
	 * Carrega uma imagem de um produto já feito download do cache no aparelho
	 */
	public static String loadProductImageFromCache(Context context, String prodId, String imgIndex) throws IOException {
		File imgsFile = getProductImageFile(context, prodId, imgIndex);
		return loadImageFromCache(imgsFile);
	}

	private static String loadImageFromCache(File imgsFile) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(imgsFile));
		StringBuffer sb = new StringBuffer();
		String line;
		// readLine drops line terminators, so multi-line content comes back joined without
		// separators.
		while ((line = br.readLine()) != null) {
			sb.append(line);
		}
		br.close();

		return sb.toString();
	}

	/**
	 * Coloca os dados de uma dada imagem em cache no aparelho
	 */
	public static void cacheProductImage(Context context, String prodId, String imgIndex, String data) throws IOException {
		File imgsFile = getProductImageFile(context, prodId, imgIndex);

		if (imgsFile.exists()) {
			imgsFile.delete();
		}

		imgsFile.createNewFile();

		BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(imgsFile));
		outputStream.write(data.getBytes());
		outputStream.close();
	}

	private static File getProductImageFile(Context context, String prodId, String imgIndex) {
		String fileName = "product-" + prodId + "-" + imgIndex + ".imgs";
		File imgsFile = new File(getImagesCacheDir(context), fileName);
		return imgsFile;
	}

	/**
	 * Faz o download das imagens de todos os produtos e as coloca em cache,
	 * mostrando o progresso ao usuário.
	 */
	public static void downloadImages(final FragmentActivity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		// Each thumbnail is requested as a square one fifth of the screen width; for example, a
		// width of 1080 px gives 216 by 216.
		final int dimension = display.getWidth() / 5;

		final List<Integer> productsIds = DatabaseHelper.get().allProductsIds();

		// The dialog's max is the product count, and its progress value doubles as the index of
		// the product being processed.
		final ProgressDialog progress = showImageProgress(activity, productsIds.size());

		ServerConnectionCallback callback = new ServerConnectionCallback() {

			@Override
			public void serverResponse(final String response) {
				if (!checkResponse(activity, response)) {
					return;
				}

				// Successful responses start with "OK ", so the first three characters are dropped
				// to get the payload.
				String content = response.substring(3);
				final boolean noImages = content.length() == 0;
				// The response belongs to the product at the current progress index, since
				// products are requested strictly one after another.
				final int productId = productsIds.get(progress.getProgress());

				// Para imagens vazias não fazer cache de imagens
				if (!noImages) {

					try {
						cacheThumbImages(activity, productId, content);
					} catch (IOException e) {
						progress.dismiss();
						showCacheFailMsg(activity, e, activity.getString(R.string.image_viewer_unable_to_cache_image));
						return;
					}
				}

				final String productIdText = String.valueOf(productId);
				// The payload holds '|'-separated entries whose count sets how many images are
				// fetched; "a|b|c" gives indexes 0 to 2.
				final String[] images = content.split("\\|");

				// An empty payload skips straight to the next product with nothing cached.
				if (noImages) {
					loadNextProductImages(activity, dimension, productsIds, progress, productId, this);
					return;
				}

				// Kept so the image callback can hand control back to this thumbnail callback for
				// the next product.
				final ServerConnectionCallback parent = this;

				ServerConnectionCallback callback2 = new ServerConnectionCallback() {
					int index = 0;
					int max = images.length;

					@Override
					public void serverResponse(final String response) {
						if (!checkResponse(activity, response)) {
							return;
						}

						String content = response.substring(3);

						try {
							cacheProductImage(activity, productIdText, String.valueOf(index), content);
						} catch (IOException e) {
							progress.dismiss();
							showCacheFailMsg(activity, e, activity.getString(R.string.image_viewer_unable_to_cache_image));
							return;
						}

						index++;
						if (index < max) {
							// Each image is requested from within the previous image's response,
							// reusing this same callback.
							ServerConnection.getInstance().getProductImage(productIdText, String.valueOf(index), this, true);
						} else {
							loadNextProductImages(activity, dimension, productsIds, progress, productId, parent);
						}
					}
				};

				// Baixa as imagens do produto, uma por vez
				ServerConnection.getInstance().getProductImage(productIdText, "0", callback2, true);
			}

			public void loadNextProductImages(Activity activity, int dimension, List<Integer> productsIds, ProgressDialog progress, int productId, ServerConnectionCallback callback) {

				// Advancing the progress value moves the index to the next product; once it
				// reaches the product count the dialog closes and the download ends.
				int progNum = progress.getProgress() + 1;
				progress.setProgress(progNum);

				if (progNum < productsIds.size()) {
					ServerConnection.getInstance().getProductImages(productsIds.get(progNum), dimension, dimension, callback, true);
				} else {
					progress.dismiss();
				}
			}

			public boolean checkResponse(final FragmentActivity activity, final String response) {

				boolean success = true;
				// "connErro " marks a connection failure; any other reply not starting with "OK "
				// is treated as a server error.
				if (response.startsWith("connErro ")) {
					DialogHelper.showNoInternetDialog(activity, null);
					success = false;
				} else if (!response.startsWith("OK ")) {

					DialogHelper.showWarnDialog(activity, activity.getString(R.string.image_viewer_error_downloading_images), null);
					success = false;
				}

				// On any failure the progress dialog is dismissed and the chain stops, because no
				// further request is made.
				if (!success) {
					progress.dismiss();
					return false;
				}

				return true;
			}
		};

		// Starts the chain with the first product; every later request is made from a response
		// callback.
		ServerConnection.getInstance().getProductImages(productsIds.get(0), dimension, dimension, callback, true);
	}

	public static ProgressDialog showImageProgress(final Activity activity, final int productsCount) {

		final ProgressDialog progress = new ProgressDialog(activity);
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setMessage(activity.getString(R.string.image_viewer_loading_imges));
		progress.setCancelable(false);
		progress.setMax(productsCount);

		// Showing is posted to the UI thread after closing whatever dialog DialogHelper currently
		// shows. A failure to show is only logged, and the dialog is returned either way.
		activity.runOnUiThread(() -> {

			try {
				DialogHelper.dismissCurrentDialog();
				progress.show();

			} catch (Exception e) {

				Log.e("AJILI", " Impossivel apresentar tela de progresso! A partir da activity: " + activity.getLocalClassName(), e);
			}
		});

		return progress;
	}

	public static void showCacheFailMsg(final Activity activity, final IOException e, final String msgFail) {

		if (e != null) {
			Log.e("ajili-debug", msgFail, e);

		} else {

			Log.e("ajili-debug", msgFail);
		}

		// Posted to the UI thread so callers on any thread can report the failure.
		activity.runOnUiThread(() -> DialogHelper.showErrorDialog(activity, msgFail));
	}
}
