package app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON text to objects and back with fastjson, by the fields' JSONField names.
 */
public class JsonHelper {

    public static volatile JsonHelper instance;

    /**
     * Writes fields only, so a bean's helper getters (getHash, getLowVersionTips, ...) are not
     * written as values.
     */
    public SerializeConfig serializeConfig = new SerializeConfig(true);

    public static JsonHelper getInstance() {
        if (instance == null) {
            synchronized (JsonHelper.class) {
                if (instance == null) {
                    instance = new JsonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Parses json into type (a class or a generic type); null for empty text. Throws on text
     * that is not JSON of that shape.
     */
    public <T> T fromJson(String json, Type type) {
        return JSON.parseObject(json, type);
    }

    /**
     * Parses a JSON array of cls; an empty list for empty or unparsable text.
     */
    public <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = null;
        try {
            list = JSON.parseArray(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<T>() : list;
    }

    /**
     * The JSON text of obj. type names the declared type for readers of the call; the object's own
     * class decides what is written, so it may be null.
     */
    public String toJson(Object obj, Type type) {
        return JSON.toJSONString(obj, serializeConfig);
    }

    /**
     * The JSON text of obj, or defaultValue when obj is null.
     */
    public String getString(Object obj, String defaultValue) {
        return obj == null ? defaultValue : toJson(obj, obj.getClass());
    }
}
