/*
 * Handles SmsRetriever broadcasts and ignores other actions, missing extras or a missing status.
 * On success it puts the first run of four digits from the message, if there is one, into
 * ObservableSMS, and passes any consent intent to the listener so the owner can launch the consent
 * screen. On timeout it calls onFailure.
 */
package com.fenlero.client.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.renlerel.listener.observable.ObservableSMS;

/**
 * Recibe SMS_RETRIEVED_ACTION de Play services: con el permiso del usuario (User Consent) pasa el
 * intent de consentimiento al listener; con el mensaje ya entregado (SMS Retriever) publica su
 * codigo de 4 digitos en ObservableSMS.
 */
public class SMSReceiverAPI extends BroadcastReceiver {

    /**
     * Set by the owner and optional; every call to it is guarded against null.
     */
    public SmsBroadcastReceiverListener smsBroadcastReceiverListener;

    public interface SmsBroadcastReceiverListener {
        void onSuccess(Intent intent);

        void onFailure();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) {
            return;
        }
        // The status arrives as a Parcelable under EXTRA_STATUS.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String mensaje = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (mensaje != null) {
                    // Finds the first four consecutive digits anywhere: 'Code 48213' yields
                    // '4821', and a message with only three digits in a row yields nothing.
                    Matcher matcher = Pattern.compile("\\d{4}").matcher(mensaje);
                    if (matcher.find()) {
                        ObservableSMS.getInstance().updateValue(matcher.group());
                    }
                }
                // A success broadcast may carry the text, the consent intent or both, so each is
                // checked on its own.
                Intent consentIntent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
                if (consentIntent != null && smsBroadcastReceiverListener != null) {
                    smsBroadcastReceiverListener.onSuccess(consentIntent);
                }
                break;
            // Other status codes leave the switch with nothing done.
            case CommonStatusCodes.TIMEOUT:
                if (smsBroadcastReceiverListener != null) {
                    smsBroadcastReceiverListener.onFailure();
                }
                break;
        }
    }
}
