/*
 * Every instance takes the writable database from one static SQLiteOpenHelper, so DAOs built on
 * the same application context share it. Writes go through fnGrabar, which turns each bean into
 * ContentValues with fnValores by matching the bean's JSON keys to the table's columns, and stores
 * the whole list in one transaction. Reads go through fnListar, which rebuilds beans from a stored
 * json column or, through fnFila, from the row's own columns. Single values come from fnTexto, and
 * the typed parameter getters convert them.
 */
package pe.com.renlerel.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pe.com.renlerel.Configuracion;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLComboItem;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMotivoCancelacion;
import pe.com.renlerel.bean.BeanTipoPago;
import pe.com.renlerel.bean.BeanTipoVehiculo;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.bean.zona.BeanZona;
import pe.com.renlerel.bean.zona.BeanZonaPunto;
import pe.com.sielibsdroid.bean.BeanMapper;

/**
 * Local database of the app (renlerel.db). Each column is named after the bean field it holds, so
 * a row is read and written through the bean's JSON; booleans are kept as 1/0. The whole bean
 * stands in a "json" column for the accounts. Tables:
 * <pre>
 * Parametro(codParametro PK, valor)                  GrParametro, read by Parameters
 * TipoServicio(idTipoServicio PK, descripcion)       BeanTipoServicio (DaoTipoServicio)
 * TipoPago(idTipoPago PK, descripcion)               BeanTipoPago
 * TipoVehiculo(idTipoVehiculo PK, descripcion)       BeanTipoVehiculo
 * MotivoCancelacion(idMotivoCancel PK, descripcion)  BeanMotivoCancelacion
 * Favorito(idClienteFavorito PK, idCliente, nombreFavorito, tipoFavorito, favorito, ruta, nombreOrigen,
 *          descripcionOrigen, latitudOrigen, longitudOrigen, nombreDestino, descripcionDestino,
 *          latitudDestino, longitudDestino)          BeanFavorito
 * LugarFavorito(nombre, descripcion, latitud, longitud)    BeanPlaces
 * Zona(idZona PK), ZonaPunto(idZona, latitud, longitud)   BeanZona, BeanZonaPunto (polygon in row order)
 * Contacto(idContacto PK, nombre, telefono, fotoContacto)          BeanContacto (trusted contacts)
 * CamposXMLCombo(codigo, descripcion), CamposXMLComboItem(codigoCombo, codigo, descripcion),
 * CamposXMLTexto(codigo, descripcion)                dynamic form fields (BeanCamposXML*)
 * ClienteUsuario(idCliente PK, email, activo, json)  BeanClienteUsuario, one active account
 * </pre>
 * The server sends master data as SQL for these tables (lstQueryMaestro, one statement each),
 * run as given by fnExecuteSqlBatch.
 */
public class DaoMaestros {

    /**
     * Called with the exception after it is logged, and only when the caller passed a listener, by
     * fnExecuteSqlBatch and fnGrabarClienteApp.
     */
    public interface INotifyError {
        void sendError(Exception e);
    }

    /**
     * onCreate runs these in order, and SQLiteOpenHelper calls onCreate only when renlerel.db is
     * first created, so editing these statements leaves existing databases unchanged.
     */
    private static final String[] TABLAS = {
            "CREATE TABLE Parametro (codParametro TEXT PRIMARY KEY, valor TEXT)",
            "CREATE TABLE TipoServicio (idTipoServicio INTEGER PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE TipoPago (idTipoPago INTEGER PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE TipoVehiculo (idTipoVehiculo INTEGER PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE MotivoCancelacion (idMotivoCancel INTEGER PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE Favorito (idClienteFavorito INTEGER PRIMARY KEY, idCliente INTEGER, nombreFavorito TEXT,"
                    + " tipoFavorito INTEGER, favorito INTEGER, ruta INTEGER, nombreOrigen TEXT, descripcionOrigen TEXT,"
                    + " latitudOrigen REAL, longitudOrigen REAL, nombreDestino TEXT, descripcionDestino TEXT,"
                    + " latitudDestino REAL, longitudDestino REAL)",
            "CREATE TABLE LugarFavorito (nombre TEXT, descripcion TEXT, latitud REAL, longitud REAL)",
            "CREATE TABLE Zona (idZona INTEGER PRIMARY KEY)",
            "CREATE TABLE ZonaPunto (idZona INTEGER, latitud REAL, longitud REAL)",
            "CREATE TABLE Contacto (idContacto INTEGER PRIMARY KEY, nombre TEXT, telefono TEXT, fotoContacto TEXT)",
            "CREATE TABLE CamposXMLCombo (codigo TEXT PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE CamposXMLComboItem (codigoCombo TEXT, codigo TEXT, descripcion TEXT, PRIMARY KEY (codigoCombo, codigo))",
            "CREATE TABLE CamposXMLTexto (codigo TEXT PRIMARY KEY, descripcion TEXT)",
            "CREATE TABLE ClienteUsuario (idCliente INTEGER PRIMARY KEY, email TEXT, activo INTEGER, json TEXT)"};

    /** Tables refilled by a master download (BeanDescMaestros). */
    private static final String[] MAESTROS = {"Parametro", "TipoServicio", "TipoPago", "MotivoCancelacion",
            "Favorito", "LugarFavorito", "CamposXMLCombo", "CamposXMLComboItem", "CamposXMLTexto"};

    /**
     * Integer columns that fnFila turns back into booleans on read. Any boolean field is written
     * as 1/0 constants, but a column not listed here is read back as a number.
     */
    private static final List<String> BOOLEANOS = Arrays.asList("favorito", "ruta");

    /**
     * Shared by all instances and changed only inside the synchronized fnBaseDatos; helperContext
     * records the context the helper was built with.
     */
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    protected final SQLiteDatabase db;

    public DaoMaestros(Context context) {
        db = fnBaseDatos(context);
    }

    /**
     * Builds the helper on first use, or when a different application context object arrives, and
     * then opens the database. It is synchronized so that two threads cannot build two helpers at
     * once.
     */
    private static synchronized SQLiteDatabase fnBaseDatos(Context context) {
        // The static field keeps the application context; the given context is used only when
        // getApplicationContext returns null.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (helper == null || helperContext != app) {
            helperContext = app;
            helper = new SQLiteOpenHelper(app, "renlerel.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase database) {
                    for (String tabla : TABLAS) {
                        database.execSQL(tabla);
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                }
            };
        }
        // SQLiteOpenHelper hands back the database it already has open, so later constructions
        // reuse one connection. The first call creates the file and runs onCreate.
        return helper.getWritableDatabase();
    }

    // ---- generic row <-> bean ----

    protected boolean fnGrabar(String tabla, List<?> lista) {
        // A null list writes nothing and reports success. An empty list commits an empty
        // transaction and also returns true.
        if (lista == null) {
            return true;
        }
        // One transaction covers the whole list. If any item throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row written so far.
        db.beginTransaction();
        try {
            for (Object item : lista) {
                // With CONFLICT_REPLACE, an existing primary key has its row replaced whole, so
                // columns missing from the ContentValues become NULL; in a list with duplicate
                // keys, the last one wins. Tables without a key, such as LugarFavorito, just gain
                // rows.
                db.insertWithOnConflict(tabla, null, fnValores(tabla, item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            if (Configuracion.LOG_DB_WRITE) {
                Log.i(getClass().getSimpleName(), tabla + ": " + lista.size() + " filas");
            }
            return true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "fnGrabar " + tabla + ": " + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the table's columns are filled. Bean fields without a column are dropped, and a column
     * the bean lacks, or whose value is null, an object or an array, is not put at all.
     */
    private ContentValues fnValores(String tabla, Object bean) {
        JsonObject json = JsonParser.parseString(BeanMapper.toJson(bean)).getAsJsonObject();
        ContentValues values = new ContentValues();
        // The LIMIT 0 query returns no rows, only the column names of the table.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + tabla + " LIMIT 0", null)) {
            for (String columna : cursor.getColumnNames()) {
                // The json column takes the whole bean minus lstQueryMaestro; fnListar later
                // rebuilds ClienteUsuario beans from it.
                if (columna.equals("json")) {
                    json.remove("lstQueryMaestro");
                    values.put(columna, json.toString());
                } else if (json.has(columna) && json.get(columna).isJsonPrimitive()) {
                    JsonPrimitive valor = json.getAsJsonPrimitive(columna);
                    // Booleans become DAO_BOOBLEAN_TRUE or DAO_BOOBLEAN_FALSE. Numbers and text go
                    // in as strings, and SQLite affinity stores numeric text in INTEGER or REAL
                    // columns as numbers; for example, "3.5" in latitud is stored as 3.5.
                    if (valor.isBoolean()) {
                        values.put(columna, valor.getAsBoolean() ? Configuracion.DAO_BOOBLEAN_TRUE : Configuracion.DAO_BOOBLEAN_FALSE);
                    } else {
                        values.put(columna, valor.getAsString());
                    }
                }
            }
        }
        return values;
    }

    /**
     * Binds args to the ? marks in order and maps every row to clase. An empty result gives an
     * empty list, not null.
     */
    protected <T> ArrayList<T> fnListar(Class<T> clase, String sql, String... args) {
        ArrayList<T> lista = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            // When the query selects a json column, each bean comes from that text alone.
            // Otherwise fnFila builds the JSON from the row, so column names must match the bean's
            // field names.
            int columnaJson = cursor.getColumnIndex("json");
            while (cursor.moveToNext()) {
                String json = columnaJson >= 0 ? cursor.getString(columnaJson) : fnFila(cursor).toString();
                lista.add(BeanMapper.fromJson(json, clase));
            }
        }
        return lista;
    }

    /**
     * NULL and BLOB cells fall to default and are left out of the JSON, so the row gives the bean
     * no value for them.
     */
    private JsonObject fnFila(Cursor cursor) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String columna = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    // For example, favorito stored as DAO_BOOBLEAN_TRUE reads back as true, any
                    // other integer in it as false, and idCliente 42 as the number 42.
                    if (BOOLEANOS.contains(columna)) {
                        json.addProperty(columna, cursor.getInt(i) == Configuracion.DAO_BOOBLEAN_TRUE);
                    } else {
                        json.addProperty(columna, cursor.getLong(i));
                    }
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    json.addProperty(columna, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    json.addProperty(columna, cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        return json;
    }

    /** First column of the first row, or "" when there is none. */
    protected String fnTexto(String sql, String... args) {
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }

    /**
     * Returns null for an empty list, so the account lookups below give null when no row matches.
     */
    private static <T> T fnPrimero(List<T> lista) {
        return lista.isEmpty() ? null : lista.get(0);
    }

    // ---- master data ----

    public boolean fnExecuteSqlBatch(List<String> lstQuery, INotifyError notifyError) {
        // A null list runs nothing and reports success.
        if (lstQuery == null) {
            return true;
        }
        // All statements share one transaction, so the first one that throws stops the loop and
        // rolls back those already run.
        db.beginTransaction();
        try {
            for (String query : lstQuery) {
                // execSQL runs a single statement per call, so each entry must hold exactly one.
                db.execSQL(query);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "fnExecuteSqlBatch: " + e.getMessage());
            if (notifyError != null) {
                notifyError.sendError(e);
            }
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes the rows of the MAESTROS tables outside any transaction. TipoVehiculo, Zona,
     * ZonaPunto, Contacto and ClienteUsuario keep their rows.
     */
    public void fnBorrarDatosBD() {
        for (String tabla : MAESTROS) {
            db.delete(tabla, null, null);
        }
    }

    /**
     * Returns "" when the key is missing or its valor is NULL.
     */
    public String fnGetParameterFromMaster(String key) {
        return fnTexto("SELECT valor FROM Parametro WHERE codParametro = ?", key);
    }

    public boolean fnGetParameterFromMasterBoolean(String key) {
        // After trimming, only "1" or "true" in any case counts. For example, " TRUE " gives true,
        // while "yes" or a missing key gives false.
        String value = fnGetParameterFromMaster(key).trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    /**
     * A missing key reads as "", which fails to parse and returns defaultValue, as "1.5" does; "
     * 12 " gives 12.
     */
    public int fnObtnerParametroInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(fnGetParameterFromMaster(key).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String fnObtnerParametroString(String key) {
        return fnGetParameterFromMaster(key);
    }

    /**
     * Inserts or replaces the row of codParametro; the result is true unless insertWithOnConflict
     * returns -1.
     */
    public boolean fnUpdateParameterFromMaster(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("codParametro", key);
        values.put("valor", value);
        return db.insertWithOnConflict("Parametro", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public boolean fnGrabarParametro(List<?> lista) {
        return fnGrabar("Parametro", lista);
    }

    public boolean fnGrabarMotivoCancelacion(List<?> lista) {
        return fnGrabar("MotivoCancelacion", lista);
    }

    public ArrayList<BeanMotivoCancelacion> fnAllMotivoCancelacion() {
        return fnListar(BeanMotivoCancelacion.class, "SELECT * FROM MotivoCancelacion ORDER BY idMotivoCancel");
    }

    public boolean fnGrabarTipoPago(List<?> lista) {
        return fnGrabar("TipoPago", lista);
    }

    public List<BeanTipoPago> fnAllTipoPago() {
        return fnListar(BeanTipoPago.class, "SELECT * FROM TipoPago ORDER BY idTipoPago");
    }

    public String fnNameTipoPago(int idTipoPago) {
        return fnTexto("SELECT descripcion FROM TipoPago WHERE idTipoPago = ?", String.valueOf(idTipoPago));
    }

    public List<BeanTipoVehiculo> fnAllTipoVehiculo() {
        return fnListar(BeanTipoVehiculo.class, "SELECT * FROM TipoVehiculo ORDER BY idTipoVehiculo");
    }

    public boolean fnGrabarLugaresFavorito(List<?> lista) {
        return fnGrabar("LugarFavorito", lista);
    }

    public boolean fnGrabarFavAll(List<?> lista) {
        return fnGrabar("Favorito", lista);
    }

    public boolean fnGrabarFavorito(BeanFavorito favorito) {
        return fnGrabar("Favorito", Collections.singletonList(favorito));
    }

    /** The client's trusted contacts as the server lists them, in place of those kept. */
    public boolean fnGrabarContactosConfianza(List<?> lista) {
        // The delete runs outside fnGrabar's transaction. A null list therefore leaves Contacto
        // empty yet returns true, and a failed write also leaves it empty.
        db.delete("Contacto", null, null);
        return fnGrabar("Contacto", lista);
    }

    public List<BeanContacto> fnAllContactosConfianza() {
        return fnListar(BeanContacto.class, "SELECT * FROM Contacto ORDER BY idContacto");
    }

    public List<BeanZona> fnAllZonas() {
        return fnListar(BeanZona.class, "SELECT * FROM Zona ORDER BY idZona");
    }

    public ArrayList<BeanZonaPunto> fnAllZonasPuntos(int idZona) {
        // ZonaPunto has no key, so ordering by rowid keeps the insertion order of the points,
        // which is the polygon's order.
        return fnListar(BeanZonaPunto.class, "SELECT * FROM ZonaPunto WHERE idZona = ? ORDER BY rowid", String.valueOf(idZona));
    }

    public boolean fnGrabarCamposXMLCombo(List<?> lista) {
        return fnGrabar("CamposXMLCombo", lista);
    }

    public boolean fnGrabarCamposXMLComboItem(List<?> lista) {
        return fnGrabar("CamposXMLComboItem", lista);
    }

    public boolean fnGrabarCamposXMLTexto(List<?> lista) {
        return fnGrabar("CamposXMLTexto", lista);
    }

    public List<BeanCamposXMLTexto> fnAllCamposDinamicosXMLTexto() {
        return fnListar(BeanCamposXMLTexto.class, "SELECT * FROM CamposXMLTexto");
    }

    public List<BeanCamposXMLCombo> fnAllCamposDinamicosXMLCombo() {
        return fnListar(BeanCamposXMLCombo.class, "SELECT * FROM CamposXMLCombo");
    }

    /** Items of the combos, each under the codigoCombo it belongs to. */
    public List<BeanCamposXMLComboItem> fnAllCamposDinamicosXMLFiltroCombo() {
        return fnListar(BeanCamposXMLComboItem.class, "SELECT * FROM CamposXMLComboItem");
    }

    // ---- accounts ----

    /** Keeps the client as the only (active) account. */
    public boolean fnGrabarClienteApp(BeanClienteUsuario cliente, INotifyError notifyError) {
        try {
            // The delete and the insert are separate steps with no transaction. If the insert
            // throws, the catch reports it and the table holds no account.
            db.delete("ClienteUsuario", null, null);
            ContentValues values = fnValores("ClienteUsuario", cliente);
            // Set after fnValores, this overrides any activo value the bean's JSON carries;
            // insertOrThrow turns a failed insert into an exception for notifyError.
            values.put("activo", Configuracion.DAO_BOOBLEAN_TRUE);
            return db.insertOrThrow("ClienteUsuario", null, values) != -1;
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "fnGrabarClienteApp: " + e.getMessage());
            if (notifyError != null) {
                notifyError.sendError(e);
            }
            return false;
        }
    }

    /** Adds or replaces one of several accounts; fnSetClienteActivo picks the active one. */
    public boolean fnGrabarClienteAlo(BeanClienteUsuario cliente) {
        // A replace on an existing idCliente rewrites the whole row. activo becomes NULL unless
        // the bean's JSON carries it, so the account counts as inactive until fnSetClienteActivo
        // runs.
        return fnGrabar("ClienteUsuario", Collections.singletonList(cliente));
    }

    public void fnSetClienteActivo(int idCliente) {
        // One UPDATE sets activo to 1 for idCliente and to 0 for every other row. An id with no
        // row leaves all accounts inactive.
        db.execSQL("UPDATE ClienteUsuario SET activo = CASE WHEN idCliente = ? THEN 1 ELSE 0 END", new Object[]{idCliente});
    }

    public BeanClienteUsuario fnListarClienteApp() {
        // There is no WHERE or ORDER BY, so with several accounts the row returned is whichever
        // SQLite yields first. After fnGrabarClienteApp only one row exists.
        return fnPrimero(fnListar(BeanClienteUsuario.class, "SELECT json FROM ClienteUsuario"));
    }

    public BeanClienteUsuario fnObtenerClienteActivo() {
        // Returns null when no row has activo = 1, for example after fnBorrarCliente removes the
        // active account.
        return fnPrimero(fnListar(BeanClienteUsuario.class, "SELECT json FROM ClienteUsuario WHERE activo = 1"));
    }

    public ArrayList<BeanClienteUsuario> fnListarClientesAlo() {
        return fnListar(BeanClienteUsuario.class, "SELECT json FROM ClienteUsuario");
    }

    public BeanClienteUsuario fnObtenerClienteByEmail(String email) {
        // Matches the email column exactly; that column is filled from the bean's email field on
        // write.
        return fnPrimero(fnListar(BeanClienteUsuario.class, "SELECT json FROM ClienteUsuario WHERE email = ?", email));
    }

    public void fnBorrarCliente(int idCliente) {
        db.delete("ClienteUsuario", "idCliente = ?", new String[]{String.valueOf(idCliente)});
    }

    public void fnActualizarCliente(BeanClienteUsuario cliente) {
        // update changes only the columns present in the ContentValues, so a column the bean lacks
        // keeps its stored value, unlike the replace in fnGrabarClienteAlo. If idCliente has no
        // row, nothing changes.
        db.update("ClienteUsuario", fnValores("ClienteUsuario", cliente), "idCliente = ?",
                new String[]{String.valueOf(cliente.getIdCliente())});
    }

    public void fnActualizarClienteIMEI(BeanClienteUsuario cliente) {
        fnActualizarCliente(cliente);
    }
}
