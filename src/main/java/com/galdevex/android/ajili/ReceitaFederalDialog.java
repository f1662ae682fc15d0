/*
 * Two-step lookup through ReceitaFederalUtils. consulta fetches a captcha in the background; on
 * success it adds this dialog with the captcha in its arguments, and on failure it shows a toast.
 * When the user presses Carregar, the dialog stores the typed text on the same ConsultaRF and
 * calls getComprovante in the background. It then hands the CPF or CNPJ result to the host
 * activity through CaptchaListener. The host activity must implement CaptchaListener, or attaching
 * throws.
 */
package com.galdevex.android.ajili;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galdevex.ajili.model.AjiliException;
import com.galdevex.android.ajili.util.DialogHelper;
import com.galdevex.android.ajili.util.ReceitaFederalUtils;
import com.galdevex.android.ajili.util.ReceitaFederalUtils.CNPJ;
import com.galdevex.android.ajili.util.ReceitaFederalUtils.CPF;
import com.galdevex.android.ajili.util.ReceitaFederalUtils.Comprovante;
import com.galdevex.android.ajili.util.ReceitaFederalUtils.ConsultaRF;

public class ReceitaFederalDialog extends DialogFragment {

    /**
     * Bundle key for the captcha, also used as the log tag.
     */
    private static final String CAPTCHA_ARG = "captcha";
    private CaptchaListener listener;

    /**
     * The host activity implements these. They are called from onPostExecute, on the UI thread.
     */
    public interface CaptchaListener {
        void onConsultaRFFail(Exception e);

        void onConsultaCnpjResult(CNPJ cnpj);

        void onConsultaCpfResult(CPF cpf);
    }

    public static void consulta(FragmentManager fragmentManager, String key) {
        new AsyncTask<String, Void, ConsultaRF>() {

            @Override
            protected ConsultaRF doInBackground(String... strings) {
                try {
                    // The key given to execute arrives here as strings[0].
                    return ReceitaFederalUtils.get().getCaptcha(strings[0]);
                } catch (AjiliException e) {
                    Log.e(CAPTCHA_ARG,"Erro no captcha",e);
                    // Only AjiliException is caught here. The null result tells onPostExecute that
                    // the captcha could not be fetched.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ConsultaRF captcha) {
                if (captcha == null) {
                    try {
                        // Any exception while showing the toast is ignored, so a failed lookup
                        // then ends without further effect.
                        Toast.makeText(AjiliAndroid.getContext(), "Não foi possível consultar a Receita Federal.", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    return;
                }
                Bundle args = new Bundle();
                args.putSerializable(CAPTCHA_ARG, captcha);
                DialogFragment dialog = new ReceitaFederalDialog();
                dialog.setArguments(args);
                // commitAllowingStateLoss lets the dialog be added even after the host has saved
                // its state. The tag combines the word Consulta with the captcha type.
                fragmentManager.beginTransaction().add(dialog, "Consulta " + captcha.type).commitAllowingStateLoss();
            }
        }.execute(key);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The listener is kept for the result callbacks. On a failed cast the new exception
            // names the activity and the required interface.
            listener = (CaptchaListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement " + CaptchaListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // Relies on the arguments set by consulta holding a ConsultaRF under CAPTCHA_ARG.
        final ConsultaRF captcha = (ConsultaRF) getArguments().getSerializable(CAPTCHA_ARG);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.captcha, null);

        final EditText captchaText = (EditText) dialogView.findViewById(R.id.captchaTxt);
        final TextView error = (TextView) dialogView.findViewById(R.id.captchaError);
        ImageView captchaImg = (ImageView) dialogView.findViewById(R.id.captchaImg);

        captchaImg.setImageBitmap(captcha.getCaptcha());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Consulta " + captcha.type).setMessage("Deseja carregar os dados do " + captcha.type + "?");
        builder.setView(dialogView);
        builder.setPositiveButton("Carregar", (dialog1, id) -> {
            // The loading dialog stays up until onPostExecute dismisses it.
            DialogHelper.showLoadingDialog(getActivity());
            error.setVisibility(View.GONE);
            String captchaResult = captchaText.getText().toString().trim();
            Log.i(CAPTCHA_ARG, captcha.type + "[" + captcha.id + "] captcha[" + captchaResult + "]");
            // The answer is stored on the ConsultaRF, so getComprovante receives the captcha and
            // the typed text together.
            captcha.captchaTxt = captchaResult;
            new AsyncTask<ConsultaRF, Void, Comprovante>() {
                // Inside this task, error means the caught exception and shadows the outer error
                // TextView.
                private Exception error = null;

                @Override
                protected Comprovante doInBackground(ConsultaRF... consultas) {
                    try {
                        return ReceitaFederalUtils.get().getComprovante(consultas[0]);
                    } catch (Exception e) {
                        error = e;
                        Log.e("receita", "Falha ao pegar comprovante da receita.", e);
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(Comprovante result) {
                    DialogHelper.dismissCurrentDialog();
                    // On failure the listener is told and the captcha dialog stays open.
                    if (error != null) {
                        listener.onConsultaRFFail(error);
                        return;
                    }

                    // A null result with no exception reports nothing and also leaves the dialog
                    // open.
                    if (result == null) {
                        return;
                    }
                    // The type decides the cast: a CPF goes to onConsultaCpfResult, and any other
                    // type is treated as a CNPJ.
                    if (captcha.type.equals(ReceitaFederalUtils.Type.CPF)) {
                        listener.onConsultaCpfResult((CPF) result);
                    } else {
                        listener.onConsultaCnpjResult((CNPJ) result);
                    }
                    // The dialog closes only after a result has been delivered.
                    dismiss();
                }
            }.execute(captcha);
        });
        // Cancel closes the dialog without running a lookup.
        builder.setNegativeButton("Cancelar", (dialog1, id) -> ReceitaFederalDialog.this.dismiss());

        return builder.create();
    }

}
