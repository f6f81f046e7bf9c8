/*
 * Process-wide holder of migration data kept in two SharedPreferences files: server configuration
 * JSON under ONE_APP or MTM_LITE, and one JSON StoredMigrationEntry per user key. getMigration and
 * findRecord parse lazily and cache their results in public fields, so the first call reads
 * preferences and later calls use memory. saveRecord writes through to preferences and, once the
 * record list is loaded, keeps it in step; savePreference writes raw strings to the configuration
 * file.
 */
package cz.valsaro.selfcare.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import cz.valsaro.core.api.common.data.MigrationClass;
import cz.valsaro.core.api.common.data.MtmLite;
import cz.valsaro.core.api.common.data.OneApp;
import cz.valsaro.core.util.GsonTypeAdapters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores migration status
 * <pre>
 * Persisted at Shared preferences:
 * SharedPreferences:
 *
 * - Name: SHARED_PREFERENCES_SERVER_CONFIG
 *   Key: MTM_LITE
 *   Key: ONE_APP
 *
 * - Name: SHARED_PREFERENCES_USER_TABLE
 *   Key: msisdn, value: StoredMigrationEntry as JSON
 *
 * </pre>
 */
public final class MigrationPreferences {

    public Gson gson;
    public SharedPreferences userPrefs;
    public SharedPreferences serverConfigPrefs;
    public List<StoredMigrationEntry> records;
    public MtmLite mtmLite;
    public OneApp oneApp;
    /**
     * Created by the first getInstance call and reused afterwards; the context passed to later
     * calls is not used.
     */
    private static MigrationPreferences instance = null;

    private MigrationPreferences(Context context) {
        userPrefs = context.getSharedPreferences("SHARED_PREFERENCES_USER_TABLE", Context.MODE_PRIVATE);
        serverConfigPrefs = context.getSharedPreferences("SHARED_PREFERENCES_SERVER_CONFIG", Context.MODE_PRIVATE);
        gson = GsonTypeAdapters.gson;
    }

    public static MigrationPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new MigrationPreferences(context);
        }
        return instance;
    }

    public final MigrationClass getMigration() {
        // A missing string returns null without caching, so a later call tries again; a parsed
        // value stays in its field and is not re-read after savePreference stores new JSON.
        if (MigrationTypeResolver.migrationEnabled) {
            if (oneApp == null) {
                String onString = serverConfigPrefs.getString("ONE_APP", null);
                if (onString == null) return null;
                oneApp = gson.fromJson(onString, OneApp.class);
            }
            return oneApp;
        } else {
            if (mtmLite == null) {
                String mtmString = serverConfigPrefs.getString("MTM_LITE", null);
                if (mtmString == null) return null;
                mtmLite = gson.fromJson(mtmString, MtmLite.class);
            }
            return mtmLite;
        }
    }

    @Nullable
    public final StoredMigrationEntry findRecord(@Nullable String key) {
        if (key == null) return null;
        // The first call loads every entry of the user file; each value's toString is parsed as
        // JSON, so every entry there is expected to be StoredMigrationEntry JSON.
        if (records == null) {
            if (records == null) {
                records = new ArrayList<>();
                Map<String, ?> entries = userPrefs.getAll();

                for (Map.Entry<String, ?> entry : entries.entrySet()) {
                    StoredMigrationEntry migrationEntry = gson.fromJson(entry.getValue().toString(), StoredMigrationEntry.class);
                    records.add(migrationEntry);
                }
            }
        }
        for (StoredMigrationEntry record : records) {
            // Keys match ignoring case; the first match in load order wins.
            if (key.equalsIgnoreCase(record.key)) {
                return record;
            }
        }
        return null;
    }

    public final void saveRecord(String key, Boolean active, long validity, Integer segmentId) {
        StoredMigrationEntry stored = new StoredMigrationEntry(key, active, validity, segmentId);
        // If the list is not loaded yet it is left alone and the next findRecord reads the new
        // entry from preferences. Once loaded, an entry with an exactly equal key is replaced and
        // the new one goes to the end.
        if (records != null) {
            int index = -1;
            for (int i = 0; i < records.size(); i++) {
                StoredMigrationEntry record = records.get(i);

                if (key != null && key.equals(record.key)) {
                    index = i;
                    break;
                }
            }

            if (index != -1) {
                records.remove(index);
            }

            records.add(stored);
        }
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
        userPrefsEditor.putString(key, gson.toJson(stored));
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        userPrefsEditor.apply();
    }

    /**
     * Stores the raw string under storeKey in the configuration file; getMigration parses what it
     * finds under ONE_APP or MTM_LITE as JSON.
     */
    public final void savePreference(String storeKey, String valueKey) {
        @SuppressLint("CommitPrefEdits")
        SharedPreferences.Editor preferencesEditor = serverConfigPrefs.edit();
        preferencesEditor.putString(storeKey, valueKey);
        preferencesEditor.apply();
    }

}
