/*
 * Getter and setter contract for a stored record's ID and msg.
 */
package io.realm;

public interface RedPointModelRealmProxyInterface {
    public String realmGet$ID();
    public void realmSet$ID(String value);
    public String realmGet$msg();
    public void realmSet$msg(String value);
}
