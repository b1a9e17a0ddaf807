package teldavia.rasta.reggae.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class used to handle SharedPreferences
 */
public class PreferencesHelper {

    protected Context context;
    protected SharedPreferences sharedPreferences;
    /**
     * This singleton keeps the Context from the first getInstance call for the life of the
     * process.
     */
    protected static PreferencesHelper instancia;

    /**
     * Preferences Keys
     */
    private final String PREFERENCES_FIRST_OPEN = "prefrences_first_open";
    /**
     * These strings are the stored keys. Changing their spelling would lose values already saved
     * on devices.
     */
    private final String PREFERENCES_TIMES_OPENED = "prefrences_times_opened";
    private final String PREFERENCES_OPEN_FROM_RATE = "preferences_horoscope_from_rate";

    /**
     * Constructor
     */
    protected PreferencesHelper(Context context) {
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns Singleton instance
     */
    public static PreferencesHelper getInstance(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (instancia == null) {
            instancia = new PreferencesHelper(context);
        }

        return instancia;
    }

    /**
     * Returns the number of times the app was opened
     */
    public int getTimesOpened() {
        return sharedPreferences.getInt(PREFERENCES_TIMES_OPENED, 0);
    }

    /**
     * Increments the number of times the app was opened
     */
    public void incrementTimesOpened() {
        int timesOpened = getTimesOpened();
        // This reads and then writes without locking, and commit saves synchronously. For example,
        // a stored 0 becomes 1.
        sharedPreferences.edit().putInt(PREFERENCES_TIMES_OPENED, ++timesOpened).commit();
    }

    /**
     * Returns if its the first time opening the app
     */
    public boolean isFirstOpen() {
        // The default is true, so a fresh install reports a first open until setIsFirstOpen(false)
        // is called.
        return sharedPreferences.getBoolean(PREFERENCES_FIRST_OPEN, true);
    }

    /**
     * Stores the first open status
     */
    public void setIsFirstOpen(boolean isFirstOpen) {
        sharedPreferences.edit().putBoolean(PREFERENCES_FIRST_OPEN, isFirstOpen).commit();
    }

    /**
     * Returns if the current user came from the rating process
     */
    public boolean isOpenFromRate() {
        // The default is false until the rate notification action sets this flag.
        return sharedPreferences.getBoolean(PREFERENCES_OPEN_FROM_RATE, false);
    }

    /**
     * Sets the Open from rate status
     */
    public void setOpenFromRate(boolean openFromRate) {
        sharedPreferences.edit().putBoolean(PREFERENCES_OPEN_FROM_RATE, openFromRate).commit();
    }
}
