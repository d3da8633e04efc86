// Stand-in for the Realm database: base class of the stored model classes.
package io.realm;

public abstract class RealmObject {

    /** Removes this stored object; only inside a write transaction. */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
