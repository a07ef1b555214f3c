/*
 * Shows one icon per favourite place type. UtilResource maps each type's value to a drawable, and
 * the description becomes the content description read by accessibility services. Tapping an icon
 * hands that BeanMaestro to the listener. The caller's list is kept, not copied, so changes to it
 * need a notify call from the owner.
 */
package com.fenlero.client.activity.adapter.place;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.UtilResource;

/** Iconos de los tipos de lugar favorito; tocar uno lo elige. */
public class AdapterFavoritoIcon extends RecyclerView.Adapter<AdapterFavoritoIcon.RowViewHolder> {

    private final Context context;
    private final ArrayList<BeanMaestro> lstTipos;
    private final OnItemSelectedListener onItemSelectedListener;

    public AdapterFavoritoIcon(Context context, ArrayList<BeanMaestro> lstTipos, OnItemSelectedListener onItemSelectedListener) {
        this.context = context;
        this.lstTipos = lstTipos;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorito_icon, parent, false));
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        BeanMaestro tipo = lstTipos.get(position);
        holder.imvIcono.setImageResource(UtilResource.subFavoritoIcon(tipo.getValue()));
        // Gives the image-only row a spoken label.
        holder.imvIcono.setContentDescription(tipo.getDescription());
    }

    @Override
    public int getItemCount() {
        return lstTipos.size();
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        ImageView imvIcono;

        RowViewHolder(View v) {
            super(v);
            imvIcono = v.findViewById(R.id.ifi_imv_icono);
            // Only the image takes clicks, not the whole row.
            imvIcono.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the holder has no adapter position (-1).
                    if (getAdapterPosition() >= 0) {
                        onItemSelectedListener.onItemSelected(lstTipos.get(getAdapterPosition()));
                    }
                }
            });
        }
    }
}
