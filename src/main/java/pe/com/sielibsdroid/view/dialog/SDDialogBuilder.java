/*
 * AlertDialog.Builder that sets a custom frame (title, message, content area, two buttons) as the
 * dialog's view, in place of the platform's title and buttons. fnInflar builds that frame and
 * subBoton wires its buttons; SDDialogBottomSheet uses both too. The builder keeps the one dialog
 * it creates, so getAlertDialog and show return the same instance. Changes made through ioView
 * after creation therefore still reach that dialog. Both constructors turn off cancelling.
 */
package pe.com.sielibsdroid.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import pe.com.sielibsdroid.R;
import pe.com.sielibsdroid.SieMultiDexApplication;

/**
 * Dialog in the library's frame: a title (the app's name unless another is given), a message or
 * the caller's layout, and buttons that show only once set and do not close the dialog by
 * themselves. Its views can be looked up before and after the dialog is created.
 */
public class SDDialogBuilder extends AlertDialog.Builder {

    private final View ioView;
    /**
     * Null until getAlertDialog first runs.
     */
    private AlertDialog ioAlertDialog;

    public SDDialogBuilder(Context context, String mensaje) {
        super(context);
        ioView = fnInflar(context, fnNombreApp(context), mensaje, 0);
        setView(ioView);
        setCancelable(false);
    }

    public SDDialogBuilder(Context context, @LayoutRes int layout) {
        // The title defaults to the app's name.
        this(context, layout, fnNombreApp(context));
    }

    public SDDialogBuilder(Context context, @LayoutRes int layout, @StringRes int titulo) {
        this(context, layout, context.getString(titulo));
    }

    public SDDialogBuilder(Context context, @LayoutRes int layout, String titulo) {
        super(context);
        // No message is set; the caller's layout fills the content area.
        ioView = fnInflar(context, titulo, null, layout);
        setView(ioView);
        setCancelable(false);
    }

    public SDDialogBuilder setPositiveButton(String texto, View.OnClickListener listener) {
        // Replaces any earlier listener on that button without adding a dismiss, and returns this
        // for chaining.
        subBoton(ioView, R.id.sd_dlg_positive, texto, listener);
        return this;
    }

    public SDDialogBuilder setNegativeButton(String texto, View.OnClickListener listener) {
        subBoton(ioView, R.id.sd_dlg_negative, texto, listener);
        return this;
    }

    public void setTitleEmpty(boolean vacio) {
        // false makes the title visible again, even one hidden for a null title.
        ioView.findViewById(R.id.sd_dlg_title).setVisibility(vacio ? View.GONE : View.VISIBLE);
    }

    /**
     * Looks into the frame itself, so it works before create() as well as after.
     */
    public View findViewById(@IdRes int id) {
        return ioView.findViewById(id);
    }

    public AlertDialog getAlertDialog() {
        // create() runs only once; later calls return that same dialog.
        if (ioAlertDialog == null) {
            ioAlertDialog = create();
        }
        return ioAlertDialog;
    }

    @Override
    public AlertDialog show() {
        // AlertDialog.Builder.show creates a new dialog on each call; this override shows the
        // cached one instead.
        AlertDialog dialog = getAlertDialog();
        dialog.show();
        return dialog;
    }

    static String fnNombreApp(Context context) {
        String nombre = SieMultiDexApplication.getNameApp();
        // The app-wide name set in SieMultiDexApplication wins; otherwise the manifest's
        // application label is used.
        return nombre != null ? nombre : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The dialogs' frame; a null title hides it, layout 0 leaves only the message. */
    static View fnInflar(Context context, String titulo, String mensaje, @LayoutRes int layout) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.sd_dialog, null);
        TextView txvTitulo = view.findViewById(R.id.sd_dlg_title);
        if (titulo == null) {
            txvTitulo.setVisibility(View.GONE);
        } else {
            txvTitulo.setText(titulo);
        }
        // The colour string goes through Color.parseColor, which throws IllegalArgumentException
        // on text it can't read, e.g. "#12".
        if (SieMultiDexApplication.getColorPrimary() != null) {
            txvTitulo.setTextColor(Color.parseColor(SieMultiDexApplication.getColorPrimary()));
        }
        // The message view only becomes visible when a message is given.
        if (mensaje != null) {
            TextView txvMensaje = view.findViewById(R.id.sd_dlg_message);
            txvMensaje.setText(mensaje);
            txvMensaje.setVisibility(View.VISIBLE);
        }
        if (layout != 0) {
            // With attachToRoot true, the caller's layout is added inside sd_dlg_content.
            inflater.inflate(layout, (ViewGroup) view.findViewById(R.id.sd_dlg_content), true);
        }
        return view;
    }

    static void subBoton(View marco, @IdRes int id, String texto, View.OnClickListener listener) {
        Button boton = marco.findViewById(id);
        boton.setText(texto);
        boton.setOnClickListener(listener);
        // Buttons become visible only here, so a builder dialog shows only the buttons set on it.
        boton.setVisibility(View.VISIBLE);
        // The accent colour is applied each time a button is set.
        if (SieMultiDexApplication.getColorAccent() != null) {
            boton.setTextColor(Color.parseColor(SieMultiDexApplication.getColorAccent()));
        }
    }
}
