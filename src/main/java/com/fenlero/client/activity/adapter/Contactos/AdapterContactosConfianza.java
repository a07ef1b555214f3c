/*
 * Shows a list of contacts in a RecyclerView, each row with name, phone, a photo loaded through
 * Glide and a delete icon. Rows are inflated in onCreateViewHolder, which also captures the
 * Context that onBindViewHolder later hands to Glide. Binding stores the row's contact in its
 * holder, so the delete click can pass that contact to the OnItemSelectedListener given at
 * construction. swap replaces the content in place and redraws every row.
 */
package com.fenlero.client.activity.adapter.Contactos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.ArrayList;
import java.util.List;

import pe.com.sielibsdroid.GlideApp;
import pe.com.renlerel.bean.contacto.BeanContacto;
import pe.com.renlerel.experiment.SDRowViewHolder;
import pe.com.renlerel.listener.OnItemSelectedListener;

public class AdapterContactosConfianza extends RecyclerView.Adapter {

    /**
     * Same list object passed to the constructor; swap clears and refills it, so the caller's list
     * changes as well.
     */
    private List<BeanContacto> lstBean;

    public int selected_item = 0;
    public Context context;
    public OnItemSelectedListener onItemSelectedListener;

    /**
     * @param lstBean     lista de datos
     * @param onItemClick escucha el click
     */
    public AdapterContactosConfianza(ArrayList<BeanContacto> lstBean, OnItemSelectedListener onItemClick) {
        this.lstBean = lstBean;
        this.onItemSelectedListener = onItemClick;
    }

    @Override
    public int getItemCount() {
        return lstBean.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RowViewHolder holder = (RowViewHolder) viewHolder;

        BeanContacto bean = lstBean.get(position);

        holder.item_nombre.setText(bean.getNombre());
        holder.item_numero.setText(bean.getTelefono());

        // Uses the Context captured in onCreateViewHolder, which RecyclerView calls for a holder
        // before binding it; a missing or failed photo falls back to the holder drawable.
        GlideApp.with(context)
                .load(bean.getFotoContacto())
                .error(R.drawable.vector_client_holder)
                .placeholder(R.drawable.vector_client_holder)
                .into(holder.item_foto);

        holder.item_delete.setVisibility(View.VISIBLE);

        // Recorded on each bind so the delete listener, set once per holder, reports whichever
        // contact the reused row shows now.
        holder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacto, parent, false);
        RowViewHolder vh = new RowViewHolder(itemView);

        context = parent.getContext();

        return vh;
    }

    public void setSelectedItem(int position) {
        this.selected_item = position;
    }

    private class RowViewHolder extends SDRowViewHolder {

        public ImageView item_foto, item_delete;
        public TextView item_nombre, item_numero;

        public BeanContacto bean;

        public RowViewHolder(View v) {
            super(v);

            item_foto = (ImageView) v.findViewById(R.id.item_contacto_foto);
            item_delete = (ImageView) v.findViewById(R.id.item_contacto_delete);

            item_nombre = (TextView) v.findViewById(R.id.item_contacto_nombre);
            item_numero = (TextView) v.findViewById(R.id.item_contacto_numero);

            item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectedListener.onItemSelected(bean);
                }
            });

        }

    }

    /**
     * notifyDataSetChanged rebinds all rows, since no per-item change is tracked here.
     */
    public void swap(ArrayList<BeanContacto> lstBean) {
        this.lstBean.clear();
        this.lstBean.addAll(lstBean);
        notifyDataSetChanged();
    }
}
