/*
 * Getter and setter contract for a stored record with id, long time and userCode.
 */
package io.realm;

public interface ColumnFileStudyTimeRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public long realmGet$time();
    public void realmSet$time(long value);
    public String realmGet$userCode();
    public void realmSet$userCode(String value);
}
