// Stand-in for Bmob's BmobQuery: finds records of the local backend (BmobStore).
package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobPointer;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * Records of the class T (taken from the FindListener's type argument), or with addWhereRelatedTo
 * the records related to one owner. All conditions must hold. Without setLimit every match is
 * returned.
 */
public class BmobQuery<T> {

    private final List<Object[]> equalTo = new ArrayList<>();
    private final List<Object[]> lessThanOrEqualTo = new ArrayList<>();
    private String relatedKey;
    private BmobPointer relatedOwner;
    private final Set<String> includes = new HashSet<>();
    private String order;
    private int limit = -1;

    /**
     * The field equals the value; a BmobObject or BmobPointer value matches a pointer field to
     * that record, or a relation field that holds it.
     */
    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        equalTo.add(new Object[]{key, value});
        return this;
    }

    /** The field (createdAt or updatedAt) is at or before the date. */
    public BmobQuery<T> addWhereLessThanOrEqualTo(String key, Object value) {
        lessThanOrEqualTo.add(new Object[]{key, value});
        return this;
    }

    /** Queries the records held by the owner's relation field key. */
    public BmobQuery<T> addWhereRelatedTo(String key, BmobPointer owner) {
        relatedKey = key;
        relatedOwner = owner;
        return this;
    }

    /** Fills the named pointer fields (comma separated) with their full records. */
    public BmobQuery<T> include(String keys) {
        for (String key : keys.split(",")) {
            includes.add(key.trim());
        }
        return this;
    }

    /** Sorts by one field, descending when it starts with '-'. */
    public BmobQuery<T> order(String order) {
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                found = find(BmobStore.<T>typeArgument(listener, FindListener.class));
            }
        } catch (BmobException e) {
            error = e;
        }
        final List<T> result = found;
        final BmobException failure = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, failure);
            }
        });
    }

    private List<T> find(Class<T> type) throws BmobException {
        List<JsonObject> records = new ArrayList<>();
        if (relatedOwner != null) {
            JsonObject owner = BmobStore.findRecord(relatedOwner.getClassName(), relatedOwner.getObjectId());
            if (owner == null) {
                throw new BmobException(101, "object not found for the objectId " + relatedOwner.getObjectId());
            }
            JsonElement relation = owner.get(relatedKey);
            if (BmobStore.isType(relation, "Relation") && relation.getAsJsonObject().has("className")) {
                JsonArray ids = relation.getAsJsonObject().getAsJsonArray("objects");
                for (JsonElement record : BmobStore.table(relation.getAsJsonObject().get("className").getAsString())) {
                    if (ids.contains(record.getAsJsonObject().get("objectId"))) {
                        records.add(record.getAsJsonObject());
                    }
                }
            }
        } else {
            for (JsonElement record : BmobStore.table(BmobStore.tableOf(type))) {
                records.add(record.getAsJsonObject());
            }
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject record : records) {
            if (matches(record)) {
                matches.add(record);
            }
        }
        if (order != null) {
            // A stable sort keeps records with equal values in the order they were added; the
            // reversal for '-' then puts the newest first.
            final boolean descending = order.startsWith("-");
            final String key = descending ? order.substring(1) : order;
            Collections.sort(matches, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return compareValues(a.get(key), b.get(key));
                }
            });
            if (descending) {
                Collections.reverse(matches);
            }
        }
        if (limit >= 0 && matches.size() > limit) {
            matches = matches.subList(0, limit);
        }
        List<T> result = new ArrayList<>();
        for (JsonObject record : matches) {
            result.add(BmobStore.materialize(record, type, includes));
        }
        return result;
    }

    private boolean matches(JsonObject record) {
        for (Object[] condition : equalTo) {
            JsonElement actual = record.get((String) condition[0]);
            Object value = condition[1];
            if (value instanceof BmobPointer) {
                if (!holds(actual, ((BmobPointer) value).getObjectId())) {
                    return false;
                }
            } else if (value instanceof BmobObject) {
                if (!holds(actual, ((BmobObject) value).getObjectId())) {
                    return false;
                }
            } else if (!equalValues(actual, BmobStore.GSON.toJsonTree(value))) {
                return false;
            }
        }
        for (Object[] condition : lessThanOrEqualTo) {
            JsonElement actual = record.get((String) condition[0]);
            String date = ((BmobDate) condition[1]).getDate();
            if (actual == null || actual.getAsString().compareTo(date) > 0) {
                return false;
            }
        }
        return true;
    }

    /** A pointer field to the record, or a relation field holding it. */
    private static boolean holds(JsonElement field, String objectId) {
        if (BmobStore.isType(field, "Pointer")) {
            return field.getAsJsonObject().get("objectId").getAsString().equals(objectId);
        }
        if (BmobStore.isType(field, "Relation")) {
            return objectId != null
                    && field.getAsJsonObject().getAsJsonArray("objects").contains(new JsonPrimitive(objectId));
        }
        return false;
    }

    private static boolean equalValues(JsonElement actual, JsonElement expected) {
        if (actual == null || !actual.isJsonPrimitive() || !expected.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive a = actual.getAsJsonPrimitive();
        JsonPrimitive b = expected.getAsJsonPrimitive();
        return a.isNumber() == b.isNumber() && a.isBoolean() == b.isBoolean() && compareValues(a, b) == 0;
    }

    /** Numbers by value, other primitives by their text; a missing value sorts first. */
    private static int compareValues(JsonElement a, JsonElement b) {
        boolean hasA = a != null && a.isJsonPrimitive();
        boolean hasB = b != null && b.isJsonPrimitive();
        if (!hasA || !hasB) {
            return Boolean.compare(hasA, hasB);
        }
        JsonPrimitive pa = a.getAsJsonPrimitive();
        JsonPrimitive pb = b.getAsJsonPrimitive();
        if (pa.isNumber() && pb.isNumber()) {
            return new BigDecimal(pa.getAsString()).compareTo(new BigDecimal(pb.getAsString()));
        }
        return pa.getAsString().compareTo(pb.getAsString());
    }
}
