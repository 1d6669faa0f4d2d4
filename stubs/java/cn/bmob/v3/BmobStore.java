// Stand-in for Bmob's cloud service behind the cn.bmob.v3 SDK: the local backend that keeps the
// records of each class as JSON in the app's files dir (files/bmob/<class>.json). It is the
// stand-in's own helper, not a member of the SDK; it starts empty.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.datatype.BmobRelation;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

/**
 * A record is a JSON object holding objectId, createdAt, updatedAt ("yyyy-MM-dd HH:mm:ss") and
 * the object's non-null fields. A BmobObject-typed field is kept as a pointer
 * {"__type":"Pointer","className","objectId"}; a BmobRelation field as
 * {"__type":"Relation","className","objects":[objectIds]}; BmobFile and plain values as Gson
 * writes them. The logged-in user's objectId is kept in _session.json. All work runs on the
 * calling thread; listeners are called on the main thread.
 */
public final class BmobStore {

    static final Object LOCK = new Object();
    static final Gson GSON = new Gson();

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    private BmobStore() {
    }

    /** The backend's directory, files/bmob in the app's files dir. */
    public static File dir() {
        File dir = new File(Utils.getApp().getFilesDir(), "bmob");
        dir.mkdirs();
        return dir;
    }

    /** Runs the callback on the main thread. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    static void deliver(final UpdateListener listener, final BmobException error) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.done(error);
            }
        });
    }

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /** A random 10-character id. */
    public static String newId() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return id.toString();
    }

    static String tableOf(Class<?> type) {
        return BmobUser.class.isAssignableFrom(type) ? "_User" : type.getSimpleName();
    }

    /** The class T of a listener declared as `object : base<T>()`. */
    @SuppressWarnings("unchecked")
    static <T> Class<T> typeArgument(Object listener, Class<?> base) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == base) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class) {
                    return (Class<T>) argument;
                }
                break;
            }
        }
        throw new IllegalStateException("cannot tell the record class of " + listener.getClass());
    }

    // ---- files ----

    static JsonElement read(String name) throws BmobException {
        File file = new File(dir(), name + ".json");
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new BmobException(9015, "cannot read " + file + ": " + e.getMessage());
        }
    }

    static void write(String name, JsonElement json) throws BmobException {
        File file = new File(dir(), name + ".json");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        } catch (IOException e) {
            throw new BmobException(9015, "cannot write " + file + ": " + e.getMessage());
        }
    }

    static JsonObject readObject(String name) throws BmobException {
        JsonElement json = read(name);
        return json == null ? new JsonObject() : json.getAsJsonObject();
    }

    /** The records of a class, oldest first. */
    static JsonArray table(String table) throws BmobException {
        JsonElement json = read(table);
        return json == null ? new JsonArray() : json.getAsJsonArray();
    }

    static JsonObject find(JsonArray records, String objectId) {
        for (JsonElement record : records) {
            if (record.getAsJsonObject().get("objectId").getAsString().equals(objectId)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject findRecord(String table, String objectId) throws BmobException {
        return find(table(table), objectId);
    }

    static String currentUserId() throws BmobException {
        JsonElement id = readObject("_session").get("currentUser");
        return id == null || id.isJsonNull() ? null : id.getAsString();
    }

    static void setCurrentUserId(String objectId) throws BmobException {
        JsonObject session = new JsonObject();
        session.addProperty("currentUser", objectId);
        write("_session", session);
    }

    // ---- writing objects ----

    /** Adds the object as a new record; sets its objectId, createdAt and updatedAt. */
    static String insert(BmobObject object) throws BmobException {
        String table = object.getTableName();
        JsonArray records = table(table);
        String objectId;
        do {
            objectId = newId();
        } while (find(records, objectId) != null);
        String now = format(new Date());
        JsonObject record = new JsonObject();
        record.addProperty("objectId", objectId);
        record.addProperty("createdAt", now);
        record.addProperty("updatedAt", now);
        writeFields(object, record);
        records.add(record);
        write(table, records);
        object.setObjectId(objectId);
        object.setCreatedAt(now);
        object.setUpdatedAt(now);
        clearRelations(object);
        return objectId;
    }

    /** Writes the object's non-null fields into its record. */
    static void update(BmobObject object) throws BmobException {
        String table = object.getTableName();
        JsonArray records = table(table);
        JsonObject record = find(records, object.getObjectId());
        if (record == null) {
            throw new BmobException(101, "object not found for the objectId " + object.getObjectId());
        }
        String now = format(new Date());
        writeFields(object, record);
        record.addProperty("updatedAt", now);
        write(table, records);
        object.setUpdatedAt(now);
        clearRelations(object);
    }

    static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field field(Class<?> type, String name) {
        for (Field field : fields(type)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    private static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeFields(BmobObject object, JsonObject record) {
        for (Field field : fields(object.getClass())) {
            if (field.getDeclaringClass() == BmobObject.class) {
                continue;
            }
            Object value = get(field, object);
            if (value == null) {
                continue;
            }
            String name = field.getName();
            if (value instanceof BmobObject) {
                BmobObject target = (BmobObject) value;
                if (target.getObjectId() != null) {
                    record.add(name, pointer(target.getTableName(), target.getObjectId()));
                }
            } else if (value instanceof BmobRelation) {
                record.add(name, applyRelation(record.get(name), (BmobRelation) value));
            } else {
                record.add(name, GSON.toJsonTree(value, field.getGenericType()));
            }
        }
    }

    static JsonObject pointer(String className, String objectId) {
        JsonObject pointer = new JsonObject();
        pointer.addProperty("__type", "Pointer");
        pointer.addProperty("className", className);
        pointer.addProperty("objectId", objectId);
        return pointer;
    }

    static boolean isType(JsonElement value, String type) {
        if (value == null || !value.isJsonObject()) {
            return false;
        }
        JsonElement t = value.getAsJsonObject().get("__type");
        return t != null && t.isJsonPrimitive() && t.getAsString().equals(type);
    }

    private static JsonObject applyRelation(JsonElement stored, BmobRelation relation) {
        JsonObject result;
        if (isType(stored, "Relation")) {
            result = stored.getAsJsonObject().deepCopy();
        } else {
            result = new JsonObject();
            result.addProperty("__type", "Relation");
            result.add("objects", new JsonArray());
        }
        JsonArray objects = result.getAsJsonArray("objects");
        for (BmobRelation.Op op : relation.getOps()) {
            if (!result.has("className")) {
                result.addProperty("className", op.getClassName());
            }
            JsonElement id = GSON.toJsonTree(op.getObjectId());
            if (op.isAdd()) {
                if (!objects.contains(id)) {
                    objects.add(id);
                }
            } else {
                objects.remove(id);
            }
        }
        return result;
    }

    private static void clearRelations(BmobObject object) {
        for (Field field : fields(object.getClass())) {
            Object value = get(field, object);
            if (value instanceof BmobRelation) {
                ((BmobRelation) value).getOps().clear();
            }
        }
    }

    // ---- reading objects ----

    /**
     * The record as an object of the given class: no password; a pointer becomes a stub holding
     * only its objectId, or the full record when its field is in includes; a relation becomes an
     * empty BmobRelation.
     */
    static <T> T materialize(JsonObject record, Class<T> type, Set<String> includes) throws BmobException {
        return GSON.fromJson(clientJson(record, type, includes), type);
    }

    private static JsonObject clientJson(JsonObject record, Class<?> type, Set<String> includes) throws BmobException {
        JsonObject json = new JsonObject();
        for (String key : record.keySet()) {
            JsonElement value = record.get(key);
            if (key.equals("password")) {
                continue;
            }
            if (isType(value, "Pointer")) {
                Field field = field(type, key);
                if (field == null || !BmobObject.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                JsonObject pointer = value.getAsJsonObject();
                String objectId = pointer.get("objectId").getAsString();
                JsonObject target = includes.contains(key)
                        ? findRecord(pointer.get("className").getAsString(), objectId) : null;
                if (target != null) {
                    json.add(key, clientJson(target, field.getType(), Collections.<String>emptySet()));
                } else {
                    JsonObject stub = new JsonObject();
                    stub.addProperty("objectId", objectId);
                    json.add(key, stub);
                }
            } else if (isType(value, "Relation")) {
                Field field = field(type, key);
                if (field != null && BmobRelation.class.isAssignableFrom(field.getType())) {
                    json.add(key, new JsonObject());
                }
            } else {
                json.add(key, value);
            }
        }
        return json;
    }
}
