/*
 * Lets the user pick a place and hands it back as an activity result. Typing is debounced on a
 * main-thread Handler, and subBuscarDireccion then shows either the stored recent places or the
 * device geocoder's matches. The counter iiBusqueda ensures only the latest search reaches the
 * screen. Favorites and routes come from the local Favorito table through DaoFavorito. Saving a
 * favorite goes to the server first and reaches the table only in subAccDesMensaje, using the bean
 * kept in beanFavoritoGuardar; choosing a place records it as recent in preferences before the
 * screen finishes.
 */
package com.fenlero.client.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;
import com.fenlero.client.activity.adapter.place.AdapterPlacesFavorito;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.bean.BeanMapper;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.ConfiguracionLib;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanGeneric;
import pe.com.renlerel.bean.BeanPlaces;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.http.place.HttpSaveFavoritos;
import pe.com.renlerel.listener.OnItemFavoritoListener;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.Parameters;

/**
 * Busca un lugar para el origen o el destino: la direccion escrita (geocodificador del equipo),
 * los favoritos, las rutas guardadas y los lugares recientes. Devuelve el lugar en
 * "ExtraKeyResponsePlace" (BeanPlaces) o la ruta en "ExtraKeyResponseFavorite" (BeanFavorito) con
 * "ExtraKeyResponsePlaceRuta". La estrella de un reciente lo guarda como favorito y la de un
 * favorito lo quita; mantener pulsado un favorito cambia su nombre e icono.
 */
public class ActSearchPlace extends SDCompactActivity implements OnItemSelectedListener, OnItemFavoritoListener {

    /**
     * Process key of the favorite save; subAccDesMensaje ignores any response with another key.
     */
    private final int PROCESS_SAVE_FAVORITO = 1;
    /**
     * MAX_RESULTADOS caps the geocoder's answers per search, and MAX_RECIENTES caps the stored
     * recent list, with the oldest entries dropping off first.
     */
    private final int MAX_RESULTADOS = 5;
    private final int MAX_RECIENTES = 10;
    /**
     * Preference holding the recent places as a JSON array of BeanFavorito.
     */
    private final String PREF_KEY_RECIENTES = "key_lugaresRecientes";

    @SDBindView(R.id.asp_txv_origen)
    TextView txvOrigen;
    @SDBindView(R.id.asp_edt_buscar)
    EditText edtBuscar;
    @SDBindView(R.id.asp_txv_favoritos)
    TextView txvFavoritos;
    @SDBindView(R.id.asp_rv_favoritos)
    RecyclerView rvFavoritos;
    @SDBindView(R.id.asp_txv_rutas)
    TextView txvRutas;
    @SDBindView(R.id.asp_rv_rutas)
    RecyclerView rvRutas;
    @SDBindView(R.id.asp_txv_lugares)
    TextView txvLugares;
    @SDBindView(R.id.asp_rv_lugares)
    RecyclerView rvLugares;

    /**
     * Each list belongs to one adapter. The code reads their sizes after swap to show or hide the
     * headings, and onItemSelected tells routes apart by membership in lstRutas.
     */
    private final ArrayList<BeanFavorito> lstFavoritos = new ArrayList<>();
    private final ArrayList<BeanFavorito> lstRutas = new ArrayList<>();
    private final ArrayList<BeanFavorito> lstLugares = new ArrayList<>();
    private AdapterPlacesFavorito adapterFavoritos, adapterRutas, adapterLugares;
    /**
     * Holds the favorite whose save request is in flight, read back in subAccDesMensaje; a second
     * star tap before the answer replaces it.
     */
    private BeanFavorito beanFavoritoGuardar;

    /**
     * Runs the debounced search on the main thread, where edtBuscar may be read.
     */
    private final Handler ioHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of the latest search. Each call to subBuscarDireccion takes the next one, and an
     * answer is shown only if its number is still the latest.
     */
    private int iiBusqueda = 0;
    private final Runnable ioBuscar = new Runnable() {
        @Override
        public void run() {
            subBuscarDireccion(edtBuscar.getText().toString().trim());
        }
    };

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_search_place);

        String origen = getIntent().getStringExtra("EXTRA_KEY_PLACE_ORIGEN");
        boolean ocultarOrigen = getIntent().getBooleanExtra("EXTRA_KEY_HIDEN_ORIGWN", false);
        txvOrigen.setText(origen == null ? "" : origen);
        // The origin label shows only when the hide flag is off and a non-empty origin came in.
        txvOrigen.setVisibility(ocultarOrigen || origen == null || origen.isEmpty() ? View.GONE : View.VISIBLE);

        // One adapter class runs in three modes; the activity serves as context and as both the
        // selection and the favorite listener.
        adapterFavoritos = new AdapterPlacesFavorito(AdapterPlacesFavorito.EnumFavorito.FAVORITO, lstFavoritos, this, this, this);
        adapterRutas = new AdapterPlacesFavorito(AdapterPlacesFavorito.EnumFavorito.RUTA, lstRutas, this, this, this);
        adapterLugares = new AdapterPlacesFavorito(AdapterPlacesFavorito.EnumFavorito.RECIENTE, lstLugares, this, this, this);
        subConfigLista(rvFavoritos, adapterFavoritos);
        subConfigLista(rvRutas, adapterRutas);
        subConfigLista(rvLugares, adapterLugares);
        subCargarFavoritos();

        String valueAddress = getIntent().getStringExtra("valueAddress");
        edtBuscar.setText(valueAddress == null ? "" : valueAddress);
        // Puts the cursor after any prefilled text.
        edtBuscar.setSelection(edtBuscar.getText().length());
        edtBuscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels the pending search and schedules a new one, so fast typing
                // runs one search a delay after the last key. With a 500 ms delay, four quick
                // letters give a single search.
                ioHandler.removeCallbacks(ioBuscar);
                ioHandler.postDelayed(ioBuscar, Parameters.busquedaDelay(context));
            }
        });
        // The first search runs at once on the prefilled text; a short text shows the recents.
        subBuscarDireccion(edtBuscar.getText().toString().trim());
    }

    private void subConfigLista(RecyclerView recyclerView, AdapterPlacesFavorito adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    private void subCargarFavoritos() {
        DaoFavorito daoFavorito = new DaoFavorito(this);
        adapterFavoritos.swap(daoFavorito.fnAllFavoritos(false));
        adapterRutas.swap(daoFavorito.fnAllFavoritos(true));
        txvFavoritos.setVisibility(lstFavoritos.isEmpty() ? View.GONE : View.VISIBLE);
        txvRutas.setVisibility(lstRutas.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Con menos letras que el parametro BUSCADOR_CANTIDAD_LETRAS_BUSCAR se muestran los recientes;
     * si no, las direcciones que da el geocodificador. Una respuesta que llega tarde se descarta.
     */
    private void subBuscarDireccion(final String texto) {
        // The number is taken before the branch, so even a switch to the recents outdates any
        // geocoder answer still pending. After searching "avenida" and deleting down to "av", a
        // late "avenida" answer is dropped.
        final int busqueda = ++iiBusqueda;
        // Falls back to the recents when the text is below the minimum letters or the device has
        // no geocoder.
        if (texto.length() < Parameters.busquedaCantidadLetras(context) || !Geocoder.isPresent()) {
            subMostrarLugares(getString(R.string.mp_search_place_recientes), fnRecientes());
            return;
        }
        final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        // From API 33 the geocoder answers through a listener; before that, the blocking call runs
        // on a new thread. Both paths end in subResultados with the same number, and an error
        // gives null, which becomes an empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(texto, MAX_RESULTADOS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> direcciones) {
                    subResultados(busqueda, direcciones);
                }

                @Override
                public void onError(String mensaje) {
                    Log.e(TAG, "subBuscarDireccion: " + mensaje);
                    subResultados(busqueda, null);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Address> direcciones = null;
                try {
                    direcciones = geocoder.getFromLocationName(texto, MAX_RESULTADOS);
                } catch (Exception e) {
                    Log.e(TAG, "subBuscarDireccion: " + e.getMessage());
                }
                subResultados(busqueda, direcciones);
            }
        }).start();
    }

    /**
     * May run off the main thread. The list is built here and only the display is posted to the UI
     * thread, where a stale number or a finishing activity drops it.
     */
    private void subResultados(final int busqueda, List<Address> direcciones) {
        final ArrayList<BeanFavorito> resultados = new ArrayList<>();
        for (Address direccion : direcciones == null ? new ArrayList<Address>() : direcciones) {
            // The name is the first address line when the address has any, else the feature name;
            // the description prefers the sub-locality over the locality.
            String nombre = direccion.getMaxAddressLineIndex() >= 0 ? direccion.getAddressLine(0) : direccion.getFeatureName();
            String descripcion = direccion.getSubLocality() != null ? direccion.getSubLocality() : direccion.getLocality();
            resultados.add(fnLugar(nombre, descripcion, direccion.getLatitude(), direccion.getLongitude()));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (busqueda == iiBusqueda && !isFinishing()) {
                    subMostrarLugares(getString(R.string.mp_search_place_resultados), resultados);
                }
            }
        });
    }

    /**
     * An empty list hides the heading, so a search with no matches leaves the section blank.
     */
    private void subMostrarLugares(String titulo, ArrayList<BeanFavorito> lugares) {
        txvLugares.setText(titulo);
        adapterLugares.swap(lugares);
        txvLugares.setVisibility(lugares.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a place in the origin fields only; nulls become empty strings, and the destination
     * and favorite name stay empty.
     */
    private BeanFavorito fnLugar(String nombre, String descripcion, double latitud, double longitud) {
        BeanFavorito lugar = new BeanFavorito();
        lugar.setNombreOrigen(nombre == null ? "" : nombre);
        lugar.setDescripcionOrigen(descripcion == null ? "" : descripcion);
        lugar.setLatitudOrigen(latitud);
        lugar.setLongitudOrigen(longitud);
        lugar.setNombreDestino("");
        lugar.setDescripcionDestino("");
        lugar.setNombreFavorito("");
        return lugar;
    }

    private ArrayList<BeanFavorito> fnRecientes() {
        String json = SDPreference.fnRead(this, PREF_KEY_RECIENTES);
        // An empty stored string and a null parse result both give an empty list, so callers never
        // receive null.
        ArrayList<BeanFavorito> recientes = json.isEmpty() ? null
                : BeanMapper.<ArrayList<BeanFavorito>>fromJson(json, new TypeToken<ArrayList<BeanFavorito>>() {
        }.getType());
        return recientes == null ? new ArrayList<BeanFavorito>() : recientes;
    }

    /** El lugar elegido va primero entre los recientes, sin repetirse. */
    private void subGuardarReciente(BeanFavorito lugar) {
        ArrayList<BeanFavorito> recientes = fnRecientes();
        // Drops earlier entries with exactly the same coordinates, whatever their names. Walking
        // backwards keeps the indices valid while removing.
        for (int i = recientes.size() - 1; i >= 0; i--) {
            if (recientes.get(i).getLatitudOrigen() == lugar.getLatitudOrigen()
                    && recientes.get(i).getLongitudOrigen() == lugar.getLongitudOrigen()) {
                recientes.remove(i);
            }
        }
        // A fresh copy keeps only the origin fields, so a favorite's id or alias is not stored
        // among the recents.
        recientes.add(0, fnLugar(lugar.getNombreOrigen(), lugar.getDescripcionOrigen(), lugar.getLatitudOrigen(), lugar.getLongitudOrigen()));
        // Trims from the end: with 10 stored, the new entry makes 11 and the oldest is dropped.
        while (recientes.size() > MAX_RECIENTES) {
            recientes.remove(recientes.size() - 1);
        }
        SDPreference.fnWrite(this, PREF_KEY_RECIENTES, BeanMapper.toJson(recientes));
    }

    @Override
    public void onItemSelected(Object item) {
        BeanFavorito lugar = (BeanFavorito) item;
        Intent data = new Intent();
        // A route returns the whole BeanFavorito with the route flag and is not recorded as
        // recent. Anything else is recorded and returned as a BeanPlaces, the form ActReservas
        // reads.
        if (lstRutas.contains(lugar)) {
            data.putExtra("ExtraKeyResponsePlaceRuta", true);
            data.putExtra("ExtraKeyResponseFavorite", BeanMapper.toJson(lugar));
        } else {
            subGuardarReciente(lugar);
            BeanPlaces place = new BeanPlaces();
            place.setNombre(lugar.getNombreOrigen());
            place.setDescripcion(lugar.getDescripcionOrigen());
            place.setLatitud(lugar.getLatitudOrigen());
            place.setLongitud(lugar.getLongitudOrigen());
            data.putExtra("ExtraKeyResponsePlace", BeanMapper.toJson(place));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemFavsUpdate(BeanFavorito bean, boolean add, int position, boolean aliasEdit) {
        // Adding or renaming goes to the server and is stored locally only on success. Removing
        // deletes from the local table alone and reloads both lists.
        if (add || aliasEdit) {
            beanFavoritoGuardar = bean;
            bean.setIdCliente(ApplicationClass.getInstance().getCurrentUsuario().getIdCliente());
            new HttpSaveFavoritos(this, bean, ConfiguracionLib.EnumTypeActivity.SD_COMPACT_ACTIVITY, PROCESS_SAVE_FAVORITO).execute();
        } else {
            new DaoFavorito(this).fnBorrarFavorito(bean.getIdClienteFavorito());
            subCargarFavoritos();
        }
    }

    @Override
    protected void subAccDesMensaje(long process) {
        // Only answers to the favorite save are handled here.
        if (getHttpConexion(process) == null || getHttpConexion(process).getIiProcessKey() != PROCESS_SAVE_FAVORITO) {
            return;
        }
        ConfiguracionLib.EnumServerResponse resultado = getIdHttpResultado(process);
        BeanGeneric beanGeneric = (BeanGeneric) getHttpConexion(process).getHttpResponseObject();
        if ((resultado == ConfiguracionLib.EnumServerResponse.OK_MSG || resultado == ConfiguracionLib.EnumServerResponse.OK_NOMSG)
                && beanGeneric != null) {
            // The server's value must be a decimal integer; it becomes the favorite's local id
            // before the row is written.
            beanFavoritoGuardar.setIdClienteFavorito(Integer.parseInt(beanGeneric.getValue()));
            beanFavoritoGuardar.setFavorito(true);
            new DaoMaestros(this).fnGrabarFavorito(beanFavoritoGuardar);
            subCargarFavoritos();
            SDToast.showToastCustom(this, getString(R.string.mp_act_search_place_fav, beanFavoritoGuardar.getNombreOrigen()));
        } else {
            SDToast.showToastCustom(this, getString(R.string.msg_problema_guardar_favorito));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels a pending search so it never runs on a destroyed screen.
        ioHandler.removeCallbacks(ioBuscar);
        super.onDestroy();
    }

    /** Favoritos y rutas guardados en la tabla Favorito (ruta = 1 para las rutas). */
    private static class DaoFavorito extends DaoMaestros {

        DaoFavorito(Context context) {
            super(context);
        }

        /**
         * Lists favorites (ruta false) or routes (ruta true) in id order, replacing null text
         * fields with empty strings so adapters and copies never see null.
         */
        ArrayList<BeanFavorito> fnAllFavoritos(boolean ruta) {
            ArrayList<BeanFavorito> favoritos = fnListar(BeanFavorito.class, "SELECT * FROM Favorito WHERE ruta = ? ORDER BY idClienteFavorito",
                    String.valueOf(ruta ? Configuracion.DAO_BOOBLEAN_TRUE : Configuracion.DAO_BOOBLEAN_FALSE));
            for (BeanFavorito favorito : favoritos) {
                favorito.setNombreFavorito(favorito.getNombreFavorito() == null ? "" : favorito.getNombreFavorito());
                favorito.setNombreOrigen(favorito.getNombreOrigen() == null ? "" : favorito.getNombreOrigen());
                favorito.setDescripcionOrigen(favorito.getDescripcionOrigen() == null ? "" : favorito.getDescripcionOrigen());
                favorito.setNombreDestino(favorito.getNombreDestino() == null ? "" : favorito.getNombreDestino());
                favorito.setDescripcionDestino(favorito.getDescripcionDestino() == null ? "" : favorito.getDescripcionDestino());
            }
            return favoritos;
        }

        void fnBorrarFavorito(int idClienteFavorito) {
            // Deletes only the local row; the server is not told here.
            db.delete("Favorito", "idClienteFavorito = ?", new String[]{String.valueOf(idClienteFavorito)});
        }
    }
}
