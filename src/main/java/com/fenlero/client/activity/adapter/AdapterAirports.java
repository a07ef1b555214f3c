/*
 * Feeds a list widget with the airports passed at construction, one platform two-line row per
 * entry with the name above and the description below. The caller's list is kept by reference, not
 * copied, and getItem hands back the bean itself for click handlers.
 */
package com.fenlero.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pe.com.renlerel.bean.BeanAirport;

/** Aeropuertos de la lista del dialogo: nombre y descripcion. */
public class AdapterAirports extends BaseAdapter {

    private final Context context;
    private final List<BeanAirport> lstAirports;

    public AdapterAirports(Context context, List<BeanAirport> lstAirports) {
        this.context = context;
        this.lstAirports = lstAirports;
    }

    @Override
    public int getCount() {
        return lstAirports.size();
    }

    @Override
    public BeanAirport getItem(int position) {
        return lstAirports.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id belongs to a slot and not to a particular
        // airport.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the widget offers one; otherwise it inflates without
        // attaching, because the parent attaches the row itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        BeanAirport airport = lstAirports.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(airport.getNombre());
        ((TextView) view.findViewById(android.R.id.text2)).setText(airport.getDescripcion());
        return view;
    }
}
