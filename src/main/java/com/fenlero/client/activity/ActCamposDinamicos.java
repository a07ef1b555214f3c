/*
 * Builds a form at run time from the master tables, with one EditText per text field and one
 * Spinner per combo field, each under a label and filled from the XML saved on the last visit.
 * Three lists record each field in the order it was added: its code, its input view and, for
 * combos, its item list. fnXml walks these lists to build the XML, and subGuardar stores that XML
 * and then acts on the launch mode. subSetControles must run first, because it fills the lists
 * that fnXml reads.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pe.com.sielibsdroid.actividad.SDCompactActivity;
import pe.com.sielibsdroid.binder.SDBindView;
import pe.com.sielibsdroid.util.SDPreference;
import pe.com.sielibsdroid.view.SDToast;
import pe.com.renlerel.bean.BeanCamposXMLCombo;
import pe.com.renlerel.bean.BeanCamposXMLComboItem;
import pe.com.renlerel.bean.BeanCamposXMLTexto;
import pe.com.renlerel.dao.DaoMaestros;
import pe.com.renlerel.util.Util;

/**
 * Campos dinamicos de la empresa (textos y listas de los maestros). Los valores se guardan como XML
 * {@code <campos><d e="CODIGO" t="VALOR"/>...</campos>} y llenan la pantalla la vez siguiente.
 * Segun el extra "CamposDinamicos": "guardarServicio" devuelve el XML en
 * "EXTRA_KEY_CAMPOS_DINAMICOS_DATA"; "registrarUsuario" sigue a la pantalla de solicitar servicio;
 * "solicitarServicio" solo guarda.
 */
public class ActCamposDinamicos extends SDCompactActivity {

    /**
     * Preference key for the last saved XML. It is read when the screen is built and overwritten
     * on every save, whatever the mode.
     */
    private final String PREF_KEY_CAMPOS_DINAMICOS = "key_camposDinamicosXml";

    @SDBindView(R.id.acd_lyt_campos)
    LinearLayout lytCampos;
    @SDBindView(R.id.acd_btn_guardar)
    Button btnGuardar;

    /**
     * Entry i of this list and the two lists below it all describe the same field, because
     * subAgregarCampo appends to all three at once.
     */
    private final List<String> lstCodigos = new ArrayList<>();
    private final List<View> lstCampos = new ArrayList<>();
    /**
     * Holds null for text fields, so only entries whose view is a Spinner are ever read from it.
     */
    private final List<List<BeanCamposXMLComboItem>> lstItemsCombo = new ArrayList<>();

    @Override
    protected void subSetControles() {
        setContentView(R.layout.activity_campos_dinamicos);
        setTitle(R.string.mp_campos_dinamicos_title);

        String xml = SDPreference.fnRead(this, PREF_KEY_CAMPOS_DINAMICOS);
        // An empty stored string means nothing has been saved yet. Otherwise the XML is read as
        // elements "d", with the code in attribute "e" and the value in "t".
        HashMap<String, String> valores = xml.isEmpty() ? null : Util.fnXmlFromHashMap(xml, "d", "e", "t");
        // A null parse result becomes an empty map, so the lookups below never run on null.
        if (valores == null) {
            valores = new HashMap<>();
        }

        DaoMaestros daoMaestros = new DaoMaestros(this);
        for (BeanCamposXMLTexto texto : daoMaestros.fnAllCamposDinamicosXMLTexto()) {
            EditText edtCampo = new EditText(this);
            // A code that is missing from the saved map gives an empty box.
            edtCampo.setText(valores.containsKey(texto.getCodigo()) ? valores.get(texto.getCodigo()) : "");
            subAgregarCampo(texto.getCodigo(), texto.getDescripcion(), edtCampo, null);
        }
        // All combo items are read once here and then split per combo by getCodigoCombo in the
        // loop below.
        List<BeanCamposXMLComboItem> items = daoMaestros.fnAllCamposDinamicosXMLFiltroCombo();
        for (BeanCamposXMLCombo combo : daoMaestros.fnAllCamposDinamicosXMLCombo()) {
            List<BeanCamposXMLComboItem> itemsCombo = new ArrayList<>();
            List<String> descripciones = new ArrayList<>();
            int seleccion = 0;
            for (BeanCamposXMLComboItem item : items) {
                if (combo.getCodigo().equals(item.getCodigoCombo())) {
                    // The size is read before the add, so it is the position the item is about to
                    // take. If the saved code matches this combo's third item, the size is 2 and
                    // the Spinner opens on position 2. With no match it stays 0, the first item,
                    // and with duplicate codes the last match wins.
                    if (item.getCodigo().equals(valores.get(combo.getCodigo()))) {
                        seleccion = itemsCombo.size();
                    }
                    itemsCombo.add(item);
                    descripciones.add(item.getDescripcion());
                }
            }
            Spinner spnCampo = new Spinner(this);
            // descripciones and itemsCombo are filled in step, so Spinner position p is always
            // itemsCombo.get(p), which fnXml relies on.
            spnCampo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, descripciones));
            spnCampo.setSelection(seleccion);
            subAgregarCampo(combo.getCodigo(), combo.getDescripcion(), spnCampo, itemsCombo);
        }

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subGuardar();
            }
        });
    }

    /**
     * Adds the label, then the input view, to the layout, and appends the field to the three lists
     * at the same index.
     */
    private void subAgregarCampo(String codigo, String descripcion, View campo, List<BeanCamposXMLComboItem> itemsCombo) {
        TextView txvNombre = new TextView(this);
        txvNombre.setText(descripcion);
        lytCampos.addView(txvNombre);
        lytCampos.addView(campo);
        lstCodigos.add(codigo);
        lstCampos.add(campo);
        lstItemsCombo.add(itemsCombo);
    }

    private String fnXml() {
        StringBuilder xml = new StringBuilder("<campos>");
        for (int i = 0; i < lstCodigos.size(); i++) {
            String valor;
            // Spinners are picked out by type, and every other view is read as an EditText.
            if (lstCampos.get(i) instanceof Spinner) {
                int posicion = ((Spinner) lstCampos.get(i)).getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when nothing is selected, for example for a
                // combo with no items, and that gives an empty value.
                valor = posicion < 0 ? "" : lstItemsCombo.get(i).get(posicion).getCodigo();
            } else {
                valor = ((EditText) lstCampos.get(i)).getText().toString().trim();
            }
            // htmlEncode escapes quotes, ampersands and angle brackets, so a typed value such as
            // a"b cannot end the attribute early.
            xml.append("<d e=\"").append(TextUtils.htmlEncode(lstCodigos.get(i)))
                    .append("\" t=\"").append(TextUtils.htmlEncode(valor)).append("\"/>");
        }
        return xml.append("</campos>").toString();
    }

    private void subGuardar() {
        String xml = fnXml();
        // The XML is stored before the mode is checked, so every mode keeps the values for the
        // next visit.
        SDPreference.fnWrite(this, PREF_KEY_CAMPOS_DINAMICOS, xml);
        String modo = getIntent().getStringExtra("CamposDinamicos");
        // A missing extra gives a null mode, which falls through to the toast branch.
        if ("guardarServicio".equals(modo)) {
            Intent data = new Intent();
            data.putExtra("EXTRA_KEY_CAMPOS_DINAMICOS_DATA", xml);
            setResult(RESULT_OK, data);
        } else if ("registrarUsuario".equals(modo)) {
            Intent intent = new Intent(this, ApplicationClass.getInstance().flujoServiceBeforeCreate());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            SDToast.showToastCustom(this, getString(R.string.mp_campos_dinamicos_guardados));
        }
        // The screen closes in every mode, after the result or the next screen has been set.
        finish();
    }

    @Override
    protected void subAccDesMensaje(long id) {
    }
}
