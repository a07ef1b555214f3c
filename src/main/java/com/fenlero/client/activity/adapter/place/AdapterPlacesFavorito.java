/*
 * Lists places in a RecyclerView in one of three modes chosen by EnumFavorito: saved routes,
 * favorite places or recent places, with each mode deciding which row parts and which star toggle
 * are visible. Row taps go to onItemSelectedListener, while star taps and alias edits go to
 * onItemFavoritoListener.onItemFavsUpdate. A long press on a favorite opens an alias dialog whose
 * icon picker reports back through this adapter's own onItemSelected. That callback updates dialog
 * views that longClick stores in fields, so it needs longClick to have run first. removeAt and
 * swap change the list held from the constructor.
 */
package com.fenlero.client.activity.adapter.place;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlero.client.R;

import java.util.ArrayList;

import pe.com.sielibsdroid.view.SDToast;
import pe.com.sielibsdroid.view.dialog.SDDialogBuilder;
import pe.com.renlerel.bean.BeanFavorito;
import pe.com.renlerel.bean.BeanMaestro;
import pe.com.renlerel.listener.OnItemFavoritoListener;
import pe.com.renlerel.listener.OnItemSelectedListener;
import pe.com.renlerel.util.Client;
import pe.com.renlerel.util.Maestros;
import pe.com.renlerel.util.UtilResource;
import pe.com.renlerel.util.UtilText;

public class AdapterPlacesFavorito extends RecyclerView.Adapter implements OnItemSelectedListener {

    public Context context;

    private ArrayList<BeanFavorito> lstBeanFavorito;

    public OnItemSelectedListener onItemSelectedListener;
    public OnItemFavoritoListener onItemFavoritoListener;
    /**
     * Fixed for the adapter's life; onBindViewHolder switches on it for every row.
     */
    private EnumFavorito enumFav;

    //    edit favorito
    private BeanMaestro beanIconFavorito;
    /**
     * Dialog state written by longClick and read by its button handlers and by onItemSelected;
     * each long press replaces all of it.
     */
    private AlertDialog dialogFavoritoAlias;
    private EditText dfa_name;

    private ImageView dfaAvatar;
    private View dfaViewRecycler;

    public AdapterPlacesFavorito(EnumFavorito enumFav, ArrayList<BeanFavorito> lstBeanFavorito, Context context, OnItemSelectedListener onItemSelectedListener
            , OnItemFavoritoListener onItemFavoritoListener) {
        this.enumFav = enumFav;
        this.lstBeanFavorito = lstBeanFavorito;
        this.context = context;
        this.onItemSelectedListener = onItemSelectedListener;
        this.onItemFavoritoListener = onItemFavoritoListener;
    }

    @Override
    public int getItemCount() {
        return lstBeanFavorito.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BeanFavorito bean = lstBeanFavorito.get(position);
        RowViewHolder holder = (RowViewHolder) viewHolder;

        // Defaults come from the origin and destination; the FAVORITO case may then replace the
        // title with the alias.
        holder.ipf_title.setText(bean.getNombreOrigen().toUpperCase());
        holder.ipf_subtitle.setText(UtilText.capitalizeFully(bean.getDescripcionOrigen(), ' '));

        holder.ipf_title_end.setText(bean.getNombreDestino().toUpperCase());
        holder.ipf_subtitle_end.setText(UtilText.capitalizeFully(bean.getDescripcionDestino(), ' '));

        // Each mode below sets the avatar again, so this value stays only if the switch falls to
        // default.
        holder.ipf_avatar.setImageResource(UtilResource.subFavoritoIcon(bean.getTipoFavorito()));

        switch (enumFav) {
            case RUTA:
                holder.ipf_avatar.setImageResource(R.drawable.vector_ic_directions);

                holder.ipf_start.setVisibility(View.VISIBLE);
                holder.ipf_end.setVisibility(View.VISIBLE);
                holder.ipf_place.setVisibility(View.GONE);
                holder.ipf_ruta.setVisibility(View.VISIBLE);
                holder.ipf_fav_off.setVisibility(View.GONE);
                holder.ipf_fav_on.setVisibility(View.VISIBLE);
                break;
            case FAVORITO:
                holder.ipf_avatar.setImageResource(UtilResource.subFavoritoIcon(bean.getTipoFavorito()));

                // Only a null or blank alias keeps the origin name.
                if (bean.getNombreFavorito() != null && !bean.getNombreFavorito().trim().isEmpty()) {
                    holder.ipf_title.setText(bean.getNombreFavorito().toUpperCase());
                }

                holder.ipf_start.setVisibility(View.VISIBLE);
                holder.ipf_end.setVisibility(View.GONE);
                holder.ipf_place.setVisibility(View.VISIBLE);
                holder.ipf_ruta.setVisibility(View.GONE);
                holder.ipf_fav_off.setVisibility(View.GONE);
                holder.ipf_fav_on.setVisibility(View.VISIBLE);

                // A negative client favorite id hides both star views, so the star click handler
                // finds neither visible and does nothing for that row; e.g. id -1 shows no toggle,
                // while id 7 shows the filled star.
                if (bean.getIdClienteFavorito() < 0) {
                    holder.ipf_fav_off.setVisibility(View.GONE);
                    holder.ipf_fav_on.setVisibility(View.GONE);
                } else {
                    holder.ipf_fav_off.setVisibility(View.GONE);
                    holder.ipf_fav_on.setVisibility(View.VISIBLE);
                }
                break;
            // Recent entries show the empty star, so a star tap here adds the place as a favorite
            // (second argument true).
            case RECIENTE:
                holder.ipf_avatar.setImageResource(R.drawable.vector_ic_place);

                holder.ipf_start.setVisibility(View.VISIBLE);
                holder.ipf_end.setVisibility(View.VISIBLE);
                holder.ipf_place.setVisibility(View.VISIBLE);
                holder.ipf_ruta.setVisibility(View.VISIBLE);
                holder.ipf_fav_off.setVisibility(View.VISIBLE);
                holder.ipf_fav_on.setVisibility(View.GONE);

                if (Client.isTaxiAlo45(context)) {
                    holder.ipf_start.setVisibility(View.VISIBLE);
                } else {
                    holder.ipf_end.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

        // Stored after binding so the holder's listeners, created once, act on the row's current
        // item.
        holder.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_places_favorito, parent, false);
        return new RowViewHolder(itemView);
    }

    @Override
    public void onItemSelected(Object item) {
        // Callback from the AdapterFavoritoIcon built in longClick with this adapter as its
        // listener; the cast expects it to report BeanMaestro items.
        beanIconFavorito = (BeanMaestro) item;

        // Only previews the picked icon and hides the picker; the pick reaches the favorite only
        // if the dialog's accept button is pressed.
        dfaAvatar.setImageResource(UtilResource.subFavoritoIcon(beanIconFavorito.getValue()));

        dfaViewRecycler.setVisibility(View.GONE);
    }

    private class RowViewHolder extends RecyclerView.ViewHolder {

        public View ipf_lay_fav, ipf_place, ipf_ruta, ipf_fav_on, ipf_fav_off, ipf_start, ipf_end;
        public TextView ipf_title, ipf_subtitle;
        public TextView ipf_title_end, ipf_subtitle_end;
        public ImageView ipf_avatar;

        public BeanFavorito bean;

        public RowViewHolder(View v) {
            super(v);

            ipf_start = v.findViewById(R.id.ipf_start);
            ipf_end = v.findViewById(R.id.ipf_end);
            ipf_title = (TextView) v.findViewById(R.id.ipf_title);
            ipf_subtitle = (TextView) v.findViewById(R.id.ipf_subtitle);
            ipf_title_end = (TextView) v.findViewById(R.id.ipf_title_end);
            ipf_subtitle_end = (TextView) v.findViewById(R.id.ipf_subtitle_end);

            ipf_lay_fav = v.findViewById(R.id.ipf_lay_fav);
            ipf_place = v.findViewById(R.id.ipf_place);
            ipf_ruta = v.findViewById(R.id.ipf_ruta);
            ipf_avatar = (ImageView) v.findViewById(R.id.ipf_avatar);
            ipf_fav_on = v.findViewById(R.id.ipf_fav_on);
            ipf_fav_off = v.findViewById(R.id.ipf_fav_off);

            ipf_lay_fav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips taps when the holder has no adapter position, as while its row is
                    // being removed (RecyclerView then returns -1).
                    if (getAdapterPosition() >= 0) {
                        // The visible star decides the action: the filled star asks for
                        // confirmation and then sends false, while the empty star sends true at
                        // once; the last argument false separates these calls from alias edits.
                        if (ipf_fav_on.getVisibility() == View.VISIBLE) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Position is read again when the button is pressed, not when
                                    // the star was tapped.
                                    if (which == DialogInterface.BUTTON_POSITIVE)
                                        onItemFavoritoListener.onItemFavsUpdate(bean, false, getAdapterPosition(), false);
                                }
                            };

                            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                            builder.setTitle(R.string.mg_company_name);
                            builder.setMessage(v.getContext().getString(R.string.mp_act_search_place_delete_message))
                                    .setPositiveButton(context.getString(R.string.mp_dlg_button_aceptar), dialogClickListener)
                                    .setNegativeButton(context.getString(R.string.mp_dlg_button_cancelar), dialogClickListener).show();
                        } else if (ipf_fav_off.getVisibility() == View.VISIBLE) {
                            onItemFavoritoListener.onItemFavsUpdate(bean, true, getAdapterPosition(), false);
                        }
                    }
                }
            });

            // A whole-row tap forwards the bound bean in every mode.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelectedListener.onItemSelected(bean);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only beans flagged as favorites open the alias editor; returning true
                    // consumes the long press either way, so no regular click follows it.
                    if (bean.isFavorito()) {
                        longClick(bean);
                    }

                    return true;
                }
            });
        }
    }

    public enum EnumFavorito {
        FAVORITO, RUTA, RECIENTE
    }

    public void removeAt(int position) {
        // Removes the row with an animation, then rebinds from that position on so later holders
        // get their new positions; e.g. removing index 2 of 5 leaves 4 items and rebinds from 2
        // with count 4. An out-of-range index throws inside the try and is only logged.
        try {
            lstBeanFavorito.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, lstBeanFavorito.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void longClick(BeanFavorito beanFavorito) {
        // Cleared so an icon picked in an earlier dialog is not applied to this favorite.
        beanIconFavorito = null;
        final ArrayList<BeanMaestro> beanMaestros = Maestros.tipoFavoritos(context);
        final AdapterFavoritoIcon adapterFavoritoIcon = new AdapterFavoritoIcon(context, beanMaestros, this);

        SDDialogBuilder sdDialogBuilder = new SDDialogBuilder(context, R.layout.dialog_favorito_alias, "Lugar favorito");

        sdDialogBuilder.setPositiveButton(context.getString(R.string.mp_dialog_aceptar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alias is trimmed; an empty result keeps the dialog open and shows a toast.
                String aliasName = dfa_name.getText().toString().trim();

                if (aliasName.isEmpty()) {
                    SDToast.showToastCustom(context, context.getString(R.string.mp_act_search_place_edit_empty));
                } else {
                    dialogFavoritoAlias.dismiss();

                    // beanIconFavorito is the icon picked in this dialog. Without a pick, the
                    // existing type is kept.
                    if (beanIconFavorito != null) {
                        beanFavorito.setTipoFavorito(beanIconFavorito.getId());
                    }
                    beanFavorito.setNombreFavorito(aliasName);

                    // The bean was changed in place before this call; the third argument is 0, not
                    // the row's position, and the last argument true marks an alias or icon edit.
                    onItemFavoritoListener.onItemFavsUpdate(beanFavorito, false, 0, true);
                }
            }
        });

        sdDialogBuilder.setNegativeButton(context.getString(R.string.mp_dialog_cancelar), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFavoritoAlias.dismiss();
            }
        });

        // Views are looked up and stored in fields only once the builder exists; onItemSelected
        // depends on the dfaAvatar and dfaViewRecycler set here.
        dialogFavoritoAlias = sdDialogBuilder.getAlertDialog();

        dfaViewRecycler = sdDialogBuilder.findViewById(R.id.dfa_viewRecycler);
        dfaAvatar = (ImageView) sdDialogBuilder.findViewById(R.id.dfa_avatar);

        dfaAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no icon types the picker never opens, so onItemSelected cannot fire.
                if (!beanMaestros.isEmpty()) {
                    if (dfaViewRecycler.getVisibility() == View.VISIBLE) {
                        dfaViewRecycler.setVisibility(View.GONE);
                    } else {
                        dfaViewRecycler.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Starts with the icon of the favorite's current type.
        dfaAvatar.setImageResource(UtilResource.subFavoritoIcon(beanFavorito.getTipoFavorito()));

        RecyclerView recyclerView = (RecyclerView) sdDialogBuilder.findViewById(R.id.recyclerIcon);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapterFavoritoIcon);

        dfa_name = (EditText) sdDialogBuilder.findViewById(R.id.dfa_name);
        // Prefilled with the origin name in upper case, not with the current alias.
        dfa_name.setText(beanFavorito.getNombreOrigen().toUpperCase());

        dialogFavoritoAlias.show();
    }

    /**
     * Clears and refills the constructor's list in place, so the caller's list changes too, then
     * redraws every row.
     */
    public void swap(ArrayList<BeanFavorito> beanFavoritos) {
        this.lstBeanFavorito.clear();
        this.lstBeanFavorito.addAll(beanFavoritos);
        notifyDataSetChanged();
    }
}
