// Stands in for Realm's io.realm.RealmModel (the local database; Realm needs Android's native library).
package io.realm;

public interface RealmModel {
}
