package pe.com.sielibsdroid.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SDMath {

    /** The value rounded half up to the given number of decimals. */
    public static String roundStr(double valor, int decimales) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 2.675 rounds to 2.68 at
        // two decimals.
        return BigDecimal.valueOf(valor).setScale(decimales, RoundingMode.HALF_UP).toPlainString();
    }
}
