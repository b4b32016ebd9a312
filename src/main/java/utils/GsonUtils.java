/*
 * Converts between JSON text and Java objects with Gson, building a new Gson on every call from
 * the same setup: the "yyyy-MM-dd HH:mm:ss" date pattern plus adapters for Timestamp,
 * java.sql.Date and java.util.Date. getFromGSon, getListFromGSon and both toJson methods catch any
 * exception, log it and return null, except that a failed parse into OkHttpError returns a built
 * error object. The obj2GsonNoPhoto, getFromGsonWithNoPhoto and getListFromGSonWithNoPhoto
 * variants have no try/catch, so Gson exceptions reach the caller. Only toJson(Object) drops
 * fields whose names start with "base". No state is kept between calls; each builder gets its own
 * adapter instances.
 */
package utils;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okHttp.OkHttpError;

public class GsonUtils {

    public GsonUtils() {

    }

    /**
     * json格式转化成pojo格式
     *
     * @param jsonString
     * @param c
     * @return
     */
    public static <T> T getFromGSon(String jsonString, Class<T> c) {
        T obj = null;
        try {
            // java.util.Date is registered with DateSerializer, which only writes, so this adapter
            // set matters for reading mainly through TimestampAdapter; the other date types are
            // read by Gson's own handling.
            Gson gson = new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd HH:mm:ss")
                        .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                        .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                        .registerTypeAdapter(Date.class, new DateSerializer())
                        .create();
                // Gson returns null rather than throwing for a null or empty jsonString, so obj
                // can be null even when no exception was caught.
                obj = gson.fromJson(jsonString, c);
        } catch (Exception ex) {
             AppLog.e("Gson Exception", "---" + ex.getMessage());

            // A failed parse yields an object only when the target class is OkHttpError: code 404
            // with the same fixed network-error text in details and message, so error-body parsing
            // gives callers something to show; for any other class the result stays null.
            if(c == OkHttpError.class){//请求数据出错
                OkHttpError mOkHttpError = new OkHttpError();
                mOkHttpError.setDetails("网络错误,请检查网络设置!");
                mOkHttpError.setMessage("网络错误,请检查网络设置!");
                mOkHttpError.setCode(404);
                // The cast cannot fail here because c was just compared to OkHttpError.class.
                obj = c.cast(mOkHttpError);
                AppLog.e("errorClass", "Gson error");
            }
        }

        return obj;
    }

    /**
     * pojo转化成json
     *
     * @param obj
     * @return
     */
    public static String toJson(Object obj) {
        String json = null;
        try {
            // Any field whose name begins with "base" is left out at every nesting level, and no
            // class is skipped as a whole; of the methods here, only this one applies the
            // strategy.
            ExclusionStrategy myExclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getName().startsWith("base");
                }
                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            };

            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
            json = builder.setExclusionStrategies(myExclusionStrategy)
                    .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                    .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .create().toJson(obj);
        } catch (Exception ex) {
            Log.e("---Gson Exception---", "---" + ex.getMessage());
        }

        // Null when serialization threw, so callers must handle a null string.
        return json;
    }

    /**
     * 带泛型的转型
     * @param obj
     * @param type
     * @return
     */
    public static String toJson(Object obj, Type type) {
        String json = null;
        try {

            // Writing against the given Type keeps generic parameters such as a list's element
            // type, and no field exclusion is applied, so "base" fields are included here.
            json = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                    .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .create().toJson(obj, type);
        } catch (Exception ex) {
            Log.e("---Gson Exception---", "---" + ex.getMessage());
        }

        return json;
    }
    /**
     * 带泛型的列表转型
     * @param json
     * @param type
     * @return
     */
    public static <T> ArrayList<T> getListFromGSon(String json, Type type) {
        ArrayList<T> list = null;
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                    .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .create();
            // The parsed value is cast to ArrayList inside the try, so a type that Gson fills with
            // another collection class fails that cast and, like any parse error, leaves list
            // null.
            list = gson.fromJson(json, type);

        } catch (Exception ex) {
             AppLog.e("Gson Exception", "---" + ex.getMessage());
        }
        return list;
    }

    /**
     * pojo转化成json
     *
     * @param obj
     * @return
     */
    public static String obj2GsonNoPhoto(Object obj){
        String gsonstr = "";
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");

        // Same settings as toJson(Object) without the "base" exclusion; a null obj gives the text
        // "null", and errors propagate.
        gsonstr = builder
                .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create().toJson(obj);
        return gsonstr;
    }

    /**
     * json格式转化成pojo格式
     *
     * @param json
     * @param clazz
     * @return
     */
    public static Object getFromGsonWithNoPhoto(String json, Class<?> clazz){
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // Returns Object, so the caller casts to clazz; parse errors are not caught here.
        return builder
                .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create().fromJson(json, clazz);
    }

    /**
     * 带泛型的列表转型
     *
     * @param json
     * @param type
     * @return
     */
    public static ArrayList<?> getListFromGSonWithNoPhoto(String json, Type type) {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        // The unchecked return to ArrayList<?> fails with ClassCastException if type does not
        // produce an ArrayList, and that also propagates.
        return builder
                .registerTypeAdapter(Timestamp.class, new TimestampAdapter())
                .registerTypeAdapter(java.sql.Date.class, new SqlDateSerializer())
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create().fromJson(json, type);
    }

    /**
     * Writes Timestamps as pattern strings and reads them back with the same pattern, so fractions
     * of a second are lost in a round trip: a value ending in .750 s comes back ending in .000 s.
     */
    private static class TimestampAdapter implements JsonSerializer<Timestamp>, JsonDeserializer<Timestamp> {
        /**
         * SimpleDateFormat uses the device's default time zone and locale, so the same instant can
         * produce different text on devices in different zones.
         */
        private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public JsonElement serialize(Timestamp timestamp, Type type, JsonSerializationContext jsonSerializationContext) {
            return formatTimestamp(timestamp, type, jsonSerializationContext);
        }

        @Override
        public Timestamp deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            return parseTimestamp(jsonElement, type, jsonDeserializationContext);
        }

        public JsonElement formatTimestamp(Timestamp timestamp, Type type, JsonSerializationContext jsonSerializationContext) {
            // Formatting goes through a plain Date built from the same millisecond value, so
            // nanoseconds never reach the output.
            String dateFormatAsString = format.format(new Date(timestamp.getTime()));
            return new JsonPrimitive(dateFormatAsString);
        }

        public Timestamp parseTimestamp(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Numbers and booleans are JsonPrimitive too, so they pass this check and then fail in
            // parse; objects and arrays are rejected here.
            if (!(jsonElement instanceof JsonPrimitive)) {
                throw new JsonParseException("The date should be a string value");
            }

            try {
                // parse reads from the start of the text and ignores anything after the seconds,
                // and the default lenient mode rolls out-of-range fields over, so a month of 13
                // becomes January of the next year; text that does not fit the pattern becomes
                // JsonParseException.
                Date date = format.parse(jsonElement.getAsString());
                return new Timestamp(date.getTime());
            } catch (ParseException e) {
                throw new JsonParseException(e);
            }
        }
    }

    /**
     * Only writes; no deserializer is registered for java.sql.Date here, so reading such fields
     * uses Gson's own handling.
     */
    private static class SqlDateSerializer implements JsonSerializer<java.sql.Date> {
        private final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public JsonElement serialize(java.sql.Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            return formatSqlDate(date, type, jsonSerializationContext);
        }

        public JsonElement formatSqlDate(java.sql.Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            // Output includes the hour, minute and second of the stored instant, not just the day,
            // because the full date-time pattern is used.
            String dateFormatAsString = format.format(new java.sql.Date(date.getTime()));
            return new JsonPrimitive(dateFormatAsString);
        }
    }

    private static class DateSerializer implements JsonSerializer<Date> {

        @Override
        public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
            // java.util.Date is written as epoch milliseconds, a JSON number, not a pattern
            // string, because a user-registered adapter takes precedence over setDateFormat; the
            // registration is for the exact class, so Timestamp and java.sql.Date keep their own
            // adapters.
            return new JsonPrimitive(date.getTime());
        }
    }

}
