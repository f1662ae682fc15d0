/*
 * Shows the app's modal dialogs (errors, warnings, yes/no confirmations, waiting messages and
 * progress bars) and keeps static track of what is on screen: one alert in currentDialog and one
 * progress dialog in progressDialog. Every show method returns early when the activity is
 * finishing, does its UI work through runOnUiThread, and calls dismissCurrentDialog so the new
 * dialog replaces the previous one before it is recorded under the class lock. Button presses are
 * reported through DialogCallback as YES or NO. The contacting-server dialogs also raise a flag
 * that isServerBeingContacted exposes until the next dismissal.
 */
package com.galdevex.android.ajili.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galdevex.android.ajili.R;

public class DialogHelper {

    /**
     * Last alert shown here. It is written under the DialogHelper class monitor, the same lock
     * dismissCurrentDialog holds, and that method sets it back to null.
     */
    public static AlertDialog currentDialog;
    /**
     * Progress dialog from the contacting-server, updating-version or progress-bar methods.
     * incrementProgressDialog advances it, and dismissCurrentDialog closes and clears it.
     */
    static ProgressDialog progressDialog;

    /**
     * Set true only after a contacting-server dialog has been shown. dismissCurrentDialog resets
     * it, and every show method calls that, so opening any other dialog also clears it.
     */
    private static boolean serverIsBeingContacted = false;

    public static boolean isServerBeingContacted() {
        return serverIsBeingContacted;
    }

    public static void showErrorDialog(final Activity activity, final String message) {
        showErrorDialog(activity, message, null);
    }

    public static void showNoInternetForScreenDialog(final Activity activity, final DialogCallback callback) {
        if (activity.isFinishing()){
            return;
        }
        // When called off the UI thread this runnable runs later, so the dialog is built and shown
        // there. A null callback means OK just closes the dialog.
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(R.string.warning);
            dialog.setMessage(activity.getString(R.string.internet_required_for_operation));
            dialog.setButton(activity.getString(R.string.ok), (dialog1, which) -> {
                if (callback != null) {
                    callback.didDismissDialog(DialogButton.YES);
                }
            });

            // The old dialog's dismissal is posted to the main looper, so it actually closes after
            // this runnable returns, while the fields are cleared at once. The new dialog is
            // recorded only after show succeeds.
            dismissCurrentDialog();
            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Uses the generic internet dialog with a message saying the operation was stored on the
     * device for later execution.
     */
    public static void showNoInternetDialog(final FragmentActivity activity, final DialogCallback callback) {
        showInternetDialog(activity, activity.getString(R.string.operation_saved_in_device_for_future_execution), callback);
    }

    public static void showInternetDialog(final FragmentActivity activity, final String message, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }

        // Clears the previous dialog at once from the calling thread. The runnable repeats this
        // because another dialog may be recorded before the runnable gets to run.
        dismissCurrentDialog();

        activity.runOnUiThread(() -> {
            // Checked again because the runnable may run after the activity has started finishing.
            if (activity.isFinishing()) {
                return;
            }
            dismissCurrentDialog();
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(R.string.warning);
            dialog.setMessage(message);
            dialog.setPositiveButton(activity.getString(R.string.ok),
                    (dialogInterface, i) -> {
                        // This handler calls callback without a null check, so callers must pass
                        // one.
                        callback.didDismissDialog(DialogButton.YES);
                        dialogInterface.dismiss();
                    }
            );
            AlertDialog aux = dialog.create();
            aux.show();
            synchronized (DialogHelper.class) {
                currentDialog = aux;
            }
        });
    }

    public static void showErrorDialog(final Activity activity, final String message, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(activity.getString(R.string.error));
            dialog.setMessage(message);
            dialog.setButton(activity.getString(R.string.ok), (dialog1, which) -> {
                if (callback != null) {
                    callback.didDismissDialog(DialogButton.YES);
                }
            });

            dismissCurrentDialog();
            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Defaults the title to null.
     */
    public static void showConfirmDialog(
            final FragmentActivity activity,
            final String message,
            final DialogCallback callback) {
        showConfirmDialog(activity, null, message, callback);
    }

    /**
     * Defaults the button labels to the Yes and No strings.
     */
    public static void showConfirmDialog(
            final FragmentActivity activity,
            final String title,
            final String message,
            final DialogCallback callback) {
        showConfirmDialog(activity, title, message, callback,
                activity.getString(R.string.yes), activity.getString(R.string.no));
    }

    public static void showConfirmDialog(
            final FragmentActivity activity,
            final String title,
            final String message,
            final DialogCallback callback,
            final String positiveButtonText,
            final String negativeButtonText) {
        if (activity.isFinishing()) {
            return;
        }

        // Dismissal happens on the calling thread, and the builder is assembled there too; only
        // create and show wait for the UI thread.
        dismissCurrentDialog();

        // Both button handlers call callback directly, so it must not be null.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, (dialog1, which) -> callback.didDismissDialog(DialogButton.YES))
                .setNegativeButton(negativeButtonText, (dialog1, which) -> callback.didDismissDialog(DialogButton.NO));
        activity.runOnUiThread(() -> {
            // The activity can be destroyed between the finishing check and this runnable; in that
            // case nothing is shown or recorded.
            if (!activity.isDestroyed()) {
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                synchronized (DialogHelper.class) {
                    currentDialog = dialog;
                }
            }
        });
    }

    public static void showWarnDialog(final Activity activity, final CharSequence message) {
        showWarnDialog(activity, message, null);
    }

    /**
     * Defaults to the OK label and a cancelable dialog.
     */
    public static void showWarnDialog(final Activity activity, final CharSequence message, final DialogCallback callback) {
        showWarnDialog(activity, message, activity.getString(R.string.ok), true, callback);
    }


    public static void showWarnDialog(final Activity activity, final CharSequence message, boolean cancelable, final DialogCallback callback) {
        showWarnDialog(activity, message, activity.getString(R.string.ok), cancelable, callback);
    }

    /**
     * A cancelable dialog can also be closed by the back key or an outside touch, which does not
     * run the button listener, so the callback fires only when the button is pressed.
     */
    public static void showWarnDialog(final Activity activity, final CharSequence message, String okButtonMessage, final boolean cancelable, final DialogCallback callback) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            dismissCurrentDialog();

            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(activity.getString(R.string.warning));
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.setButton(okButtonMessage, (dialog1, which) -> {
                if (callback != null) {
                    callback.didDismissDialog(DialogButton.YES);
                }
            });

            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Shows a default-style ProgressDialog with the contacting-server message and raises
     * serverIsBeingContacted until the next dismissCurrentDialog.
     */
    public static void showContactingServerDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            // If creating or showing throws, the error is only logged and the flag stays false,
            // because dismissCurrentDialog has just reset it.
            try {
                dismissCurrentDialog();
                synchronized (DialogHelper.class) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setTitle("");
                progressDialog.setMessage(activity.getString(R.string.contacting_server));
                progressDialog.show();
                serverIsBeingContacted = true;
            } catch (Exception e) {
                Log.i("ajili-debug", "Exception showContactingServerDialog: " + e);
            }
        });
    }

    /**
     * Same flow as showContactingServerDialog, but with the generic wait message.
     */
    public static void showLongContactingServerDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(() -> {
            try {
                dismissCurrentDialog();
                synchronized (DialogHelper.class) {
                    progressDialog = new ProgressDialog(activity);
                }
                progressDialog.setTitle("");
                progressDialog.setMessage(activity.getString(R.string.wait_message));
                progressDialog.show();
                serverIsBeingContacted = true;
            } catch (Exception e) {
                Log.i("ajili-debug", "Exception showContactingServerDialog: " + e);
            }
        });
    }

    /**
     * Same progress dialog setup with the new-version message, but with no exception handling and
     * without raising serverIsBeingContacted.
     */
    public static void showUpdatingVersionDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            dismissCurrentDialog();
            synchronized (DialogHelper.class) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setTitle("");
            progressDialog.setMessage(activity.getString(R.string.version_new_version_available));
            progressDialog.show();
        });
    }

    /**
     * Waiting alert with no buttons. It stays until dismissCurrentDialog runs or the user cancels
     * it, since an AlertDialog is cancelable by default.
     */
    public static void showLoadingDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(activity.getString(R.string.wait));
            dialog.setMessage(activity.getString(R.string.downloading));

            dismissCurrentDialog();
            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Same as showLoadingDialog, but with the updating-data message.
     */
    public static void showUpdatingDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(activity.getString(R.string.wait));
            dialog.setMessage(activity.getString(R.string.updating_data));

            dismissCurrentDialog();
            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Same as showLoadingDialog, but with the searching-data message.
     */
    public static void showGettingDialog(final Activity activity) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity).create();

            dialog.setTitle(activity.getString(R.string.wait));
            dialog.setMessage(activity.getString(R.string.searching_data));

            dismissCurrentDialog();
            dialog.show();
            synchronized (DialogHelper.class) {
                currentDialog = dialog;
            }
        });
    }

    /**
     * Synchronized on the class like the writes in the show methods, so it can be called from any
     * thread. Each actual dismiss is posted to the main looper with the reference captured before
     * the field is nulled. Any exception here is logged, not rethrown.
     */
    public static synchronized void dismissCurrentDialog() {
        try {
            dismissDialog(currentDialog);

            currentDialog = null;

            // ProgressDialog is a subclass of AlertDialog, so the same helper closes it.
            dismissDialog(progressDialog);
            progressDialog = null;

            serverIsBeingContacted = false;
        } catch (Exception e) {
            Log.i("ajili-debug", "Exception dismissCurrentDiaglog: " + e);
        }
    }

    private static void dismissDialog(final AlertDialog dialog) {
        // Posting keeps dismiss on the main thread whatever thread called. A dialog that is null
        // or already hidden is skipped.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG", "Impossivel fechar dialogo.", e);
                }
            }
        });
    }

    /**
     * Adds qtd to the bar's progress on the main thread. For example, after showProgressDialog
     * with max 10, three calls with qtd 1 show 3 of 10. It also records the progress dialog as
     * currentDialog. With no progress dialog the call does nothing.
     */
    public static void incrementProgressDialog(int qtd) {

        new Handler(Looper.getMainLooper()).post(() -> {
            ProgressDialog dialog = progressDialog;
            if (dialog != null) {
                dialog.incrementProgressBy(qtd);
                synchronized (DialogHelper.class) {
                    currentDialog = progressDialog;
                }
            }
        });

    }

    /**
     * Horizontal bar from 0 to max that the user cannot cancel, so it stays until
     * dismissCurrentDialog; incrementProgressDialog moves it forward.
     */
    public static void showProgressDialog(final Activity activity, final int max, final String message) {
        if (activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(() -> {
            dismissCurrentDialog();

            // Set up through a local, since dismissCurrentDialog may clear the field from another
            // thread meanwhile.
            ProgressDialog dialog = new ProgressDialog(activity);
            synchronized (DialogHelper.class) {
                progressDialog = dialog;
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage(message);
            dialog.setMax(max);
            dialog.setCancelable(false);

            try {
                // If show fails, the error is logged with the activity's class name and the dialog
                // is not recorded as currentDialog, though progressDialog already points to it.
                dialog.show();
                synchronized (DialogHelper.class) {
                    currentDialog = dialog;
                }
            } catch (Exception e) {
                Log.e("AJILI", " Impossivel apresentar tela de progresso! A partir da activity: " + activity.getLocalClassName(), e);
            }
        });
    }

    /**
     * Told which button closed a dialog; single-button dialogs always report YES.
     */
    public interface DialogCallback {
        void didDismissDialog(DialogButton dialogButton);
    }

    public enum DialogButton {
        YES, NO
    }

    /**
     * The host activity must implement OnDismissListener; otherwise attaching throws
     * ClassCastException.
     */
    public static class MyDialogFragment extends DialogFragment{

        /**
         * Casts the host to OnDismissListener as soon as the fragment is attached, so a wrong host
         * fails early.
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            try {
                dismissListener = (OnDismissListener) activity;
            } catch (final ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnDismissListener");
            }
        }

        OnDismissListener dismissListener;

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            // Forwards every dismissal to the host; this relies on onAttach having set
            // dismissListener.
            dismissListener.onDialogDismiss();
        }

        public interface OnDismissListener {
            void onDialogDismiss();
        }
    }

}
