/*
 * Maps the CryptoRoomEntity model onto a Realm table through a proxy subclass that overrides each
 * realmGet$ and realmSet$ accessor to read and write a native Row via ProxyState. Column keys for
 * that row come from CryptoRoomEntityColumnInfo, which is built against the eight-property schema
 * declared here, with roomId as the primary key. Static helpers turn JSON objects or streams,
 * unmanaged instances and iterators of instances into table rows, either through OsObjectBuilder
 * or through direct native Table calls, and can also produce detached unmanaged copies. Proxies
 * are only built while the thread-local BaseRealm.objectContext holds the realm, row and column
 * info, and every such site clears it afterwards. Equality and hashing use the realm path, table
 * name and object key, never field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.Property;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.gallarel.android.sdk.internal.crypto.store.db.model.CryptoRoomEntity;

/**
 * Proxy for a managed CryptoRoomEntity: each instance is bound to one Row and forwards every
 * persisted-field access to it, so reads always reflect the stored row rather than Java fields of
 * the superclass.
 */
@SuppressWarnings("all")
public class org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy extends CryptoRoomEntity
        implements RealmObjectProxy, org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface {

    /**
     * Binds this proxy to the realm, row, column info, default-value flag and excluded fields
     * currently held by the thread-local object context. The early return means only the first
     * binding sticks; a later call with a different context leaves the proxy on its original row.
     * Because columnInfo and proxyState have no field initializers, values set here before the
     * subclass constructor body runs are not overwritten by it.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CryptoRoomEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CryptoRoomEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Holds the class name under which this model is registered in the schema;
     * createExpectedObjectSchemaInfo uses it, and getSimpleClassName returns the same literal
     * text.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "CryptoRoomEntity";
    }

    /**
     * Declares the schema this proxy expects: eight persisted properties, matching the eight
     * addPersistedProperty calls below. roomId is the primary key and is nullable because it is
     * not REQUIRED. blacklistUnverifiedDevices and shouldShareHistory are the only REQUIRED
     * properties, which is why their accessors use primitive boolean while the other booleans and
     * both longs are boxed and may be null.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo
                .Builder("", ClassNameHelper.INTERNAL_CLASS_NAME, false, 8, 0);
        builder.addPersistedProperty(
                "",
                "roomId",
                RealmFieldType.STRING,
                Property.PRIMARY_KEY,
                !Property.INDEXED,
                !Property.REQUIRED
        );
        builder.addPersistedProperty(
                "", "algorithm", RealmFieldType.STRING, !Property.PRIMARY_KEY,
                !Property.INDEXED, !Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "shouldEncryptForInvitedMembers",
                RealmFieldType.BOOLEAN,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                !Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "blacklistUnverifiedDevices",
                RealmFieldType.BOOLEAN,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "shouldShareHistory",
                RealmFieldType.BOOLEAN,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "wasEncryptedOnce",
                RealmFieldType.BOOLEAN,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                !Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "rotationPeriodMs",
                RealmFieldType.INTEGER,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                !Property.REQUIRED
        );
        builder.addPersistedProperty(
                "",
                "rotationPeriodMsgs",
                RealmFieldType.INTEGER,
                !Property.PRIMARY_KEY,
                !Property.INDEXED,
                !Property.REQUIRED
        );
        return builder.build();
    }

    /**
     * Built once when the class is initialized, so every call to getExpectedObjectSchemaInfo
     * returns this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo =
            createExpectedObjectSchemaInfo();

    /**
     * Column keys for this proxy's table, taken from the object context in
     * realm$injectObjectContext; every accessor indexes the row through these keys.
     */
    private CryptoRoomEntityColumnInfo columnInfo;
    /**
     * Holds the realm, row and construction state for this proxy; its under-construction flag
     * decides whether setters write default values or are ignored.
     */
    private ProxyState<CryptoRoomEntity> proxyState;

    /**
     * Caches the native column key of each property so accessors can address row cells without
     * looking them up by name on every call.
     */
    @SuppressWarnings("unused")
    static final class CryptoRoomEntityColumnInfo extends ColumnInfo {
        /**
         * One key per persisted property; copy keeps all eight in step, so any new property needs
         * a field here, a line in the schema constructor and a line in copy.
         */
        long roomIdColKey;
        long algorithmColKey;
        long shouldEncryptForInvitedMembersColKey;
        long blacklistUnverifiedDevicesColKey;
        long shouldShareHistoryColKey;
        long wasEncryptedOnceColKey;
        long rotationPeriodMsColKey;
        long rotationPeriodMsgsColKey;

        /**
         * Looks up the CryptoRoomEntity object schema and stores the key returned for each
         * property name. If the schema passed in has no object named CryptoRoomEntity, these
         * lookups cannot succeed, so the schema must already contain this class.
         */
        CryptoRoomEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CryptoRoomEntity");
            this.roomIdColKey = addColumnDetails("roomId", "roomId", objectSchemaInfo);
            this.algorithmColKey = addColumnDetails("algorithm", "algorithm", objectSchemaInfo);
            this.shouldEncryptForInvitedMembersColKey = addColumnDetails("shouldEncryptForInvitedMembers", "shouldEncryptForInvitedMembers", objectSchemaInfo);
            this.blacklistUnverifiedDevicesColKey = addColumnDetails("blacklistUnverifiedDevices", "blacklistUnverifiedDevices", objectSchemaInfo);
            this.shouldShareHistoryColKey = addColumnDetails("shouldShareHistory", "shouldShareHistory", objectSchemaInfo);
            this.wasEncryptedOnceColKey = addColumnDetails("wasEncryptedOnce", "wasEncryptedOnce", objectSchemaInfo);
            this.rotationPeriodMsColKey = addColumnDetails("rotationPeriodMs", "rotationPeriodMs", objectSchemaInfo);
            this.rotationPeriodMsgsColKey = addColumnDetails("rotationPeriodMsgs", "rotationPeriodMsgs", objectSchemaInfo);
        }

        /**
         * Copies an existing column info; the cast in copy below means src must be a
         * CryptoRoomEntityColumnInfo or a ClassCastException is thrown.
         */
        CryptoRoomEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutableColumnInfo) {
            return new CryptoRoomEntityColumnInfo(this, mutableColumnInfo);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CryptoRoomEntityColumnInfo src = (CryptoRoomEntityColumnInfo) rawSrc;
            final CryptoRoomEntityColumnInfo dst = (CryptoRoomEntityColumnInfo) rawDst;
            dst.roomIdColKey = src.roomIdColKey;
            dst.algorithmColKey = src.algorithmColKey;
            dst.shouldEncryptForInvitedMembersColKey = src.shouldEncryptForInvitedMembersColKey;
            dst.blacklistUnverifiedDevicesColKey = src.blacklistUnverifiedDevicesColKey;
            dst.shouldShareHistoryColKey = src.shouldShareHistoryColKey;
            dst.wasEncryptedOnceColKey = src.wasEncryptedOnceColKey;
            dst.rotationPeriodMsColKey = src.rotationPeriodMsColKey;
            dst.rotationPeriodMsgsColKey = src.rotationPeriodMsgsColKey;
        }
    }

    /**
     * Only marks construction as finished; it relies on proxyState having already been set by
     * realm$injectObjectContext, so it must be called while the object context is populated, as
     * newProxyInstance and the update paths do.
     */
    org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Checks that the owning realm is still valid before touching the row, then reads the primary
     * key string directly from the row.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$roomId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roomIdColKey);
    }

    /**
     * Rejects every change to roomId on a managed object: during construction the value is
     * dropped, and afterwards the call throws. The primary key can only be given when the row is
     * created, through createObjectInternal, createRowWithPrimaryKey or the object builder.
     */
    @Override
    public void realmSet$roomId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }
        // Primary key cannot be changed after object was created.
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'roomId' cannot be changed after object was created.");
    }

    /**
     * Reads the nullable algorithm string from the row after confirming the realm is valid; a
     * stored null comes back as null.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$algorithm() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.algorithmColKey);
    }

    /**
     * Two paths: during construction the value is written through the Table with the row's object
     * key, and only if the context accepts default values; otherwise the setter does nothing.
     * After construction the write goes through the Row after a validity check.
     */
    @Override
    public void realmSet$algorithm(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            // Null maps to a null cell because algorithm is not REQUIRED; a non-null value is
            // stored as a string.
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.algorithmColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setString(columnInfo.algorithmColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.algorithmColKey);
        } else {
            proxyState.getRow$realm().setString(columnInfo.algorithmColKey, value);
        }
    }

    /**
     * getBoolean has no way to report null, so the null check must come first; a stored null
     * returns null, a stored true returns Boolean.TRUE.
     */
    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$shouldEncryptForInvitedMembers() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.shouldEncryptForInvitedMembersColKey)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shouldEncryptForInvitedMembersColKey);
    }

    /**
     * Same construction and normal write paths as realmSet$algorithm, with null turned into a null
     * cell because this column is nullable.
     */
    @Override
    public void realmSet$shouldEncryptForInvitedMembers(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.shouldEncryptForInvitedMembersColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setBoolean(columnInfo.shouldEncryptForInvitedMembersColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.shouldEncryptForInvitedMembersColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.shouldEncryptForInvitedMembersColKey, value);
        }
    }

    /**
     * Reads a REQUIRED boolean column, so there is no null case and the primitive is returned
     * directly.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$blacklistUnverifiedDevices() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.blacklistUnverifiedDevicesColKey);
    }

    /**
     * The column is REQUIRED and the parameter is a primitive, so there is no null branch; during
     * construction the value is only written when default values are accepted.
     */
    @Override
    public void realmSet$blacklistUnverifiedDevices(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.blacklistUnverifiedDevicesColKey, row$realm.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.blacklistUnverifiedDevicesColKey, value);
    }

    /**
     * Reads the REQUIRED shouldShareHistory boolean directly; the column cannot hold null.
     */
    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$shouldShareHistory() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.shouldShareHistoryColKey);
    }

    /**
     * Writes a primitive boolean into a REQUIRED column, with the same default-value gate during
     * construction as the other setters.
     */
    @Override
    public void realmSet$shouldShareHistory(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setBoolean(columnInfo.shouldShareHistoryColKey, row$realm.getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shouldShareHistoryColKey, value);
    }

    /**
     * Checks for null before getBoolean so a never-set or cleared value surfaces as null rather
     * than false.
     */
    @Override
    @SuppressWarnings("cast")
    public Boolean realmGet$wasEncryptedOnce() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.wasEncryptedOnceColKey)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.wasEncryptedOnceColKey);
    }

    /**
     * Nullable Boolean setter: null clears the cell, any other value is unboxed into setBoolean,
     * both during construction and afterwards.
     */
    @Override
    public void realmSet$wasEncryptedOnce(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.wasEncryptedOnceColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setBoolean(columnInfo.wasEncryptedOnceColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.wasEncryptedOnceColKey);
        } else {
            proxyState.getRow$realm().setBoolean(columnInfo.wasEncryptedOnceColKey, value);
        }
    }

    /**
     * Returns null for a null cell; otherwise the long read from the row is boxed into a Long, so
     * a stored 0 returns 0L, not null.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$rotationPeriodMs() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.rotationPeriodMsColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.rotationPeriodMsColKey);
    }

    /**
     * Null clears the cell, anything else is unboxed and stored as a long; the under-construction
     * branch writes through the Table only when default values are accepted.
     */
    @Override
    public void realmSet$rotationPeriodMs(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.rotationPeriodMsColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.rotationPeriodMsColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rotationPeriodMsColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.rotationPeriodMsColKey, value);
        }
    }

    /**
     * Same null-first read as realmGet$rotationPeriodMs, applied to the rotationPeriodMsgs column.
     */
    @Override
    @SuppressWarnings("cast")
    public Long realmGet$rotationPeriodMsgs() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.rotationPeriodMsgsColKey)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.rotationPeriodMsgsColKey);
    }

    /**
     * Same nullable long write as realmSet$rotationPeriodMs, targeting the rotationPeriodMsgs
     * column.
     */
    @Override
    public void realmSet$rotationPeriodMsgs(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                row$realm.getTable().setNull(columnInfo.rotationPeriodMsgsColKey, row$realm.getObjectKey(), true);
            } else {
                row$realm.getTable().setLong(columnInfo.rotationPeriodMsgsColKey, row$realm.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.rotationPeriodMsgsColKey);
        } else {
            proxyState.getRow$realm().setLong(columnInfo.rotationPeriodMsgsColKey, value);
        }
    }

    /**
     * Returns the schema built once at class load rather than building a new one per call.
     */
    @SuppressWarnings("all")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds fresh column info for the given schema; the constructor resolves all eight column
     * keys from it.
     */
    public static CryptoRoomEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CryptoRoomEntityColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "CryptoRoomEntity";
    }

    /**
     * Creates or updates a managed object from a JSON object. With update set, it first looks for
     * an existing row by roomId and wraps that row in a proxy. Otherwise, or when no row matches,
     * it creates a new object with the given key. Only keys present in the JSON are then written,
     * so absent keys keep the row's current or default values.
     */
    @SuppressWarnings("cast")
    public static CryptoRoomEntity createOrUpdateUsingJsonObject(Realm realm, JSONObject json,
            boolean update)
            throws JSONException {
        // An empty exclusion list, so createObjectInternal below excludes no fields from default
        // values.
        final List<String> excludeFields = Collections.<String> emptyList();
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(CryptoRoomEntity.class);
            final CryptoRoomEntityColumnInfo columnInfo = (CryptoRoomEntityColumnInfo) realm.getSchema().getColumnInfo(CryptoRoomEntity.class);
            long pkColumnKey = columnInfo.roomIdColKey;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so JSON without roomId
            // searches for a row with a null key. If one exists it is updated; if not, the has
            // check further down throws.
            if (json.isNull("roomId")) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, json.getString("roomId"));
            }
            // The row found is wrapped in a proxy while the object context is set; clearing it in
            // finally keeps a failed construction from leaving the thread-local populated.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(CryptoRoomEntity.class), false, Collections.<String> emptyList());
                    obj = new io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no matching row was found; roomId must be present,
        // though it may be an explicit null, which creates the object with a null key.
        if (obj == null) {
            if (json.has("roomId")) {
                if (json.isNull("roomId")) {
                    obj = (io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy) realm.createObjectInternal(CryptoRoomEntity.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy) realm.createObjectInternal(CryptoRoomEntity.class, json.getString("roomId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'roomId'.");
            }
        }
        // From here on, the object is managed, so every realmSet$ call below writes straight to
        // the row.
        final org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface objProxy = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) obj;
        if (json.has("algorithm")) {
            if (json.isNull("algorithm")) {
                objProxy.realmSet$algorithm(null);
            } else {
                objProxy.realmSet$algorithm((String) json.getString("algorithm"));
            }
        }
        if (json.has("shouldEncryptForInvitedMembers")) {
            if (json.isNull("shouldEncryptForInvitedMembers")) {
                objProxy.realmSet$shouldEncryptForInvitedMembers(null);
            } else {
                objProxy.realmSet$shouldEncryptForInvitedMembers((boolean) json.getBoolean("shouldEncryptForInvitedMembers"));
            }
        }
        // An explicit null for a REQUIRED field throws; any fields already written above stay
        // written when this happens.
        if (json.has("blacklistUnverifiedDevices")) {
            if (json.isNull("blacklistUnverifiedDevices")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'blacklistUnverifiedDevices' to null.");
            } else {
                objProxy.realmSet$blacklistUnverifiedDevices((boolean) json.getBoolean("blacklistUnverifiedDevices"));
            }
        }
        if (json.has("shouldShareHistory")) {
            if (json.isNull("shouldShareHistory")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'shouldShareHistory' to null.");
            } else {
                objProxy.realmSet$shouldShareHistory((boolean) json.getBoolean("shouldShareHistory"));
            }
        }
        if (json.has("wasEncryptedOnce")) {
            if (json.isNull("wasEncryptedOnce")) {
                objProxy.realmSet$wasEncryptedOnce(null);
            } else {
                objProxy.realmSet$wasEncryptedOnce((boolean) json.getBoolean("wasEncryptedOnce"));
            }
        }
        if (json.has("rotationPeriodMs")) {
            if (json.isNull("rotationPeriodMs")) {
                objProxy.realmSet$rotationPeriodMs(null);
            } else {
                objProxy.realmSet$rotationPeriodMs((long) json.getLong("rotationPeriodMs"));
            }
        }
        if (json.has("rotationPeriodMsgs")) {
            if (json.isNull("rotationPeriodMsgs")) {
                objProxy.realmSet$rotationPeriodMsgs(null);
            } else {
                objProxy.realmSet$rotationPeriodMsgs((long) json.getLong("rotationPeriodMsgs"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain unmanaged CryptoRoomEntity, then copies
     * or merges it into the realm by primary key. obj is not a proxy, so the setters called here
     * are the model's own; the proxy's rule that rejects roomId changes does not apply.
     */
    @SuppressWarnings("cast")
    public static CryptoRoomEntity createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        final CryptoRoomEntity obj = new CryptoRoomEntity();
        final org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface objProxy = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) obj;
        // Tracks whether roomId appeared at all; an explicit null still counts as present and
        // leads to a null primary key.
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("roomId")) {
                // A null token has to be consumed with skipValue before moving on, otherwise the
                // next nextName call would fail on the unread value.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$roomId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$roomId(null);
                }
                jsonHasPrimaryKey = true;
            } else if (name.equals("algorithm")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$algorithm((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$algorithm(null);
                }
            } else if (name.equals("shouldEncryptForInvitedMembers")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$shouldEncryptForInvitedMembers((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$shouldEncryptForInvitedMembers(null);
                }
            } else if (name.equals("blacklistUnverifiedDevices")) {
                // REQUIRED fields reject a null token; the value is skipped first and then the
                // exception ends parsing with the object never copied into the realm.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$blacklistUnverifiedDevices((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'blacklistUnverifiedDevices' to null.");
                }
            } else if (name.equals("shouldShareHistory")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$shouldShareHistory((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'shouldShareHistory' to null.");
                }
            } else if (name.equals("wasEncryptedOnce")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$wasEncryptedOnce((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$wasEncryptedOnce(null);
                }
            } else if (name.equals("rotationPeriodMs")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$rotationPeriodMs((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$rotationPeriodMs(null);
                }
            } else if (name.equals("rotationPeriodMsgs")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$rotationPeriodMsgs((long) reader.nextLong());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$rotationPeriodMsgs(null);
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check runs only after the whole object is read, so a missing roomId is reported even
        // if every other field parsed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'roomId'.");
        }
        // copyToRealmOrUpdate decides between inserting a new row and overwriting the one with the
        // same roomId.
        return realm.copyToRealmOrUpdate(obj);
    }

    /**
     * Wraps an existing row in a proxy by filling the object context, constructing the proxy, and
     * clearing the context so a later construction on this thread does not reuse this row.
     */
    static org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // The proxy constructor reads its row and column info from the thread-local object context.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CryptoRoomEntity.class), false, Collections.<String> emptyList());
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy obj = new org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Turns any CryptoRoomEntity into a managed one in this realm. A live proxy from a different
     * thread throws, and one already in this realm at the same path is returned unchanged.
     * Otherwise, with update set and a row matching roomId, that row is overwritten through
     * update. In every other case copy creates a new row. For example, with update=true and roomId
     * "a" already stored, the existing row is reused; for a roomId not yet stored, a new row is
     * created.
     */
    public static CryptoRoomEntity copyOrUpdate(Realm realm, CryptoRoomEntityColumnInfo columnInfo, CryptoRoomEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen proxies skip this shortcut and always fall through to being copied, even when
        // they come from the same realm file.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final RealmObjectProxy cachedRealmObject = (RealmObjectProxy) object;
            if (cachedRealmObject.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = cachedRealmObject.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to proxies already produced in the same operation, so one
        // source object visited twice yields a single managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CryptoRoomEntity) cachedRealmObject;
        }

        CryptoRoomEntity realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(CryptoRoomEntity.class);
            long pkColumnKey = columnInfo.roomIdColKey;
            String value = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$roomId();
            long rowIndex = Table.NO_MATCH;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, value);
            }
            // No row with this key exists, so the call switches from updating to copying, which
            // creates the row.
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy();
                    // The source is cached before update runs, so a later visit of the same source
                    // returns this proxy instead of looking up the row again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row populated from newObject's values and returns a proxy for it. A cached
     * result for the same source is returned instead, so repeated references within one operation
     * do not create duplicate rows.
     */
    public static CryptoRoomEntity copy(Realm realm, CryptoRoomEntityColumnInfo columnInfo, CryptoRoomEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CryptoRoomEntity) cachedRealmObject;
        }

        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface realmObjectSource = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) newObject;

        Table table = realm.getTable(CryptoRoomEntity.class);
        // The builder gathers every column value first, and createNewObject then creates the row
        // from them in one step, primary key included.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.roomIdColKey, realmObjectSource.realmGet$roomId());
        builder.addString(columnInfo.algorithmColKey, realmObjectSource.realmGet$algorithm());
        builder.addBoolean(columnInfo.shouldEncryptForInvitedMembersColKey, realmObjectSource.realmGet$shouldEncryptForInvitedMembers());
        builder.addBoolean(columnInfo.blacklistUnverifiedDevicesColKey, realmObjectSource.realmGet$blacklistUnverifiedDevices());
        builder.addBoolean(columnInfo.shouldShareHistoryColKey, realmObjectSource.realmGet$shouldShareHistory());
        builder.addBoolean(columnInfo.wasEncryptedOnceColKey, realmObjectSource.realmGet$wasEncryptedOnce());
        builder.addInteger(columnInfo.rotationPeriodMsColKey, realmObjectSource.realmGet$rotationPeriodMs());
        builder.addInteger(columnInfo.rotationPeriodMsgsColKey, realmObjectSource.realmGet$rotationPeriodMsgs());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        Row row = builder.createNewObject();
        // Only the new proxy is cached, not the builder, so later lookups of newObject return this
        // managed copy.
        io.realm.org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes one object straight into the table through native calls and returns its object key. A
     * managed object already in this realm is not rewritten, and its existing key is returned. For
     * any other object, a roomId that already exists throws a duplicate primary key exception, so
     * insert never overwrites.
     */
    public static long insert(Realm realm, CryptoRoomEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CryptoRoomEntity.class);
        long tableNativePtr = table.getNativePtr();
        CryptoRoomEntityColumnInfo columnInfo = (CryptoRoomEntityColumnInfo) realm.getSchema().getColumnInfo(CryptoRoomEntity.class);
        long pkColumnKey = columnInfo.roomIdColKey;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$roomId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The key is cached before the fields are written, so the caller can map this source
        // object to its row even though the fields follow.
        cache.put(object, rowIndex);
        // On a newly created row, a null nullable value is simply not written, leaving the new
        // row's initial cell in place; insertOrUpdate writes explicit nulls instead.
        String realmGet$algorithm = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$algorithm();
        if (realmGet$algorithm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.algorithmColKey, rowIndex, realmGet$algorithm, false);
        }
        Boolean realmGet$shouldEncryptForInvitedMembers = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldEncryptForInvitedMembers();
        if (realmGet$shouldEncryptForInvitedMembers != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, realmGet$shouldEncryptForInvitedMembers, false);
        }
        // Both REQUIRED booleans are always written, since their getters return primitives that
        // cannot be null.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.blacklistUnverifiedDevicesColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$blacklistUnverifiedDevices(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldShareHistory(), false);
        Boolean realmGet$wasEncryptedOnce = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$wasEncryptedOnce();
        if (realmGet$wasEncryptedOnce != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, realmGet$wasEncryptedOnce, false);
        }
        // The Long is handled as a Number and written through longValue, after the null check that
        // leaves the new row's cell unset.
        Number realmGet$rotationPeriodMs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMs();
        if (realmGet$rotationPeriodMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, realmGet$rotationPeriodMs.longValue(), false);
        }
        Number realmGet$rotationPeriodMsgs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMsgs();
        if (realmGet$rotationPeriodMsgs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, realmGet$rotationPeriodMsgs.longValue(), false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table, native pointer and column info are resolved once before the
     * loop. Objects already in the cache are skipped, so the same instance appearing twice is
     * inserted once. Two different instances sharing a roomId make the second one throw a
     * duplicate primary key exception.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CryptoRoomEntity.class);
        long tableNativePtr = table.getNativePtr();
        CryptoRoomEntityColumnInfo columnInfo = (CryptoRoomEntityColumnInfo) realm.getSchema().getColumnInfo(CryptoRoomEntity.class);
        long pkColumnKey = columnInfo.roomIdColKey;
        CryptoRoomEntity object = null;
        while (objects.hasNext()) {
            object = (CryptoRoomEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            // Managed objects of this realm are only recorded in the cache with their current key;
            // their rows are left untouched.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$roomId();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            // Each new object gets a fresh row keyed by its roomId; an existing key ends the loop
            // with the duplicate exception, and objects inserted before it remain inserted.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$algorithm = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$algorithm();
            if (realmGet$algorithm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.algorithmColKey, rowIndex, realmGet$algorithm, false);
            }
            Boolean realmGet$shouldEncryptForInvitedMembers = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldEncryptForInvitedMembers();
            if (realmGet$shouldEncryptForInvitedMembers != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, realmGet$shouldEncryptForInvitedMembers, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.blacklistUnverifiedDevicesColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$blacklistUnverifiedDevices(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldShareHistory(), false);
            Boolean realmGet$wasEncryptedOnce = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$wasEncryptedOnce();
            if (realmGet$wasEncryptedOnce != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, realmGet$wasEncryptedOnce, false);
            }
            Number realmGet$rotationPeriodMs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMs();
            if (realmGet$rotationPeriodMs != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, realmGet$rotationPeriodMs.longValue(), false);
            }
            Number realmGet$rotationPeriodMsgs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMsgs();
            if (realmGet$rotationPeriodMsgs != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, realmGet$rotationPeriodMsgs.longValue(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same roomId is reused instead of raising a
     * duplicate-key error. Every column is then rewritten, so the row ends up matching the object
     * exactly.
     */
    public static long insertOrUpdate(Realm realm, CryptoRoomEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CryptoRoomEntity.class);
        long tableNativePtr = table.getNativePtr();
        CryptoRoomEntityColumnInfo columnInfo = (CryptoRoomEntityColumnInfo) realm.getSchema().getColumnInfo(CryptoRoomEntity.class);
        long pkColumnKey = columnInfo.roomIdColKey;
        long rowIndex = Table.NO_MATCH;
        String primaryKeyValue = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$roomId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        // Because the row may already hold data, null values are written as explicit nulls. For
        // example, a stored algorithm of "x" becomes null when the object's algorithm is null.
        String realmGet$algorithm = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$algorithm();
        if (realmGet$algorithm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.algorithmColKey, rowIndex, realmGet$algorithm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.algorithmColKey, rowIndex, false);
        }
        Boolean realmGet$shouldEncryptForInvitedMembers = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldEncryptForInvitedMembers();
        if (realmGet$shouldEncryptForInvitedMembers != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, realmGet$shouldEncryptForInvitedMembers, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, false);
        }
        // REQUIRED booleans are overwritten unconditionally, just as in insert.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.blacklistUnverifiedDevicesColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$blacklistUnverifiedDevices(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldShareHistory(), false);
        Boolean realmGet$wasEncryptedOnce = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$wasEncryptedOnce();
        if (realmGet$wasEncryptedOnce != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, realmGet$wasEncryptedOnce, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, false);
        }
        Number realmGet$rotationPeriodMs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMs();
        if (realmGet$rotationPeriodMs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, realmGet$rotationPeriodMs.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, false);
        }
        Number realmGet$rotationPeriodMsgs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMsgs();
        if (realmGet$rotationPeriodMsgs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, realmGet$rotationPeriodMsgs.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: resolves the table once, skips cached objects, records
     * same-realm managed objects by key, and otherwise finds or creates the row by roomId before
     * rewriting every column.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(CryptoRoomEntity.class);
        long tableNativePtr = table.getNativePtr();
        CryptoRoomEntityColumnInfo columnInfo = (CryptoRoomEntityColumnInfo) realm.getSchema().getColumnInfo(CryptoRoomEntity.class);
        long pkColumnKey = columnInfo.roomIdColKey;
        CryptoRoomEntity object = null;
        while (objects.hasNext()) {
            object = (CryptoRoomEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = Table.NO_MATCH;
            String primaryKeyValue = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$roomId();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            // A missing key creates the row; a present key reuses it. The loop never throws for
            // duplicates, and the last object with a given roomId decides the final values.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            // Explicit nulls clear old values left by an earlier write to the same row.
            String realmGet$algorithm = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$algorithm();
            if (realmGet$algorithm != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.algorithmColKey, rowIndex, realmGet$algorithm, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.algorithmColKey, rowIndex, false);
            }
            Boolean realmGet$shouldEncryptForInvitedMembers = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldEncryptForInvitedMembers();
            if (realmGet$shouldEncryptForInvitedMembers != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, realmGet$shouldEncryptForInvitedMembers, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.shouldEncryptForInvitedMembersColKey, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.blacklistUnverifiedDevicesColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$blacklistUnverifiedDevices(), false);
            Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryColKey, rowIndex, ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$shouldShareHistory(), false);
            Boolean realmGet$wasEncryptedOnce = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$wasEncryptedOnce();
            if (realmGet$wasEncryptedOnce != null) {
                Table.nativeSetBoolean(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, realmGet$wasEncryptedOnce, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.wasEncryptedOnceColKey, rowIndex, false);
            }
            Number realmGet$rotationPeriodMs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMs();
            if (realmGet$rotationPeriodMs != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, realmGet$rotationPeriodMs.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.rotationPeriodMsColKey, rowIndex, false);
            }
            Number realmGet$rotationPeriodMsgs = ((org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) object).realmGet$rotationPeriodMsgs();
            if (realmGet$rotationPeriodMsgs != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, realmGet$rotationPeriodMsgs.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.rotationPeriodMsgsColKey, rowIndex, false);
            }
        }
    }

    /**
     * Copies a managed object into a new unmanaged CryptoRoomEntity, limited by depth. It returns
     * null past maxDepth or for a null input. The cache keeps one copy per source object, together
     * with the shallowest depth at which that source was reached.
     */
    public static CryptoRoomEntity createDetachedCopy(CryptoRoomEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CryptoRoomEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CryptoRoomEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CryptoRoomEntity) cachedObject.object;
            }
            unmanagedObject = (CryptoRoomEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface unmanagedCopy = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) unmanagedObject;
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface realmSource = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) realmObject;
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // All eight values are read through the proxy's getters and written to the plain model,
        // roomId included; the unmanaged setter is not the proxy override that rejects key
        // changes.
        unmanagedCopy.realmSet$roomId(realmSource.realmGet$roomId());
        unmanagedCopy.realmSet$algorithm(realmSource.realmGet$algorithm());
        unmanagedCopy.realmSet$shouldEncryptForInvitedMembers(realmSource.realmGet$shouldEncryptForInvitedMembers());
        unmanagedCopy.realmSet$blacklistUnverifiedDevices(realmSource.realmGet$blacklistUnverifiedDevices());
        unmanagedCopy.realmSet$shouldShareHistory(realmSource.realmGet$shouldShareHistory());
        unmanagedCopy.realmSet$wasEncryptedOnce(realmSource.realmGet$wasEncryptedOnce());
        unmanagedCopy.realmSet$rotationPeriodMs(realmSource.realmGet$rotationPeriodMs());
        unmanagedCopy.realmSet$rotationPeriodMsgs(realmSource.realmGet$rotationPeriodMsgs());
        return unmanagedObject;
    }

    /**
     * Overwrites the existing managed row realmObject with every value of newObject, primary key
     * included, then returns realmObject rather than the source. The caller must pass a proxy for
     * the row whose roomId matches newObject's, as copyOrUpdate does.
     */
    static CryptoRoomEntity update(Realm realm, CryptoRoomEntityColumnInfo columnInfo, CryptoRoomEntity realmObject, CryptoRoomEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface realmObjectTarget = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) realmObject;
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface realmObjectSource = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxyInterface) newObject;
        Table table = realm.getTable(CryptoRoomEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Every field goes to the builder, nulls included, so updateExistingTopLevelObject makes
        // the stored row mirror newObject.
        builder.addString(columnInfo.roomIdColKey, realmObjectSource.realmGet$roomId());
        builder.addString(columnInfo.algorithmColKey, realmObjectSource.realmGet$algorithm());
        builder.addBoolean(columnInfo.shouldEncryptForInvitedMembersColKey, realmObjectSource.realmGet$shouldEncryptForInvitedMembers());
        builder.addBoolean(columnInfo.blacklistUnverifiedDevicesColKey, realmObjectSource.realmGet$blacklistUnverifiedDevices());
        builder.addBoolean(columnInfo.shouldShareHistoryColKey, realmObjectSource.realmGet$shouldShareHistory());
        builder.addBoolean(columnInfo.wasEncryptedOnceColKey, realmObjectSource.realmGet$wasEncryptedOnce());
        builder.addInteger(columnInfo.rotationPeriodMsColKey, realmObjectSource.realmGet$rotationPeriodMs());
        builder.addInteger(columnInfo.rotationPeriodMsgsColKey, realmObjectSource.realmGet$rotationPeriodMsgs());
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Renders each field as {name:value} inside "CryptoRoomEntity = proxy[...]", for example
     * proxy[{roomId:abc},{algorithm:null},...]. Nullable fields print the text null, and an
     * invalid object short-circuits to "Invalid object".
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CryptoRoomEntity = proxy[");
        {
            stringBuilder.append("{roomId:");
            stringBuilder.append(realmGet$roomId() != null ? realmGet$roomId() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{algorithm:");
            stringBuilder.append(realmGet$algorithm() != null ? realmGet$algorithm() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{shouldEncryptForInvitedMembers:");
            stringBuilder.append(realmGet$shouldEncryptForInvitedMembers() != null ? realmGet$shouldEncryptForInvitedMembers() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{blacklistUnverifiedDevices:");
            stringBuilder.append(realmGet$blacklistUnverifiedDevices());
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{shouldShareHistory:");
            stringBuilder.append(realmGet$shouldShareHistory());
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{wasEncryptedOnce:");
            stringBuilder.append(realmGet$wasEncryptedOnce() != null ? realmGet$wasEncryptedOnce() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{rotationPeriodMs:");
            stringBuilder.append(realmGet$rotationPeriodMs() != null ? realmGet$rotationPeriodMs() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append(",");
        {
            stringBuilder.append("{rotationPeriodMsgs:");
            stringBuilder.append(realmGet$rotationPeriodMsgs() != null ? realmGet$rotationPeriodMsgs() : "null");
            stringBuilder.append("}");
        }
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives realm internals access to this proxy's state; copyOrUpdate, insert and insertOrUpdate
     * read the realm and row through it.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and object key with the usual 17/31 scheme, leaving field
     * values out, so the hash does not change when fields are edited. The 64-bit key is folded
     * into an int by XOR-ing its high and low halves; for example, key 5 contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only if they share the same class, realm path, frozen state, realm
     * version, table name and object key. Two proxies for the same row taken at different
     * versions, or one frozen and one live, are therefore unequal. Objects equal under these rules
     * share a path, table and key, so they also share a hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy aCryptoRoomEntity = (org_gallarel_android_sdk_internal_crypto_store_db_model_CryptoRoomEntityRealmProxy)o;

        final BaseRealm realm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aCryptoRoomEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // The version comparison separates snapshots of one file: a frozen proxy from an older
        // version is never equal to one from a newer version, even for the same row.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCryptoRoomEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aCryptoRoomEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
