package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of a store kept in its own SharedPreferences file: a subclass names the file and gives
 * the context.
 */
public abstract class PreferencesBase {

    /**
     * The preferences file's name.
     */
    public abstract String getName();

    public abstract Context getContext();

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
