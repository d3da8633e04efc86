// Stand-in for the Realm database: one in-memory object store per process (the real one needs its native library).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects a write transaction creates are the stored objects themselves, so their setters change the stored
 * values. Every instance shares the one store; a write transaction holds the store's write lock, as Realm's does.
 */
public class Realm {

    /** Stored objects by model class, in the order they were created. */
    private static final Map<Class<?>, List<RealmObject>> STORE = new HashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    /** Counts committed changes, so results know when to run their query again. */
    private static long version;
    /** What the store held when the running write transaction began, to undo a failed executeTransaction. */
    private static Map<Class<?>, List<RealmObject>> rollbackRows;
    private static Map<RealmObject, Object[]> rollbackValues;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    /** The store lives as long as the process, so closing an instance releases nothing. */
    public void close() {
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void beginTransaction() {
        if (WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        WRITE_LOCK.lock();
        synchronized (STORE) {
            rollbackRows = new HashMap<>();
            rollbackValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> rows : STORE.entrySet()) {
                rollbackRows.put(rows.getKey(), new ArrayList<>(rows.getValue()));
                for (RealmObject object : rows.getValue()) {
                    List<Field> fields = fields(object.getClass());
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = read(fields.get(i), object);
                    }
                    rollbackValues.put(object, values);
                }
            }
        }
    }

    public void commitTransaction() {
        checkInTransaction();
        synchronized (STORE) {
            version++;
            rollbackRows = null;
            rollbackValues = null;
        }
        WRITE_LOCK.unlock();
    }

    /** Runs the transaction and commits it; if it throws, the store is put back as it was and the error passed on. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException | Error e) {
            synchronized (STORE) {
                STORE.clear();
                STORE.putAll(rollbackRows);
                for (Map.Entry<RealmObject, Object[]> saved : rollbackValues.entrySet()) {
                    List<Field> fields = fields(saved.getKey().getClass());
                    for (int i = 0; i < fields.size(); i++) {
                        write(fields.get(i), saved.getKey(), saved.getValue()[i]);
                    }
                }
                version++;
                rollbackRows = null;
                rollbackValues = null;
            }
            WRITE_LOCK.unlock();
            throw e;
        }
        commitTransaction();
    }

    /** Stores a new object whose @PrimaryKey field holds primaryKeyValue; the key must not be stored yet. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        Field key = null;
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                key = field;
            }
        }
        if (key == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
        }
        synchronized (STORE) {
            List<RealmObject> rows = rows(clazz);
            for (RealmObject row : rows) {
                Object value = read(key, row);
                if (value == null ? primaryKeyValue == null : value.equals(primaryKeyValue)) {
                    throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
                }
            }
            E object = newInstance(clazz);
            write(key, object, primaryKeyValue);
            rows.add(object);
            version++;
            return object;
        }
    }

    /** Unmanaged copies of the objects, which later changes to the store do not reach. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        synchronized (STORE) {
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) newInstance(object.getClass());
                for (Field field : fields(object.getClass())) {
                    write(field, copy, read(field, object));
                }
                copies.add(copy);
            }
        }
        return copies;
    }

    static <E extends RealmObject> List<E> select(Class<E> clazz, List<Field> fields, List<Object> values) {
        List<E> found = new ArrayList<>();
        synchronized (STORE) {
            for (RealmObject row : rows(clazz)) {
                boolean matches = true;
                for (int i = 0; i < fields.size() && matches; i++) {
                    Object value = read(fields.get(i), row);
                    matches = value == null ? values.get(i) == null : value.equals(values.get(i));
                }
                if (matches) {
                    found.add(clazz.cast(row));
                }
            }
        }
        return found;
    }

    static void delete(RealmObject object) {
        checkInTransaction();
        synchronized (STORE) {
            List<RealmObject> rows = rows(object.getClass());
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i) == object) {
                    rows.remove(i);
                    version++;
                    return;
                }
            }
        }
        throw new IllegalStateException("Object not managed by Realm, so it cannot be removed");
    }

    static long version() {
        synchronized (STORE) {
            return version;
        }
    }

    static void checkInTransaction() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The stored (non-static, non-transient) fields of a model class and its model superclasses. */
    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static List<RealmObject> rows(Class<?> clazz) {
        List<RealmObject> rows = STORE.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            STORE.put(clazz, rows);
        }
        return rows;
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a no-argument constructor", e);
        }
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
