// Stands in for Realm's io.realm.RealmObject, the base class of stored models.
package io.realm;

/**
 * Empty body, unlike Realm's RealmObject, which has methods such as isValid and deleteFromRealm.
 */
public abstract class RealmObject implements RealmModel {
}
