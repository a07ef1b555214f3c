/*
 * Lists the services in progress, one platform two-line row each. The first line joins '#', the
 * service id and the state text that EstadoServicios gives for the flag; the second joins the
 * driver name and the plate. Tapping a row hands that BeanServicioEnCurso to the listener given at
 * construction, which is called without a null check.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanServicioEnCurso;
import pe.com.renlerel.estados.EstadoServicios;
import pe.com.renlerel.listener.OnItemSelectedListener;

/** Servicios en curso del menu: estado y conductor con placa; tocar uno lo abre. */
public class AdapterServiciosV2 extends RecyclerView.Adapter<AdapterServiciosV2.RowViewHolder> {

    private final ArrayList<BeanServicioEnCurso> lstServicios;
    private final Context context;
    private final OnItemSelectedListener onItemSelectedListener;

    public AdapterServiciosV2(ArrayList<BeanServicioEnCurso> lstServicios, Context context, OnItemSelectedListener onItemSelectedListener) {
        this.lstServicios = lstServicios;
        this.context = context;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        BeanServicioEnCurso servicio = lstServicios.get(position);
        // Worked example: for id 15 the line reads '#15 ' followed by the state text for the flag.
        holder.txvEstado.setText("#" + servicio.getIdServicio() + " " + EstadoServicios.subEstadoServicio(context, servicio.getFlagEstado()));
        // A null name or plate becomes empty, and trim drops the spare space. Only a plate
        // 'ABC-123' gives 'ABC-123', and a missing name and plate give an empty line.
        String conductor = servicio.getNombreCompleto() == null ? "" : servicio.getNombreCompleto();
        String placa = servicio.getPlaca() == null ? "" : servicio.getPlaca();
        holder.txvConductor.setText((conductor + " " + placa).trim());
    }

    @Override
    public int getItemCount() {
        return lstServicios.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView txvEstado, txvConductor;

        RowViewHolder(View v) {
            super(v);
            txvEstado = v.findViewById(android.R.id.text1);
            txvConductor = v.findViewById(android.R.id.text2);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the row has no adapter position (-1), as during its
                    // removal.
                    if (getAdapterPosition() >= 0) {
                        onItemSelectedListener.onItemSelected(lstServicios.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
