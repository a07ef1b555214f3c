/*
 * Shows server instance names as radio rows with one checked at a time. selected_item is the index
 * shared by binding, the row click and getValue. A click stores the row's position and rebinds
 * every row so that only that row stays checked, and getValue then returns that name.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.ArrayList;

/**
 * Lista de instancias del servidor con una sola elegida; getValue da el nombre elegido.
 */
public class AdapterInstancias extends RecyclerView.Adapter<AdapterInstancias.RowViewHolder> {

    private final ArrayList<String> lstInstancias;
    private final Context context;
    /**
     * Index into lstInstancias of the checked row, set by the constructor and then by each row
     * click.
     */
    private int selected_item;

    public AdapterInstancias(ArrayList<String> lstInstancias, int selected_item, Context context) {
        this.lstInstancias = lstInstancias;
        this.selected_item = selected_item;
        this.context = context;
    }

    /**
     * Reads the list at selected_item, so it needs an index inside the list.
     */
    public String getValue() {
        return lstInstancias.get(selected_item);
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_instancia, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        holder.rbInstancia.setText(lstInstancias.get(position));
        // Set on every bind because a recycled row keeps the checked state of the row it showed
        // before.
        holder.rbInstancia.setChecked(position == selected_item);
    }

    @Override
    public int getItemCount() {
        return lstInstancias.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        RadioButton rbInstancia;

        RowViewHolder(View v) {
            super(v);
            rbInstancia = v.findViewById(R.id.item_instancia_rb);
            rbInstancia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped row; notifyDataSetChanged then rebinds all rows so the
                    // previous one is unchecked.
                    selected_item = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
