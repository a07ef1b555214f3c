package pe.com.sielibsdroid.util.converter;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit converter with the same default Gson as BeanMapper.
 */
public class SDGsonConverterFactory {

    public static Converter.Factory create() {
        // A new default Gson on each call, with no custom adapters or naming policy.
        return GsonConverterFactory.create();
    }
}
