/*
 * Writes a PrintDocumentAdapter's output to a PDF file by calling the adapter's layout and write
 * callbacks directly. print lays out with the stored PrintAttributes. Once layout finishes, it
 * opens the file and asks the adapter to write all pages into it. Each write outcome closes the
 * descriptor through closeQuietly, and only a finished write reaches CallbackPrint.success; errors
 * are logged, not thrown.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Writes what a PrintDocumentAdapter prints to a PDF file. It sits in android.print because the
 * adapter's layout and write callbacks are made for the print framework itself.
 */
public class PdfPrint {

    /**
     * Receives the same File given to print, and only after the adapter reports the write as
     * finished.
     */
    public interface CallbackPrint {
        void success(File path);
    }

    private final PrintAttributes printAttributes;

    public PdfPrint(PrintAttributes printAttributes) {
        this.printAttributes = printAttributes;
    }

    public void print(final PrintDocumentAdapter adapter, final File file, final CallbackPrint callback) {
        // Only onLayoutFinished is overridden, so a failed or cancelled layout writes nothing and
        // never calls back.
        adapter.onLayout(null, printAttributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    file.getParentFile().mkdirs();
                    // MODE_TRUNCATE drops the bytes of any older, longer file at this path.
                    final ParcelFileDescriptor output = ParcelFileDescriptor.open(file,
                            ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    try {
                        adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                                new PrintDocumentAdapter.WriteResultCallback() {
                                    @Override
                                    public void onWriteFinished(PageRange[] pages) {
                                        closeQuietly(output);
                                        callback.success(file);
                                    }

                                    @Override
                                    public void onWriteFailed(CharSequence error) {
                                        closeQuietly(output);
                                    }

                                    @Override
                                    public void onWriteCancelled() {
                                        closeQuietly(output);
                                    }
                                });
                    } catch (RuntimeException e) {
                        // No write callback will run to close the descriptor now, so it is closed
                        // here before rethrowing to the logging catch below.
                        closeQuietly(output);
                        throw e;
                    }
                } catch (Exception e) {
                    // A failed mkdirs shows up here too, as an exception from the open that
                    // follows it.
                    Log.e("print", "Falha ao gerar o PDF.", e);
                }
            }
        }, null);
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        try {
            fd.close();
        } catch (IOException e) {
            Log.e("print", "Falha ao fechar o arquivo.", e);
        }
    }
}
