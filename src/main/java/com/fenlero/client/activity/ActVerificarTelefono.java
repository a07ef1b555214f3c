/*
 * Runs a two-step phone verification screen: the user types a number with a country picker, the
 * app asks a server to send an SMS code, and the user then enters a four-digit code that is
 * checked against the codes the server returned. The next action validates the number, starts the
 * SMS Retriever and User Consent listeners, sends the HTTP request and slides the number panel
 * away. The HTTP result handler stores each returned code in lstCodigoVerificacion. Codes come
 * from the verify button, from the consent result, or from ObservableSMS through update, and each
 * goes through validateCode. A match saves the number and either returns it to the caller or opens
 * the login flow, while subHide tracks which panel is showing.
 */
package com.fenlero.client.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenlero.client.BuildConfig;
import com.fenlero.client.R;
import com.fenlero.client.broadcast.SMSReceiverAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDActivityGestor;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.country.CountryCodePicker;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.bean.BeanVerificacionTelefono;
import pe.com.renlerel.http.HttpEnviarSMS;
import pe.com.renlerel.listener.observable.ObservableSMS;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;
import pe.com.renlerel.util.UtilClient;

public class ActVerificarTelefono extends SDCompactActivity implements Observer, View.OnClickListener {

    /**
     * Request code used to launch the SMS consent screen and to pick out its result in
     * onActivityResult.
     */
    private static final int REQ_USER_CONSENT = 200;
    private final int PROCESS_ENVIAR_SMS       = 1;
    private int       TIEMPO_ESPERA            = 15 * 1000;
    private int intento           = 0;

    /**
     * Every code the server has returned since the number panel was last shown; a resend adds to
     * the list, so older codes stay valid until subHide(false) replaces it.
     */
    private List<String> lstCodigoVerificacion = new ArrayList<>();
    private boolean reenvio = false;

    @SDBindView(R.id.view_phone_number)
    View viewPhoneNumber;
    @SDBindView(R.id.view_sms_confirmation)
    View viewSMSConfirmation;

    @SDBindView(R.id.act_detviaj_imb_back)
    View btnBackEnterCode;
    @SDBindView(R.id.btn_sign_aceptar)
    Button btnVerificarCode;
    @SDBindView(R.id.entc_edt_num_veri_one)
    EditText edtNumeroVerOne;
    @SDBindView(R.id.entc_edt_num_veri_two)
    EditText edtNumeroVerTwo;
    @SDBindView(R.id.entc_edt_num_veri_three)
    EditText edtNumeroVerThree;
    @SDBindView(R.id.entc_edt_num_veri_four)
    EditText edtNumeroVerFour;
    @SDBindView(R.id.entc_tv_telefo)
    TextView tvCelular;

    @SDBindView(R.id.btn_sign_siguiente)
    View btnSiguiente;
    @SDBindView(R.id.avt_ccp_country)
    CountryCodePicker ccpCountryCode;
    @SDBindView(R.id.avt_edt_telefono)
    AppCompatEditText edtNumeroTelefono;
    @SDBindView(R.id.avt_txv_tc_pp)
    TextView tvTcPp;

    private GoogleApiClient apiClient;
    private SMSReceiverAPI smsReceiverAPI;
    private CountDownTimer countDownTimer;

    private String numTel;
    /**
     * Text length at which a digit field counts as full and focus moves on; 1 means one digit per
     * field.
     */
    private int size = 1;
    private int cantIntentoMax;

    /**
     * True once subHide(true) has run and the code panel is showing or sliding in; back navigation
     * and subHide(false) read and reset it.
     */
    private boolean subHide = false;

    /**
     * On the number panel it asks before exiting the app; on the code panel it returns to the
     * number panel through subHide(false), which also drops the stored codes and clears the phone
     * field.
     */
    @Override
    public void onBackPressed() {

        if (!subHide) {

            String mensaje = String.format(this.getString(R.string.msg_salir_aplicacion), this.getString(R.string.app_name));

            SDDialog.showDialogBottomSheetListenerWithCancel(this.context, mensaje, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SDActivityGestor activityGestor = new SDActivityGestor();
                    activityGestor.exitApplication(getApplicationContext(), false);
                }
            });
        } else {

            if (isActivityForResult()) {
                if (!subHide) {
                    finish();
                } else {
                    subHide(false);
                }
            } else {
                subHide(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for codes pushed through the ObservableSMS singleton; onDestroy removes it so
        // the singleton stops holding this activity.
        ObservableSMS.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        ObservableSMS.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void subAccDesMensaje(long idProceso) {

        Log.v(this.getClass().getSimpleName(), "subAccDesMensaje");
        Log.i(this.getClass().getSimpleName(), "info <process>: " + idProceso);
        Log.i(this.getClass().getSimpleName(), "info <getIdHttpResultado>: " + super.getIdHttpResultado(idProceso));
        switch (super.getIdHttpResultado(idProceso)) {
            /* Valido si hubo errores en el http, sino continua el flujo normal*/
            case ERROR_MSG:
            case ERROR_NOMSG:
            case ALGUNERROR:
                showToastError();
                break;

            default:
                // A null body or null code still moves to the code panel, but then nothing can
                // match except the debug default in validateCode.
                BeanVerificacionTelefono verificacion = (BeanVerificacionTelefono) super.getHttpConexion(idProceso).getHttpResponseObject();

                if (verificacion != null && verificacion.getCodigoVerificacion() != null) {
                    String codigoVerificacion = verificacion.getCodigoVerificacion();
                    lstCodigoVerificacion.add(codigoVerificacion);

                    Log.e("verificacionTelefono", "Response = " + BeanMapper.toJson(verificacion));
                }
                // Shows the code panel and puts the cursor and keyboard on the first digit.
                subHide(true);
                edtNumeroVerOne.requestFocus();
                keyboardShow(edtNumeroVerOne);
                break;
        }
    }

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_verificar_telefono);

        setStatusBarDark(UtilClient.fnIfClientStatusBarDark(this));

        // Chains the four digit fields: each one forwards focus when filled and steps back when
        // emptied; the first has no previous field and the last has no next one.
        addListener(edtNumeroVerOne, edtNumeroVerTwo, null);
        addListener(edtNumeroVerTwo, edtNumeroVerThree, edtNumeroVerOne);
        addListener(edtNumeroVerThree, edtNumeroVerFour, edtNumeroVerTwo);
        addListener(edtNumeroVerFour, null, edtNumeroVerThree);
        edtNumeroTelefono.setOnEditorActionListener(onEditorActionListener);

        // Ties the picker to the phone field so isValid and getFullNumberWithPlusTrim reflect what
        // the user typed.
        ccpCountryCode.registerPhoneNumberTextView(edtNumeroTelefono);
        ccpCountryCode.setPhoneNumberInputValidityListener(new CountryCodePicker.PhoneNumberInputValidityListener() {
            @Override
            public void onFinish(CountryCodePicker ccp, boolean isValidNumber) {
                Log.d(TAG, ccp.getPhoneNumber() + (isValidNumber ? " is valid" : " not valid"));
            }
        });

        btnVerificarCode.setOnClickListener(this);
        btnBackEnterCode.setOnClickListener(this);
        btnSiguiente.setOnClickListener(this);

        subTerminosCyPoliticasP();
    }

    /**
     * Passing null lets the consent prompt accept a message from any sender; when one arrives the
     * receiver hands over the consent intent.
     */
    private void startSmsUserConsent() {
        SmsRetriever.getClient(this).startSmsUserConsent(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an accepted consent with data carries the SMS text; a declined prompt is ignored.
        if (requestCode == REQ_USER_CONSENT) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                getOtpFromMessage(message);
            }
        }
    }

    private void getOtpFromMessage(String message) {
        // Takes the first run of four digits in the message, e.g. "Tu código es 4821" gives
        // "4821", which split("") turns into "4", "8", "2", "1". Filling the fields moves focus
        // through the watchers but does not validate; the user still presses verify.
        Pattern otpPattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = otpPattern.matcher(message);

        if (matcher.find()){
            String[] otp = matcher.group(0).split("");

            edtNumeroVerOne.setText(otp[0]);
            edtNumeroVerTwo.setText(otp[1]);
            edtNumeroVerThree.setText(otp[2]);
            edtNumeroVerFour.setText(otp[3]);
        }
    }

    /**
     * The receiver is registered with SmsRetriever.SEND_PERMISSION, so only a sender holding that
     * permission can deliver the broadcast; its success callback opens the consent screen.
     */
    private void registerBroandcastReceiver() {
        smsReceiverAPI = new SMSReceiverAPI();
        smsReceiverAPI.smsBroadcastReceiverListener = new SMSReceiverAPI.SmsBroadcastReceiverListener() {

            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {}
        };
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsReceiverAPI, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so each visible period gets exactly
        // one new receiver instance.
        registerBroandcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsReceiverAPI);
    }

    @Override
    public void onClick(View view) {
        if(view == btnVerificarCode){
            // Joins the four fields in order into one code string before checking it.
            validateCode(edtNumeroVerOne.getText().toString() + edtNumeroVerTwo.getText().toString() + edtNumeroVerThree.getText().toString() + edtNumeroVerFour.getText().toString());
            keyboardHide();
        }else if (view == btnBackEnterCode){
            // The back arrow returns to the number panel and wipes the typed digits so a later
            // attempt starts empty.
            keyboardHide();
            subHide(false);
            edtNumeroVerFour.setText("");
            edtNumeroVerThree.setText("");
            edtNumeroVerTwo.setText("");
            edtNumeroVerOne.setText("");
        }else if (view == btnSiguiente){
            // In debug builds the exact input "999 999 991" also opens ActChoose with the number
            // as extra; the normal flow still runs afterwards.
            comprobarInputText();
            subGoToSMSConfirmation();
            keyboardHide();
        }else {
            startActivity(null);
        }
    }

    private void comprobarInputText() {
        final String inputText = edtNumeroTelefono.getText().toString();
        if (BuildConfig.DEBUG && Objects.equals(inputText, "999 999 991")) {
            Intent intent = new Intent(this.getApplicationContext(), ActChoose.class);
            intent.putExtra("telefono", inputText);
            startActivity(intent);
        }
    }

    /**
     * Both SMS listeners are started before the request is sent, and the digit fields are cleared;
     * only a number the picker accepts triggers the request and panel switch, any other input gets
     * an alert.
     */
    private void subGoToSMSConfirmation() {
        validatePermission();
        startSmsUserConsent();
        numTel = ccpCountryCode.getFullNumberWithPlusTrim();

        edtNumeroVerFour.setText("");
        edtNumeroVerThree.setText("");
        edtNumeroVerTwo.setText("");
        edtNumeroVerOne.setText("");

        edtNumeroVerOne.requestFocus();

        if (ccpCountryCode.isValid()){
            // The panel switches right away, before any server response; the number is the full
            // international form with plus sign.
            subHttpComprobarTelefono(numTel.trim());
            subHide(true);
            // The prompt text depends on the client: one uses a string resource with the number,
            // others a fixed Spanish sentence.
            if(Client.isTaxiAlo45(context)){
                tvCelular.setText(getString(R.string.mp_verificar_txv_codigo_enviado, numTel));
            }else{
                tvCelular.setText("Por favor introduce el código de verificación que acaban de enviar a  "+ numTel);
            }
        }else{
            SDDialog.showAlertDialog(getContext(), getString(R.string.mp_verificar_telefono_incorrecto));
        }
    }

    /**
     * Any notified value is turned into text with String.valueOf, so null becomes "null", and
     * checked like a typed code.
     */
    @Override
    public void update(Observable o, Object arg) {
        String code= String.valueOf(arg);
        validateCode(code);
    }

    /**
     * Moves focus forward when the field reaches size characters and back when it becomes empty;
     * e.g. typing "7" into field two focuses field three, deleting it returns to field one. A null
     * next or previous field turns that direction off.
     */
    private void addListener(final EditText edtOrigin, final EditText edtNext, final EditText edtPrev) {
        edtOrigin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtNext == null) {
                    return;
                }

                if (edtOrigin.getText().toString().length() == size) {
                    edtNext.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtPrev == null) {
                    return;
                }

                if (edtOrigin.getText().toString().isEmpty()) {
                    edtPrev.requestFocus();
                }
            }
        });
    }

    /**
     * Case-insensitive match against each stored code; with an empty list it returns false.
     */
    private boolean existSMSCode(String codigoVerificacion) {
        for (String codigoVer : lstCodigoVerificacion) {
            if (codigoVerificacion.equalsIgnoreCase(codigoVer)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The keyboard send action does what the next button does, minus the debug number check;
     * returning false lets the default handling continue.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                subGoToSMSConfirmation();
                keyboardHide();
                return false;
            } else {
                return false;
            }
        }
    };

    /**
     * One client goes to ActChoose, the rest to ActLogin with SHOW_VIEW_LOGIN set; both clear
     * activities above the target and finish this one.
     */
    private void fnGoToLogin() {
        if (Client.isAloTaxi(context)) {
            Intent intent = new Intent(this, ActChoose.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, ActLogin.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("SHOW_VIEW_LOGIN", true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the number first, then either opens the login flow or, when started for a result,
     * returns the full number with plus sign under EXTRA_KEY_NUMERO_TELEFONO with RESULT_OK.
     */
    private void goTo() {
        subGuardarVerificacionTelefono();

        if (!isActivityForResult()) {
            fnGoToLogin();
        } else {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_KEY_NUMERO_TELEFONO", ccpCountryCode.getFullNumberWithPlusTrim());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /* muestra un mensaje de error en el envío del SMS*/
    public void showToastError() {
        SDToast.showToastCustom(this, "Hubo un error en el envio del SMS Por favor intente otra vez");
    }

    /**
     * Stores the national number as typed, without dashes or spaces and without country code, e.g.
     * "987 654-321" becomes "987654321", under key VerificarTelefono; a failure is only printed.
     */
    private void subGuardarVerificacionTelefono() {

        try {
            /* Obtengo el número de celular y lo formateo cambio el - y las espácios en blanco*/
            String preferenciaGuardar;
            preferenciaGuardar = edtNumeroTelefono.getText().toString()
                    .replace("-", "")
                    .trim()
                    .replace(" ", "")
                    .trim();

            SDPreference.fnWrite(this.context, "VerificarTelefono", preferenciaGuardar);
            Log.i(this.getClass().getSimpleName(), "subGuardarVerificacionTelefono info preferenciaGuardar:[" + preferenciaGuardar + "]");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * hide true slides the number panel off to the left and shows the code panel when the
     * animation ends; hide false resets the code list and phone field, hides the code panel at
     * once and slides the number panel back.
     */
    private void subHide(boolean hide) {

        subHide = hide;
        if (!hide) {
            lstCodigoVerificacion = new ArrayList<>();
            edtNumeroTelefono.setText("");
            viewSMSConfirmation.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        float width = metrics.widthPixels;

        Log.i(getClass().getSimpleName(), "SubPreparareAnimator. eyeY[" + (float) height + "]");

        // Moves by the full screen width so the panel leaves the screen; the height is only
        // logged. The 200 ms delay runs before each slide.
        viewPhoneNumber.animate()
                .setStartDelay(200)
                .translationX(hide ? -width : 0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        if (!hide) {
                            viewSMSConfirmation.setVisibility(View.GONE);
                            viewPhoneNumber.setVisibility(View.VISIBLE);
                        } else {
                            viewSMSConfirmation.setVisibility(View.VISIBLE);
                            viewPhoneNumber.setVisibility(View.GONE);
                        }
                    }
                }).start();
    }

    /**
     * The request carries an empty code, the number and the app version; an exception while
     * building or starting it is only logged, and the caller still switches panels.
     */
    private void subHttpComprobarTelefono(String numero) {
        try {
            Log.i(this.getClass().getSimpleName(), "INFO <subHttpComprobarTelefono>: nroTelefono" + numero);
            BeanVerificacionTelefono objModelo = new BeanVerificacionTelefono();
            objModelo.setCodigoVerificacion("");
            objModelo.setNroTelefono(numero);
            objModelo.setVersionApp(BuildConfig.VERSION_NAME);

            String url = Parameters.urlSMS(this.context);

            HttpEnviarSMS objConexion = new HttpEnviarSMS(
                    this.context,
                    objModelo,
                    ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY,
                    PROCESS_ENVIAR_SMS, url);

            objConexion.execute();
        } catch (Exception e) {
            Log.e(this.getClass().getSimpleName(), "Error <subHttpComprobarTelefono>: " + e.getMessage());
        }
    }

    /**
     * Debug builds also accept Util.getCodeDefault(); otherwise the trimmed code must match one
     * the server returned, and a miss shows an alert.
     */
    private void validateCode(String code){
        if ((BuildConfig.DEBUG && code.equals(Util.getCodeDefault().trim()))
                || existSMSCode(code.trim())) {
            goTo();
        } else {
            SDDialog.showAlertDialog(context , getString(R.string.mp_verificar_codigo_incorrecto));
        }
    }

    /**
     * Starts the SMS Retriever; its success and failure listeners are empty, so the outcome is not
     * acted on.
     */
    private void validatePermission() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    /**
     * Builds two colored links, formats them with the app name into the terms text, and parses the
     * HTML. Each link gets an extra span that turns its underline off, and LinkMovementMethod
     * makes the links tappable.
     */
    private void subTerminosCyPoliticasP() {
        int colorPp = getColor(this.context, R.color.colorPrimary);
        String politicas = getColoredSpanned("Pol\u00edticas de privacidad", colorPp, Parameters.UrlPoliticasDePrivacidad(context));
        String terminos = getColoredSpanned("T\u00e9rminos y condiciones de uso", colorPp, Parameters.UrlTerminosYCondiciones(context));
        Log.e("politicasColor", "getColoredSpanned " + politicas);
        Log.e("terminosColor", "getColoredSpanned " + terminos);

        String textoTcyPp = String.format(this.getString(R.string.mp_verificar_txv_tc_y_pp), politicas, terminos, this.getString(R.string.app_name));
        Spannable spannableString = (Spannable) Html.fromHtml(textoTcyPp);
        URLSpan[] spans = spannableString.getSpans(0, spannableString.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = spannableString.getSpanStart(span);
            int end = spannableString.getSpanEnd(span);
            spannableString.setSpan(new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, end, 0);
        }
        tvTcPp.setText(spannableString);
        tvTcPp.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Wraps the text in a link to url inside a font tag whose color attribute is the int written
     * in decimal.
     */
    private String getColoredSpanned(String text, int color, String url) {
        return "<font color=\"" + color + "\"><a href=\"" + url + "\">" + text + "</a></font>";
    }
}
