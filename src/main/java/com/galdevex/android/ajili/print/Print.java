/*
 * Sends HTML content to an installed printing app through an ACTION_SEND intent. showPrintMenu
 * lists the supported apps that scan finds, and the chosen package decides the form the content
 * takes: HTML text for two apps, a PDF for one, and a PNG snapshot of a rendered WebView for every
 * other app. The static shareIntent is built in print and gets its file stream later, from the
 * picture listener or from createPdf's callback. A second print started before the first finishes
 * therefore replaces it. createPdf also stores the activity in the static ctx that shareFile
 * reads.
 */
package com.galdevex.android.ajili.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galdevex.ajili.utils.PaperWidth;
import com.galdevex.android.ajili.AjiliAndroid;
import com.galdevex.android.ajili.R;
import com.galdevex.android.ajili.util.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UnknownFormatConversionException;

public class Print {

    /**
     * Pairs a package name with the label shown in the menu, which scan loads from the installed
     * package.
     */
    public static class PrintApp {
		public String appId, name;
	}

	
	/**
	 * Written only by createPdf and read by shareFile, so shareFile depends on createPdf having
	 * run first.
	 */
	private static Activity ctx;
	/**
	 * Shared between print and the asynchronous callbacks that attach EXTRA_STREAM and start it.
	 */
	private static Intent shareIntent;

	/**
	 * Package names checked by scan, in this order, which is also the menu order; repeated names
	 * are skipped there.
	 */
	private static final String[] printAppIds = {
		"kr.co.iconlab.BasicPrintingProfile",
		"com.blueslib.android.app" ,
		"com.brother.mfc.brprint",
		"com.brother.ptouch.sdk",
		"jp.co.canon.bsd.android.aepp.activity",
		"com.pauloslf.cloudprint",
		"com.dlnapr1.printer",
		"com.dell.mobileprint",
		"com.printjinni.app.print",
		"com.peepleware.bixolon",
		"epson.print" ,
		"jp.co.fujixerox.prt.PrintUtil.PCL",
		"jp.co.fujixerox.prt.PrintUtil.Karin",
		"com.hp.android.print",
		"com.blackspruce.lpd",
		"com.threebirds.notesprint",
		"com.xerox.mobileprint",
		"com.zebra.kdu",
		"net.jsecurity.printbot",
		"com.hp.printercontrol",
		"com.hp.android.print",
		"com.rcreations.send2printer",
		"com.dynamixsoftware.printershare",
		"com.sec.app.samsungprintservice",
		"com.epson.tmutility",
		"com.google.android.apps.cloudprint",
		"com.dynamixsoftware.printhand",
		"com.dynamixsoftware.printhand.premium",
		"com.sec.print.mobileprint",
		"com.rcreations.send2printer",
		"com.ivc.starprint",
		"com.threebirds.easyviewer",
		"com.woosim.android.print",
		"com.woosim.bt.app",
		"com.datecs.services.printing",
		"com.zebra.android.zebrautilities",
		"com.iyaltamizh.app.btprinter",
		"ru.a402d.rawbtprinter"
	};

	/**
	 * Writes the bitmap at quality 100 into a new, uniquely named file in a temp folder on
	 * external storage. Returns null when that folder neither exists nor can be created.
	 */
	public static File saveBitmapToTempFile(Bitmap bitmap,
			Bitmap.CompressFormat outFormat) throws IOException, UnknownFormatConversionException {

		File dir = new File(Environment.getExternalStorageDirectory(), "temp");
		// exists() short-circuits, so mkdirs runs only when the folder is missing.
		if (dir.exists() || dir.mkdirs()) {

			File file = null;
			FileOutputStream fileoutputstream = null;
			try {
				final String ext;
				switch (outFormat) {
				case PNG:
					ext = ".pngx";
					break;
				case JPEG:
					ext = ".jpgx";
					break;
				default:
					// Formats other than PNG and JPEG are rejected before any file is created.
					throw new UnknownFormatConversionException("unknown format: " + outFormat);
				}

                file = File.createTempFile("bitmap", ext, dir);
				fileoutputstream = new FileOutputStream(file);
				bitmap.compress(outFormat, 100, fileoutputstream);

			} finally {
				// Any exception from close is swallowed, including the NullPointerException when
				// the stream was never opened, so the original exception or the returned file is
				// kept.
				try {
					fileoutputstream.close();
				} catch (Exception ignore) {
				}
			}

			return file;
		} else {
			return null;
		}
	}

	/**
	 * Search for installed print applications.
	 * @return created {@link PrintApp}s list
	 */
	public static List<PrintApp> scan() {
        List<PrintApp>items = new ArrayList<PrintApp>(); 
    	PackageManager pm = AjiliAndroid.getContext().getPackageManager();
    	// seen.add returns false for a repeated ID, so a package listed twice yields one menu
    	// entry.
    	Set<String> seen = new HashSet<String>();
    	for (int i = 0; i < printAppIds.length; i++) {
    	    if (!seen.add(printAppIds[i])) {
    	    	continue;
    	    }
    	    try {
    	    	// A package that is not installed throws NameNotFoundException, which the catch
    	    	// turns into a skip.
    	    	PackageInfo info = pm.getPackageInfo(printAppIds[i], 0);
    	    	if (info == null) {
        	    	continue;
        	    }
    	    	PrintApp app = new PrintApp();
				app.appId = printAppIds[i];
    	    	app.name = info.applicationInfo.loadLabel(pm).toString();
				items.add(app);
    	    } catch (PackageManager.NameNotFoundException ex) {
        	    //not installed
    	    }
    	}
		return items;
	}

	/**
	 * Invokes Intent.ACTION_SEND with a specified html content text.
	 */
	public static void print(final Activity ctx, final String packageName,
				final String html, final String pdfName, final PaperWidth paperWidth) {
		// All of this runs on the UI thread because it creates WebViews, adds views and starts
		// activities.
		ctx.runOnUiThread(() -> {
			// A null html becomes an empty page for the HTML and image paths; the PDF path below
			// still loads the original html.
			String pageHtml = html != null ? html : "<html></html>";
			String type = "image/png";
			// Two packages receive HTML text and one receives a PDF; every other package gets a
			// PNG image.
			if(packageName.equals("com.rcreations.send2printer") || packageName.equals("com.dynamixsoftware.printershare")) {
				type = "text/html";
			}

			if(packageName.equals("ru.a402d.rawbtprinter"))
				type = "application/pdf";

			shareIntent = new Intent(Intent.ACTION_SEND);
			// An empty package name leaves the intent without a target package.
			if (!TextUtils.isEmpty(packageName)) {
				shareIntent.setPackage(packageName);
			}
			shareIntent.setType(type);

			if (type.equals("text/html")) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, pageHtml);
				try {
					// startActivity throws when no activity can handle the intent; the catch
					// reports this with a toast.
					ctx.startActivity(shareIntent);
					Toast.makeText(ctx, "Imprimindo...", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ctx, "Não foi possível abrir aplicativo para impressão.", Toast.LENGTH_LONG).show();
				}
			}
			else if(type.equals("application/pdf")) {
				if (pdfName != null) {
					// This WebView is never attached to a layout; once the HTML has loaded,
					// onPageFinished hands it to createPdf.
					final WebView wv = new WebView(AjiliAndroid.getContext());
					wv.setWebViewClient(new WebViewClient() {
						@Override
						public void onPageFinished(WebView view, String url) {
							Print.createPdf(ctx, view, pdfName, paperWidth);
						}
					});
					wv.loadDataWithBaseURL(null, html,"text/html", "UTF-8", null);
				} else {
					Toast.makeText(ctx, "Não foi possível imprimir o arquivo PDF.", Toast.LENGTH_LONG).show();
				}
			}
			else {
				// The image path attaches this WebView to the activity (see addContentView below)
				// so that it is laid out and drawn, and hides it from the user.
				final WebView wv = new WebView(ctx);
				wv.setVisibility(View.INVISIBLE);
				wv.getSettings().setJavaScriptEnabled(false);
				wv.getSettings().setDatabaseEnabled(true);

				wv.setPictureListener(new WebView.PictureListener() {
					@Override
					@Deprecated
					public void onNewPicture(WebView view, Picture picture) {
						if (picture == null) {
							Toast.makeText(ctx, "Nenhuma imagem encontrada.", Toast.LENGTH_LONG).show();
							return;
						}

						// The listener detaches itself and the view leaves its parent, so the
						// capture runs once and the hidden WebView does not stay in the activity.
						view.setPictureListener(null);
						if (view.getParent() instanceof ViewGroup) {
							((ViewGroup) view.getParent()).removeView(view);
						}

						try {
							// The bitmap matches the picture's size, so the whole rendered page is
							// kept.
							Bitmap b = Bitmap.createBitmap(picture.getWidth(),
									picture.getHeight(), Bitmap.Config.ARGB_8888);
							Canvas c = new Canvas(b);
							picture.draw(c);

							// When the temp folder is unavailable, saveBitmapToTempFile returns
							// null and Uri.fromFile throws, which ends in the catch below.
							Uri uri = Uri.fromFile(saveBitmapToTempFile(b,
									Bitmap.CompressFormat.PNG));
							shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

							ctx.startActivity(shareIntent);
							Toast.makeText(ctx, "Imprimindo...", Toast.LENGTH_LONG).show();

						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(ctx, "Não foi possível salvar a imagem.", Toast.LENGTH_LONG).show();
						}
					}
				});

				wv.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Returning false lets the WebView load links itself instead of handing
						// them to another app.
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// capturePicture causes the PictureListener above to receive the drawn
						// page.
						view.capturePicture();
					}
				});

				// The view must be added before loading so that the page renders inside the
				// activity window at this fixed pixel size.
				ctx.addContentView(wv, new ViewGroup.LayoutParams(500, 500));
				wv.loadDataWithBaseURL(null, pageHtml, "text/html", "UTF-8", null);
			}
		});
	}


	/**
	 * The file name is pdfName followed by a fourteen-digit timestamp, so prints of the same name
	 * made in different seconds do not overwrite each other.
	 */
	private static void createPdf(Activity ctx, WebView wv, String pdfName, PaperWidth paperWidth) {
		Print.ctx = ctx;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateStr = sdf.format(new Date());
		String filename = pdfName + " - " + dateStr + ".pdf";
		File file = new File(ctx.getCacheDir(), filename);

		// A4 is used for any width not matched below; receipt widths map to ISO C sizes: W57 to
		// C8, W80 to C7 and W112 to C6.
		PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
		if(paperWidth.equals(PaperWidth.W57)) {
			mediaSize = PrintAttributes.MediaSize.ISO_C8;
		} else if(paperWidth.equals(PaperWidth.W80)) {
			mediaSize = PrintAttributes.MediaSize.ISO_C7;
		} else if(paperWidth.equals(PaperWidth.W112)) {
			mediaSize = PrintAttributes.MediaSize.ISO_C6;
		}

		PrintAttributes attributes = new PrintAttributes.Builder()
				.setMediaSize(mediaSize)
				.setResolution(new PrintAttributes.Resolution("pdf", "pdf", 500, 500))
				.setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
				.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
				.build();

		PdfPrint pdfPrint = new PdfPrint(attributes);

		// PdfPrint writes the adapter's output to the file and then calls success; only at that
		// point is the stream attached and the app started.
		pdfPrint.print(wv.createPrintDocumentAdapter(pdfName), file, new PdfPrint.CallbackPrint() {
			@Override
			public void success(File path) {
				// The authority must match a FileProvider declared in the manifest whose paths
				// include the cache directory, or getUriForFile throws.
				Uri uri = FileProvider.getUriForFile(ctx,"com.galdevex.android.ajili", path);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

				ctx.startActivity(shareIntent);
				Toast.makeText(ctx, "Imprimindo...", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Sends the PDF through a chooser titled with the order string, dismisses the current dialog,
	 * and then also starts the same intent directly.
	 */
	private static void shareFile(File pathLog){
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		// Installs an empty VM policy, replacing any StrictMode VM checks set earlier.
		StrictMode.setVmPolicy(builder.build());

		Uri myImageUri = FileProvider.getUriForFile(ctx,"com.galdevex.android.ajili", pathLog);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, myImageUri);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setType("application/pdf");

		ctx.startActivity(Intent.createChooser(intent, ctx.getResources().getText(R.string.order)));
		DialogHelper.dismissCurrentDialog();

		ctx.startActivity(intent);
	}


	public static void showPrintMenu(final Activity ctx, final String html, final String pdfName, final PaperWidth paperWidth) {
		final List<PrintApp> apps = scan();
		final String[] names = new String[apps.size()];
		// With no print app installed, a warning dialog is shown instead of the menu.
		if (apps.isEmpty()) {
			DialogHelper.showWarnDialog(ctx, ctx.getString(R.string.error_no_printers), true, 
					v -> {});
			return;
		}
		int i = 0;
		for (PrintApp app : apps) {
			// Falls back to the package name when no label was loaded.
			names[i++] = app.name != null ? app.name : app.appId;
		}
		final AlertDialog.Builder büilder = new AlertDialog.Builder(ctx);
		büilder.setTitle(R.string.print);
		// which indexes both names and apps, because both were filled in the same order.
		büilder.setItems(names, (dialog, which) -> {
            dialog.dismiss();
            Print.print(ctx, apps.get(which).appId, html, pdfName, paperWidth);
        });
		büilder.create().show();
	}
}
