// Stands in for Realm's io.realm.RealmQuery: equality filters on fields (a dotted name follows links).
package io.realm;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private Predicate<Object> filter = object -> true;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return where(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return where(fieldName, value);
    }

    /**
     * Returns the stored instance itself, so changing it changes the store at once with no
     * transaction; Realm returns a managed object that throws if changed outside a write
     * transaction.
     */
    public E findFirst() {
        List<RealmModel> stored = realm.stored(clazz);
        for (RealmModel object : stored) {
            if (filter.test(object)) {
                return clazz.cast(object);
            }
        }
        return null;
    }

    private RealmQuery<E> where(String fieldName, Object value) {
        Predicate<Object> previous = filter;
        filter = object -> previous.test(object) && Objects.equals(read(object, fieldName), value);
        return this;
    }

    static Object read(Object object, String path) {
        for (String name : path.split("\\.")) {
            if (object == null) {
                return null;
            }
            object = readField(object, name);
        }
        return object;
    }

    private static Object readField(Object object, String name) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getName());
    }
}
