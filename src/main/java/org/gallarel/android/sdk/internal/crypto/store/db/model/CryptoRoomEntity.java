/*
 * A Realm model of one room's crypto settings, keyed by room id. Every field is read and written
 * only through the realmGet$ and realmSet$ pairs that the proxy interface requires, so code
 * outside uses these accessors rather than the fields. The boxed Boolean and Long fields can hold
 * null, so an unset value differs from false or zero. The two primitive booleans always hold a
 * value and start as false.
 */
package org.gallarel.android.sdk.internal.crypto.store.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface;

/**
 * The crypto store's settings of one room: its encryption algorithm and how keys are shared in it.
 * The Realm proxy overrides the realmGet$ / realmSet$ accessors for managed objects.
 */
public class CryptoRoomEntity extends RealmObject
        implements org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface {

    /**
     * As the primary key, a room id appears in at most one row of this table.
     */
    @PrimaryKey
    private String roomId;
    private String algorithm;
    private Boolean shouldEncryptForInvitedMembers;
    /**
     * These explicit initial values also hold for unmanaged objects made with the no-argument
     * constructor.
     */
    private boolean blacklistUnverifiedDevices = false;
    private boolean shouldShareHistory = false;
    private Boolean wasEncryptedOnce;
    /**
     * Both rotation values are boxed, so they can be absent, which is stored as null rather than
     * as 0.
     */
    private Long rotationPeriodMs;
    private Long rotationPeriodMsgs;

    /**
     * Realm creates instances through this public no-argument constructor.
     */
    public CryptoRoomEntity() {
    }

    @Override
    public String realmGet$roomId() { return roomId; }

    @Override
    public void realmSet$roomId(String value) { roomId = value; }

    @Override
    public String realmGet$algorithm() { return algorithm; }

    @Override
    public void realmSet$algorithm(String value) { algorithm = value; }

    @Override
    public Boolean realmGet$shouldEncryptForInvitedMembers() { return shouldEncryptForInvitedMembers; }

    @Override
    public void realmSet$shouldEncryptForInvitedMembers(Boolean value) { shouldEncryptForInvitedMembers = value; }

    /**
     * A primitive getter, so unlike the Boolean getters it never returns null.
     */
    @Override
    public boolean realmGet$blacklistUnverifiedDevices() { return blacklistUnverifiedDevices; }

    @Override
    public void realmSet$blacklistUnverifiedDevices(boolean value) { blacklistUnverifiedDevices = value; }

    @Override
    public boolean realmGet$shouldShareHistory() { return shouldShareHistory; }

    @Override
    public void realmSet$shouldShareHistory(boolean value) { shouldShareHistory = value; }

    /**
     * Boxed like shouldEncryptForInvitedMembers, so null stays distinct from false.
     */
    @Override
    public Boolean realmGet$wasEncryptedOnce() { return wasEncryptedOnce; }

    @Override
    public void realmSet$wasEncryptedOnce(Boolean value) { wasEncryptedOnce = value; }

    @Override
    public Long realmGet$rotationPeriodMs() { return rotationPeriodMs; }

    @Override
    public void realmSet$rotationPeriodMs(Long value) { rotationPeriodMs = value; }

    @Override
    public Long realmGet$rotationPeriodMsgs() { return rotationPeriodMsgs; }

    @Override
    public void realmSet$rotationPeriodMsgs(Long value) { rotationPeriodMsgs = value; }
}
