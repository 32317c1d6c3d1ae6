/*
 * Getter and setter pairs for each of the eight stored fields of a crypto room record.
 */
package io.realm;

/**
 * Accessors of CryptoRoomEntity's fields, implemented by the entity itself (unmanaged objects) and
 * by its Realm proxy (managed objects).
 */
public interface org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface {
    /**
     * The room ID whose encryption settings this record holds.
     */
    public String realmGet$roomId();
    public void realmSet$roomId(String value);
    public String realmGet$algorithm();
    public void realmSet$algorithm(String value);
    /**
     * Boxed Boolean, so it can be null, unlike the primitive boolean fields below, which always
     * hold true or false.
     */
    public Boolean realmGet$shouldEncryptForInvitedMembers();
    public void realmSet$shouldEncryptForInvitedMembers(Boolean value);
    public boolean realmGet$blacklistUnverifiedDevices();
    public void realmSet$blacklistUnverifiedDevices(boolean value);
    public boolean realmGet$shouldShareHistory();
    public void realmSet$shouldShareHistory(boolean value);
    public Boolean realmGet$wasEncryptedOnce();
    public void realmSet$wasEncryptedOnce(Boolean value);
    /**
     * Boxed Long, so either rotation limit can be null when not set.
     */
    public Long realmGet$rotationPeriodMs();
    public void realmSet$rotationPeriodMs(Long value);
    public Long realmGet$rotationPeriodMsgs();
    public void realmSet$rotationPeriodMsgs(Long value);
}
