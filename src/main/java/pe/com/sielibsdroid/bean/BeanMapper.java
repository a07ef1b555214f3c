package pe.com.sielibsdroid.bean;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Beans to and from JSON with Gson: field names are the keys; an empty text gives null.
 */
public class BeanMapper {

    /**
     * Gson is thread-safe, so one shared instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clase) {
        return GSON.fromJson(json, clase);
    }

    /**
     * For generic targets such as lists, which a Class cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
