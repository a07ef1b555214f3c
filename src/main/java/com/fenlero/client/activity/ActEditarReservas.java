/*
 * Reuses ActMisReservas for the list and its loading, then adds its own title and a tap handler.
 * The tapped reservation goes to ActReservas as JSON, and a RESULT_OK reply calls
 * subHttpListarReservas again, whose answer replaces reservas and the rows.
 */
package com.fenlero.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenlero.client.R;

import pe.com.sielibsdroid.bean.BeanMapper;

/**
 * The reservations of ActMisReservas; a tapped one opens in ActReservas to be changed, and the
 * list is read again when it was saved.
 */
public class ActEditarReservas extends ActMisReservas {

    private final int REQUEST_CODE_EDITAR = 1;

    @Override
    protected void subSetControles() {
        super.subSetControles();
        getSupportActionBar().setTitle(R.string.mp_menu_editar_reservas);
        lstItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActEditarReservas.this, ActReservas.class);
                // The row position indexes reservas directly, because ActMisReservas builds one
                // row per reservation in the same order.
                intent.putExtra(ActReservas.EXTRA_KEY_RESERVA, BeanMapper.toJson(reservas.get(position)));
                startActivityForResult(intent, REQUEST_CODE_EDITAR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, or any other result, leaves the list as it was.
        if (requestCode == REQUEST_CODE_EDITAR && resultCode == RESULT_OK) {
            subHttpListarReservas();
        }
    }
}
