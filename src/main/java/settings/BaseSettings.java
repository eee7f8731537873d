/*
 * Wraps a PreferenceStorage so subclasses read and write typed values through protected helpers.
 * Each helper passes its key and value or default straight to the storage, with no caching or
 * checks of its own.
 */
package settings;

/**
 * Base of the settings singletons: typed reads and writes on a {@link PreferenceStorage}.
 */
public abstract class BaseSettings {
    /**
     * Set once by the constructor and never replaced; every helper goes through it.
     */
    protected final PreferenceStorage storage;

    /**
     * storage is not null-checked, so a null store fails with a NullPointerException at the first
     * get or put.
     */
    protected BaseSettings(PreferenceStorage storage) {
        this.storage = storage;
    }

    protected String getString(String key, String defValue) {
        return storage.getString(key, defValue);
    }

    protected int getInt(String key, int defValue) {
        return storage.getInt(key, defValue);
    }

    protected long getLong(String key, long defValue) {
        return storage.getLong(key, defValue);
    }

    protected float getFloat(String key, float defValue) {
        return storage.getFloat(key, defValue);
    }

    protected boolean getBoolean(String key, boolean defValue) {
        return storage.getBoolean(key, defValue);
    }

    protected void putString(String key, String value) {
        storage.putString(key, value);
    }

    protected void putInt(String key, int value) {
        storage.putInt(key, value);
    }

    protected void putLong(String key, long value) {
        storage.putLong(key, value);
    }

    protected void putFloat(String key, float value) {
        storage.putFloat(key, value);
    }

    protected void putBoolean(String key, boolean value) {
        storage.putBoolean(key, value);
    }
}
