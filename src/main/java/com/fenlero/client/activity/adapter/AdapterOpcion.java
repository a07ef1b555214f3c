/*
 * Base for the single-choice radio lists. Subclasses supply the label through fnTexto and may add
 * an icon through subIcono, while this class holds the items, the checked index and the optional
 * listener. A click first moves selected_item and rebinds every row so only one radio stays
 * checked, and only then passes the bean to the listener. Owners can move the mark from code with
 * setSelectedItem.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.List;

import pe.com.renlerel.listener.OnItemSelectedListener;

/**
 * Lista de eleccion unica: una fila con boton de radio por opcion. selected_item es la fila
 * marcada (negativa: ninguna); tocar una fila la marca y luego avisa al listener con su bean.
 */
public abstract class AdapterOpcion<T> extends RecyclerView.Adapter<AdapterOpcion.RowViewHolder> {

    /**
     * Public so owners can read the choice directly; a value outside 0..size-1, such as -1, leaves
     * every row unchecked.
     */
    public int selected_item;

    protected final Context context;
    private final List<T> lstItems;
    private OnItemSelectedListener onItemSelectedListener;

    protected AdapterOpcion(List<T> lstItems, Context context, int selectedItem, OnItemSelectedListener onItemSelectedListener) {
        this.lstItems = lstItems;
        this.context = context;
        this.selected_item = selectedItem;
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Text for one item; called on every bind.
     */
    protected abstract String fnTexto(T item);

    /** Icono a la izquierda del texto; por defecto ninguno. */
    protected void subIcono(RadioButton rbtOpcion, T item) {
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Rebinds every row. Writing selected_item directly would leave the visible rows showing the
     * old mark.
     */
    public void setSelectedItem(int selectedItem) {
        selected_item = selectedItem;
        notifyDataSetChanged();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final RowViewHolder holder = new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_opcion, parent, false));
        // Attached once per holder rather than per bind, and the position is read at click time,
        // so a recycled holder reports the row it shows now.
        holder.rbtOpcion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns -1 while the row is being removed; returning here
                // avoids lstItems.get(-1).
                if (position < 0) {
                    return;
                }
                selected_item = position;
                notifyDataSetChanged();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(lstItems.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        T item = lstItems.get(position);
        holder.rbtOpcion.setText(fnTexto(item));
        holder.rbtOpcion.setChecked(position == selected_item);
        // Runs after the text on every bind. Recycled rows keep any compound drawable a previous
        // bind set, so an override should set it for every item.
        subIcono(holder.rbtOpcion, item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return lstItems == null ? 0 : lstItems.size();
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {

        RadioButton rbtOpcion;

        RowViewHolder(View v) {
            super(v);
            rbtOpcion = v.findViewById(R.id.io_rbt_opcion);
        }
    }
}
