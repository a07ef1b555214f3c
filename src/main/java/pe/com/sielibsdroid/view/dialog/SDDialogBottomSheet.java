/*
 * Bottom sheet built on the same frame as SDDialogBuilder, inflated by fnInflar and kept in ioView
 * so its buttons can be relabelled, rewired or hidden after construction. Every public constructor
 * hands its view to the private one. That constructor sets the view as content, turns off
 * cancelling and gives both buttons a plain dismiss.
 */
package pe.com.sielibsdroid.view.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import pe.com.sielibsdroid.R;

/**
 * Bottom sheet in the library's frame. Both buttons show from the start and close the sheet until
 * another action is set, which does not close it by itself.
 */
public class SDDialogBottomSheet extends BottomSheetDialog {

    private final View ioView;

    public SDDialogBottomSheet(Context context, String mensaje) {
        // Message form: the app's name as title and no extra layout (0).
        this(context, SDDialogBuilder.fnInflar(context, SDDialogBuilder.fnNombreApp(context), mensaje, 0));
    }

    public SDDialogBottomSheet(Context context, @LayoutRes int layout) {
        // A null title hides the title row.
        this(context, SDDialogBuilder.fnInflar(context, null, null, layout));
    }

    public SDDialogBottomSheet(Context context, @LayoutRes int layout, String titulo) {
        this(context, SDDialogBuilder.fnInflar(context, titulo, null, layout));
    }

    private SDDialogBottomSheet(Context context, View view) {
        super(context);
        ioView = view;
        setContentView(view);
        // Back and outside taps don't close it, so closing is left to the buttons or to dismiss().
        setCancelable(false);
        View.OnClickListener cerrar = v -> dismiss();
        SDDialogBuilder.subBoton(view, R.id.sd_dlg_positive, context.getString(R.string.sd_dlg_aceptar), cerrar);
        SDDialogBuilder.subBoton(view, R.id.sd_dlg_negative, context.getString(R.string.sd_dlg_cancelar), cerrar);
    }

    public void setPositiveButton(String texto, View.OnClickListener listener) {
        SDDialogBuilder.subBoton(ioView, R.id.sd_dlg_positive, texto, listener);
    }

    public void setNegativeButton(String texto, View.OnClickListener listener) {
        SDDialogBuilder.subBoton(ioView, R.id.sd_dlg_negative, texto, listener);
    }

    public void hidePositiveButton() {
        ioView.findViewById(R.id.sd_dlg_positive).setVisibility(View.GONE);
    }

    public void hideNegativeButton() {
        ioView.findViewById(R.id.sd_dlg_negative).setVisibility(View.GONE);
    }

    public void enabledDrag(boolean arrastrable) {
        // Turns the user's dragging of the sheet on or off through its BottomSheetBehavior.
        getBehavior().setDraggable(arrastrable);
    }
}
