// Stand-in for the Realm database: live query results, run again after each change to the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Class<E> clazz;
    private final List<Field> fields;
    private final List<Object> values;
    private List<E> rows;
    private long rowsVersion = -1;

    RealmResults(Class<E> clazz, List<Field> fields, List<Object> values) {
        this.clazz = clazz;
        this.fields = fields;
        this.values = values;
    }

    private List<E> rows() {
        long version = Realm.version();
        if (rows == null || rowsVersion != version) {
            rows = Realm.select(clazz, fields, values);
            rowsVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Walks the results as they were when the loop began, so deleting inside the loop skips nothing. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public E last() {
        List<E> current = rows();
        if (current.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return current.get(current.size() - 1);
    }

    /** Deletes every object in the results; only inside a write transaction. Returns whether any was deleted. */
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        List<E> current = new ArrayList<>(rows());
        for (E object : current) {
            object.deleteFromRealm();
        }
        return !current.isEmpty();
    }
}
