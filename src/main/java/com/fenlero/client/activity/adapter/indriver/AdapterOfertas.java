/*
 * Shows driver offers, each row with the driver name, the offered total and an accept button. The
 * adapter owns its list: the owner replaces it with updateOfertaListItems or empties it with
 * clearData, and each is followed by a full rebind. Pressing accept hands that offer to the
 * listener.
 */
package com.fenlero.client.activity.adapter.indriver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.ArrayList;
import java.util.Locale;

import pe.com.renlerel.bean.indriver.BeanOfertaIndriver;
import pe.com.renlerel.listener.OnItemSelectedListener;

/** Ofertas de los conductores: nombre y precio ofrecido; "Aceptar" toma la oferta. */
public class AdapterOfertas extends RecyclerView.Adapter<AdapterOfertas.RowViewHolder> {

    private final Context context;
    private final OnItemSelectedListener onItemSelectedListener;
    /**
     * Owned by the adapter; caller lists are copied into it and never stored.
     */
    private final ArrayList<BeanOfertaIndriver> lstOfertas = new ArrayList<>();

    public AdapterOfertas(Context context, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public void clearData() {
        lstOfertas.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given offers, so the caller may reuse its own list afterwards. ofertas must not
     * be null, because addAll needs a collection.
     */
    public void updateOfertaListItems(ArrayList<BeanOfertaIndriver> ofertas) {
        lstOfertas.clear();
        lstOfertas.addAll(ofertas);
        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_oferta, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        BeanOfertaIndriver oferta = lstOfertas.get(position);
        holder.txvConductor.setText(oferta.getNombreCompleto());
        // Builds the currency text from R.string.ms_money, a space, and then the total with two
        // decimals and a dot whatever the device locale. For example, 12.5 becomes '12.50' after
        // the currency text.
        holder.txvPrecio.setText(context.getString(R.string.ms_money) + " " + String.format(Locale.US, "%.2f", oferta.getTotalServicio()));
    }

    @Override
    public int getItemCount() {
        return lstOfertas.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        TextView txvConductor, txvPrecio;

        RowViewHolder(View v) {
            super(v);
            txvConductor = v.findViewById(R.id.iof_txv_conductor);
            txvPrecio = v.findViewById(R.id.iof_txv_precio);
            Button btnAceptar = v.findViewById(R.id.iof_btn_aceptar);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the row has no position (-1), as during the rebind after
                    // updateOfertaListItems.
                    if (getAdapterPosition() >= 0) {
                        onItemSelectedListener.onItemSelected(lstOfertas.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
