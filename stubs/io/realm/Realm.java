// Stands in for Realm (io.realm.Realm), the app's local database, which needs Android's native library:
// one in-memory store per process, emptied by init; objects are stored and handed out as copies.
package io.realm;

import android.content.Context;
import com.google.gson.Gson;
import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm implements Closeable {
    private static final Map<Class<?>, List<RealmModel>> STORE = new HashMap<>();
    private static final Gson GSON = new Gson();

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /**
     * Runs the transaction with no rollback: if it throws, the changes already made stay in the
     * store, whereas Realm cancels the write transaction and discards them.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (STORE) {
            transaction.execute(this);
        }
    }

    /**
     * Works outside executeTransaction as well; Realm throws IllegalStateException when data is
     * changed outside a write transaction.
     */
    public void insertOrUpdate(RealmModel object) {
        synchronized (STORE) {
            List<RealmModel> stored = STORE.computeIfAbsent(object.getClass(), type -> new ArrayList<>());
            Object id = RealmQuery.read(object, "id");
            stored.removeIf(old -> Objects.equals(RealmQuery.read(old, "id"), id));
            stored.add(copy(object));
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Copies any object, managed or not; Realm throws IllegalArgumentException for an object it
     * does not manage.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        return copy(object);
    }

    List<RealmModel> stored(Class<?> clazz) {
        synchronized (STORE) {
            return new ArrayList<>(STORE.getOrDefault(clazz, new ArrayList<>()));
        }
    }

    @Override
    public void close() {
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }
}
