/*
 * Collects a reservation and sends it to the server. subSetControles fills the pickers with either
 * the earliest allowed time or the reservation passed in. Taps on origin or destination open
 * ActSearchPlace, and onActivityResult copies the chosen place into beanReserva. The reserve
 * button checks the places and the time, stamps user and booking fields on that same bean and
 * sends it with HttpGuardarReserva, whose outcome arrives in subAccDesMensaje.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDDateTime;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialog;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.bean.BeanServicioDet;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.reserva.HttpGuardarReserva;
import pe.com.renlerel.util.Parameters;

/**
 * Makes a reservation: origin and destination chosen in ActSearchPlace, date and hour at least
 * the parameter's minimum minutes ahead, and an observation. With the extra EXTRA_KEY_RESERVA
 * (a reservation of the list, BeanServicioDet JSON) it changes that reservation instead, and
 * ends with RESULT_OK.
 */
public class ActReservas extends SDCompactActivity {

    public static final String EXTRA_KEY_RESERVA = "EXTRA_KEY_RESERVA";
    /**
     * Process key of the save request, checked back through subAccDesMensaje; it shares the value
     * 1 with REQUEST_CODE_ORIGEN, but the two travel on separate channels.
     */
    private final int PROCESS_GUARDAR_RESERVA = 1;
    /**
     * Request codes tell onActivityResult which end of the trip the returned place fills.
     */
    private final int REQUEST_CODE_ORIGEN = 1;
    private final int REQUEST_CODE_DESTINO = 2;

    @SDBindView(R.id.ar_txv_origen)
    TextView txvOrigen;
    @SDBindView(R.id.ar_txv_destino)
    TextView txvDestino;
    @SDBindView(R.id.ar_dtp_fecha)
    DatePicker dtpFecha;
    @SDBindView(R.id.ar_tmp_hora)
    TimePicker tmpHora;
    @SDBindView(R.id.ar_edt_observacion)
    EditText edtObservacion;
    @SDBindView(R.id.ar_btn_reservar)
    Button btnReservar;

    /**
     * The bean being built or edited. It is replaced by the parsed extra when editing, filled by
     * place picks and sent as a whole, so fields not touched here keep the values the extra
     * carried.
     */
    private BeanServicioDet beanReserva = new BeanServicioDet();

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_reservas);
        setCompactToolbar(R.id.ar_toolbar, true);
        getSupportActionBar().setTitle(R.string.mp_dlg_button_reservar);

        Calendar calendar = Calendar.getInstance();
        // Default start is now plus the minimum minutes: a minimum of 60 at 10:15 puts the pickers
        // at 11:15.
        calendar.setTime(SDDateTime.getCurrentDateAddMinutes(Parameters.minutosMinimoReserva(this)));
        String json = getIntent().getStringExtra(EXTRA_KEY_RESERVA);
        if (json != null) {
            beanReserva = BeanMapper.fromJson(json, BeanServicioDet.class);
            txvOrigen.setText(beanReserva.getDirOrigen());
            txvDestino.setText(beanReserva.getDirDestino());
            edtObservacion.setText(beanReserva.getObservacion());
            try {
                // This is the same pattern subHttpGuardarReserva writes, so a reservation saved
                // here reads back to the minute it was booked for.
                calendar.setTimeInMillis(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US)
                        .parse(beanReserva.getDtfechaServicio()).getTime());
            } catch (Exception e) {
                // a reservation without a readable date starts at the earliest one
            }
        }
        // Calendar.MONTH and DatePicker both count months from zero, so there is no offset here;
        // the +1 is added only when the date is formatted for sending.
        dtpFecha.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        tmpHora.setIs24HourView(true);
        tmpHora.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        tmpHora.setMinute(calendar.get(Calendar.MINUTE));

        txvOrigen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subBuscarLugar(true);
            }
        });
        txvDestino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subBuscarLugar(false);
            }
        });
        btnReservar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardHide();
                subHttpGuardarReserva();
            }
        });
    }

    private void subBuscarLugar(boolean origen) {
        Intent intent = new Intent(this, ActSearchPlace.class);
        // For the origin, the search screen gets an empty text and the hide flag, so no origin
        // label shows there; for the destination it shows the current origin. The origin
        // coordinates go as strings in either case.
        intent.putExtra("EXTRA_KEY_PLACE_ORIGEN", origen ? "" : beanReserva.getDirOrigen());
        intent.putExtra("EXTRA_KEY_HIDEN_ORIGWN", origen);
        intent.putExtra("EXTRA_KEY_LATITUD", "" + beanReserva.getOrigenLatitud());
        intent.putExtra("EXTRA_KEY_LONGITUD", "" + beanReserva.getOrigenLongitud());
        // An empty search text makes ActSearchPlace open on the recent places.
        intent.putExtra("valueAddress", "");
        startActivityForResult(intent, origen ? REQUEST_CODE_ORIGEN : REQUEST_CODE_DESTINO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or a route pick, leaves the reservation unchanged, because a route comes back
        // under ExtraKeyResponseFavorite and not under this key.
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("ExtraKeyResponsePlace") == null) {
            return;
        }
        BeanPlaces place = BeanMapper.fromJson(data.getStringExtra("ExtraKeyResponsePlace"), BeanPlaces.class);
        if (requestCode == REQUEST_CODE_ORIGEN) {
            // The place goes into both the M-prefixed fields and the Dir fields; validation reads
            // getDirOrigen and the label shows the name.
            beanReserva.setMOrigenDireccion(place.getNombre());
            beanReserva.setMOrigenDistrito(place.getDescripcion());
            beanReserva.setMOrigenLatitud(place.getLatitud());
            beanReserva.setMOrigenLongitud(place.getLongitud());
            beanReserva.setDirOrigen(place.getNombre());
            beanReserva.setDirOrigenDistrito(place.getDescripcion());
            beanReserva.setOrigenLatitud(place.getLatitud());
            beanReserva.setOrigenLongitud(place.getLongitud());
            txvOrigen.setText(place.getNombre());
        } else if (requestCode == REQUEST_CODE_DESTINO) {
            beanReserva.setMDestinoDireccion(place.getNombre());
            beanReserva.setMDestinoDistrito(place.getDescripcion());
            beanReserva.setMDestinoLatitud(place.getLatitud());
            beanReserva.setMDestinoLongitud(place.getLongitud());
            beanReserva.setDirDestino(place.getNombre());
            beanReserva.setDirDestinoDistrito(place.getDescripcion());
            beanReserva.setDestinoLatitud(place.getLatitud());
            beanReserva.setDestinoLongitud(place.getLongitud());
            txvDestino.setText(place.getNombre());
        }
    }

    private void subHttpGuardarReserva() {
        // Checks run in the order origin, destination, time; the first that fails shows its
        // message and nothing is sent.
        if (beanReserva.getDirOrigen() == null || beanReserva.getDirOrigen().isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.msg_lugar_origen_no_vacio));
            return;
        }
        if (beanReserva.getDirDestino() == null || beanReserva.getDirDestino().isEmpty()) {
            SDDialog.showAlertDialog(this, getString(R.string.msg_lugar_destino_no_vacio));
            return;
        }
        int minutos = Parameters.minutosMinimoReserva(this);
        // Day 5, picker month 2 and 14:07 give "05/03/" for the date part and " 14:07:59" for the
        // time; the seconds are always 59.
        String fecha = String.format(Locale.US, "%02d/%02d/%04d %02d:%02d:59", dtpFecha.getDayOfMonth(), dtpFecha.getMonth() + 1,
                dtpFecha.getYear(), tmpHora.getHour(), tmpHora.getMinute());
        // The save goes on only when SDDateTime.Before holds for now plus the minimum against the
        // chosen time. The minimum is read again here, so it applies at the moment of tapping.
        if (!SDDateTime.Before(SDDateTime.getCurrentStringDateAddMinutes(minutos), SDDateTime.FORMAT.DEFAULT_FORMAT_24H,
                fecha, SDDateTime.FORMAT.DEFAULT_FORMAT_24H)) {
            // The placeholder text in the message is replaced by the minute count, for example 60.
            SDToast.showToastCustom(this, getString(R.string.mp_solicicar_servicio_horas_minimas)
                    .replace(getString(R.string.mp_solicicar_servicio_valor_remplazar), String.valueOf(minutos)));
            return;
        }
        // Needs a logged-in user, since its id, company, phone and email are read without a null
        // check.
        BeanClienteUsuario usuario = ApplicationClass.getInstance().getCurrentUsuario();
        beanReserva.setIdCliente(usuario.getIdCliente());
        beanReserva.setIdEmpresa(usuario.getIdEmpresa());
        beanReserva.setIdCompany(ApplicationClass.getInstance().getGrupoNegocio());
        beanReserva.setTelefono(usuario.getCelular());
        beanReserva.setCreacionUsuario(usuario.getEmail());
        beanReserva.setModificoUsuario(usuario.getEmail());
        beanReserva.setModoReserva(Configuracion.SERVICIO_TIPO_SMARTPHONE);
        beanReserva.setAnticipada(true);
        beanReserva.setAnticipadoAlMomento(false);
        beanReserva.setDtfechaServicio(fecha);
        beanReserva.setObservacion(edtObservacion.getText().toString().trim());
        // A payment type of 0 counts as unset and falls back to the first stored type. It stays 0
        // when none is stored, and an edited reservation keeps its own nonzero type.
        List<BeanTipoPago> tiposPago = new DaoMaestros(this).fnAllTipoPago();
        if (beanReserva.getIdTipoPago() == 0 && !tiposPago.isEmpty()) {
            beanReserva.setIdTipoPago(tiposPago.get(0).getIdTipoPago());
        }
        // The answer comes back through subAccDesMensaje under PROCESS_GUARDAR_RESERVA.
        new HttpGuardarReserva(this, beanReserva, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_GUARDAR_RESERVA).execute();
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // OK_NOMSG shows the created message and falls through into OK_MSG, so both end with
        // RESULT_OK and finish. ERROR_NOMSG shows a retry message, and any other result keeps the
        // screen open with no action here.
        switch (getIdHttpResultado(process)) {
            case OK_NOMSG:
                SDToast.showToastCustom(this, getString(R.string.mp_registrar_servicio_reserva_creada));
            case OK_MSG:
                setResult(RESULT_OK);
                finish();
                break;
            case ERROR_NOMSG:
                SDToast.showToastCustom(this, getString(R.string.msg_lo_sentimos_intente_nuevamente));
                break;
            default:
                break;
        }
    }
}
