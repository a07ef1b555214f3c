/*
 * Picks resources by payment id. 7 gets the tarjeta icon and colorPrimary, 1 or 6 the efectivo
 * icon with colorAccent, and any other id, such as 3, the efectivo icon with colorGray.
 */
package pe.com.renlerel.estados;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import pe.com.renlerel.R;

/** Icon and colour per payment type: card, vouchers (1, 6) and cash or others. */
public class TipoPago {

    private static final int TIPO_PAGO_TARJETA = 7;

    @DrawableRes
    public static int subMetodoPagoIcon(int idTipoPago) {
        return idTipoPago == TIPO_PAGO_TARJETA ? R.drawable.renlerel_ic_pago_tarjeta : R.drawable.renlerel_ic_pago_efectivo;
    }

    @ColorRes
    public static int subMetodoPagoColorFilter(int idTipoPago) {
        if (idTipoPago == TIPO_PAGO_TARJETA) {
            return R.color.colorPrimary;
        }
        return idTipoPago == 1 || idTipoPago == 6 ? R.color.colorAccent : R.color.colorGray;
    }
}
