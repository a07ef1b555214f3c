/*
 * Lists saved accounts and reports taps through an OnItemSelectedMultiListener with an option
 * code: OPCION_SELECCIONAR for the row and OPCION_ELIMINAR for the delete icon. The adapter copies
 * the list it receives. Both the constructor and swap reread the current user from
 * ApplicationClass so that user's row is drawn bold. Binding uses the cached id, so the owner
 * calls swap after the current account changes.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.ApplicationClass;
import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanClienteUsuario;
import pe.com.renlerel.listener.OnItemSelectedMultiListener;

/**
 * Cuentas guardadas: nombre y correo, la activa en negrita. Tocar la fila avisa la opcion 1 y el
 * icono de borrar la opcion 2.
 */
public class AdapterUsers extends RecyclerView.Adapter<AdapterUsers.RowViewHolder> {

    /**
     * Codes passed as the first argument to the listener.
     */
    public static final int OPCION_SELECCIONAR = 1, OPCION_ELIMINAR = 2;

    private final Context context;
    private final OnItemSelectedMultiListener listener;
    private final ArrayList<BeanClienteUsuario> lstUsuarios;
    /**
     * idCliente of the current user, or 0 when there is none; with 0, no row is bold unless a
     * saved account has id 0.
     */
    private int idClienteActivo;

    public AdapterUsers(Context context, OnItemSelectedMultiListener listener, ArrayList<BeanClienteUsuario> lstUsuarios) {
        this.context = context;
        this.listener = listener;
        // A copy, so later changes to the caller's list show up only through swap.
        this.lstUsuarios = new ArrayList<>(lstUsuarios);
        subLeerClienteActivo();
    }

    /**
     * Replaces the contents in place, refreshes the active id and rebinds every row.
     */
    public void swap(ArrayList<BeanClienteUsuario> lstUsuarios) {
        this.lstUsuarios.clear();
        this.lstUsuarios.addAll(lstUsuarios);
        subLeerClienteActivo();
        notifyDataSetChanged();
    }

    private void subLeerClienteActivo() {
        BeanClienteUsuario activo = ApplicationClass.getInstance().getCurrentUsuario();
        idClienteActivo = activo == null ? 0 : activo.getIdCliente();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        BeanClienteUsuario usuario = lstUsuarios.get(position);
        holder.txvNombre.setText(usuario.getNombreCompleto());
        // Set both ways on every bind because recycled views keep their previous typeface.
        holder.txvNombre.setTypeface(null, usuario.getIdCliente() == idClienteActivo ? Typeface.BOLD : Typeface.NORMAL);
        holder.txvEmail.setText(usuario.getEmail());
    }

    @Override
    public int getItemCount() {
        return lstUsuarios.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView txvNombre, txvEmail;
        ImageView imvEliminar;

        RowViewHolder(View v) {
            super(v);
            txvNombre = v.findViewById(R.id.item_user_nombre);
            txvEmail = v.findViewById(R.id.item_user_email);
            imvEliminar = v.findViewById(R.id.item_user_eliminar);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a recycled holder reports the account
                    // it shows now.
                    listener.onItemSelected(OPCION_SELECCIONAR, lstUsuarios.get(getAdapterPosition()));
                }
            });
            imvEliminar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same lookup as the row click but with the delete code. Removing the account
                    // is up to the listener; the list here changes only through swap.
                    listener.onItemSelected(OPCION_ELIMINAR, lstUsuarios.get(getAdapterPosition()));
                }
            });
        }
    }
}
