/*
 * Shows the driver's name and the total of the service stored as JSON under "ServicioCurso", and
 * sends the star rating and comment through HttpCalificarConductor with process key 1.
 * subAccDesMensaje reacts only to that key: it empties the stored service, marks the rating as
 * done and returns to the activity that ApplicationClass chooses.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.bean.BeanServicioCalif;
import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.http.HttpCalificarConductor;
import pe.com.renlerel.util.Parameters;
import pe.com.renlerel.util.Util;

/**
 * Fin del servicio guardado en "ServicioCurso": muestra conductor y total, y envia la calificacion
 * (estrellas y comentario). Con cualquier respuesta el servicio queda cerrado y calificado, y se
 * vuelve a la pantalla de solicitar servicio.
 */
public class ActCalificarV2 extends SDCompactActivity {

    /**
     * This key travels with the request and is compared in subAccDesMensaje to recognise its
     * reply.
     */
    private final int PROCESS_CALIFICAR_CONDUCTOR = 1;

    @SDBindView(R.id.acv2_txv_conductor)
    TextView txvConductor;
    @SDBindView(R.id.acv2_txv_total)
    TextView txvTotal;
    @SDBindView(R.id.acv2_rtb_stars)
    MaterialRatingBar rtbEstrellas;
    @SDBindView(R.id.acv2_edt_comentario)
    EditText edtComentario;
    @SDBindView(R.id.acv2_btn_calificar)
    Button btnCalificar;

    private BeanServicioEnCurso ioServicioEnCurso;

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_calificar_v2);

        String jsonServicio = SDPreference.fnRead(context, "ServicioCurso");
        // An empty stored value leaves at once. The return keeps ioServicioEnCurso from being read
        // while still unset.
        if (jsonServicio.isEmpty()) {
            subGoToSolicitarServicio();
            return;
        }
        ioServicioEnCurso = BeanMapper.fromJson(jsonServicio, BeanServicioEnCurso.class);
        ioServicioEnCurso.setDefaults();
        txvConductor.setText(ioServicioEnCurso.getNombreCompleto());
        // "%.2f" uses the default locale, so 12.5 shows as "12.50" or "12,50", after the currency
        // symbol and a space.
        txvTotal.setText(ioServicioEnCurso.getCurrencySymbol() + " " + String.format("%.2f", ioServicioEnCurso.getTotalServicio()));
        rtbEstrellas.setRating(Parameters.calificacionDefault(context));

        btnCalificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A rating of zero blocks the request and only shows a message.
                if (rtbEstrellas.getRating() == 0) {
                    SDToast.showToastCustom(context, getString(R.string.msg_ingrese_cantidad_estrellas));
                } else {
                    keyboardHide();
                    subHttpCalificarServicio();
                }
            }
        });
    }

    private void subHttpCalificarServicio() {
        try {
            BeanServicioCalif beanServicioCalif = new BeanServicioCalif();
            beanServicioCalif.setIdServicio(ioServicioEnCurso.getIdServicio());
            beanServicioCalif.setObservacion(edtComentario.getText().toString());
            beanServicioCalif.setEstrellas(rtbEstrellas.getRating());
            new HttpCalificarConductor(this, beanServicioCalif, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_CALIFICAR_CONDUCTOR).execute();
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Error <subHttpCalificarServicio>: " + e.getMessage());
        }
    }

    @Override
    protected void subAccDesMensaje(long process) {
        if (getHttpConexion(process) != null && getHttpConexion(process).getIiProcessKey() == PROCESS_CALIFICAR_CONDUCTOR) {
            // Writing the empty string matches the check in subSetControles, so reopening this
            // screen goes straight back.
            SDPreference.fnWrite(context, "ServicioCurso", "");
            Util.fnRateDriveWrite(context, true);
            subGoToSolicitarServicio();
        }
    }

    private void subGoToSolicitarServicio() {
        Intent intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
        // CLEAR_TOP together with finish leaves this screen off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
