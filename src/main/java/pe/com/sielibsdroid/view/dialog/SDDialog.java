/*
 * Static shortcuts for a one-message dialog in two forms: a centred AlertDialog from
 * SDDialogBuilder (subAlerta) or an SDDialogBottomSheet (subHoja). Each public method only picks
 * the form, the accept action and whether a cancel button shows. Every button gets its listener
 * from fnCerrarYEjecutar. That listener dismisses the dialog first and then runs the caller's
 * action, if any, with the clicked view.
 */
package pe.com.sielibsdroid.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import pe.com.sielibsdroid.R;

/**
 * The library's message dialogs. Each button closes the dialog and then runs its action.
 */
public class SDDialog {

    public static void showAlertDialog(Context context, String mensaje) {
        subAlerta(context, mensaje, null, false);
    }

    public static void showAlertDialogListener(Context context, String mensaje, View.OnClickListener aceptar) {
        subAlerta(context, mensaje, aceptar, false);
    }

    public static void showAlertDialogListenerWithCancel(Context context, String mensaje, View.OnClickListener aceptar) {
        subAlerta(context, mensaje, aceptar, true);
    }

    public static void showDialogBottomSheet(Context context, String mensaje) {
        subHoja(context, mensaje, null, null, false);
    }

    public static void showDialogBottomSheetListener(Context context, String mensaje, View.OnClickListener aceptar) {
        subHoja(context, mensaje, aceptar, null, false);
    }

    /**
     * Only this overload takes a cancel action; the others pass null, so their cancel button just
     * closes.
     */
    public static void showDialogBottomSheetListener(Context context, String mensaje, View.OnClickListener aceptar, View.OnClickListener cancelar) {
        subHoja(context, mensaje, aceptar, cancelar, true);
    }

    public static void showDialogBottomSheetListenerWithCancel(Context context, String mensaje, View.OnClickListener aceptar) {
        subHoja(context, mensaje, aceptar, null, true);
    }

    private static void subAlerta(Context context, String mensaje, View.OnClickListener aceptar, boolean conCancelar) {
        SDDialogBuilder builder = new SDDialogBuilder(context, mensaje);
        // The dialog is created before the buttons are set. This works because the buttons live in
        // the builder's own view, and the close wrapper needs this dialog instance.
        AlertDialog dialog = builder.getAlertDialog();
        builder.setPositiveButton(context.getString(R.string.sd_dlg_aceptar), fnCerrarYEjecutar(dialog, aceptar));
        if (conCancelar) {
            // In the alert form, cancel never runs a caller action.
            builder.setNegativeButton(context.getString(R.string.sd_dlg_cancelar), fnCerrarYEjecutar(dialog, null));
        }
        dialog.show();
    }

    private static void subHoja(Context context, String mensaje, View.OnClickListener aceptar, View.OnClickListener cancelar, boolean conCancelar) {
        SDDialogBottomSheet hoja = new SDDialogBottomSheet(context, mensaje);
        hoja.setPositiveButton(context.getString(R.string.sd_dlg_aceptar), fnCerrarYEjecutar(hoja, aceptar));
        if (conCancelar) {
            hoja.setNegativeButton(context.getString(R.string.sd_dlg_cancelar), fnCerrarYEjecutar(hoja, cancelar));
        } else {
            // The sheet shows both buttons from its constructor, so an unused one must be hidden
            // here; builder buttons stay hidden until set.
            hoja.hideNegativeButton();
        }
        hoja.show();
    }

    private static View.OnClickListener fnCerrarYEjecutar(Dialog dialog, View.OnClickListener accion) {
        return v -> {
            // With a null action the dialog still closes.
            dialog.dismiss();
            if (accion != null) {
                accion.onClick(v);
            }
        };
    }
}
