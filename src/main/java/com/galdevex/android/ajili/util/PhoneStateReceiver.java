/*
 * Registers one process-wide telephony listener on the first broadcast it receives, then logs
 * service and data-connection changes and keeps the static phoneRinging flag in step with the call
 * state. Each onReceive stores the TelephonyManager in its instance field before checking whether
 * the static listener already exists, so later broadcasts only refresh that field. phoneRinging
 * becomes true after a ringing report and stays so until an idle or off-hook report resets it.
 */
package com.galdevex.android.ajili.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneStateReceiver extends BroadcastReceiver {

    /**
     * Assigned on every onReceive, including the early-return path. onDestroy reads it, so it
     * needs onReceive to have run on the same instance first.
     */
    TelephonyManager telephony;
    /**
     * Public and static so it can be read without a receiver instance. Only the call-state
     * callback writes it, and it is false until the first call-state report arrives.
     */
    public static Boolean phoneRinging = false;

    /** One listener for the process: each broadcast gets a new receiver, and the first registers it. */
    private static MyPhoneStateListener PhoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {

        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (PhoneListener != null) {
            return;
        }
        PhoneListener = new MyPhoneStateListener();
        // A later listen() call for the same listener replaces the events, so all are registered at once.
        telephony.listen(PhoneListener, PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);

    }

    public void onDestroy() {
        //Desregistra o listener.
        telephony.listen(null, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Being a non-static inner class, each listener keeps a reference to the receiver instance
     * that created it.
     */
    class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            int statusCode = serviceState.getState();
            // Out-of-service and emergency-only share one log message, and any unlisted state is
            // ignored.
            switch (statusCode) {
                //Quando o celular tem sinal.
                case ServiceState.STATE_IN_SERVICE:
                    Log.i("phone", "Celular com sinal");
                    break;
                // Sem Serviço.
                case ServiceState.STATE_OUT_OF_SERVICE:
                case ServiceState.STATE_EMERGENCY_ONLY:
                    Log.i("phone", "Celular sem serviço");
                    break;
                case ServiceState.STATE_POWER_OFF:
                    Log.i("phone", "Celular desconectado da operadora");
                    break;
                default:
                    break;
            }
        }

        //Aqui são feitos os tratamentos dos estados de rede.
        @Override
        public void onDataConnectionStateChanged(int state) {
            // Connecting and suspended are logged as having no internet, just like disconnected.
            // Only DATA_CONNECTED is logged as connected.
            switch (state) {
                case TelephonyManager.DATA_DISCONNECTED:
                case TelephonyManager.DATA_CONNECTING:
                case TelephonyManager.DATA_SUSPENDED:
                    Log.i("phone", "Aparelho sem conexão com a Internet.");
                    break;
                case TelephonyManager.DATA_CONNECTED:
                    Log.i("phone", "Aparelho conectado à Internet.");
                    break;
                default:
            }
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Any state not listed leaves phoneRinging unchanged. The incoming number is not used.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("phone", "Aparelho disponível para ligações.");
                    phoneRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("phone", "Aparelho em uso.");
                    phoneRinging = false;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("phone", "Aparelho tocando.");
                    phoneRinging = true;
                    break;
                default:
            }
        }
    }
}
