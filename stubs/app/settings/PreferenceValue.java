// Stand-in for the datastore preferences value message (not served): only its default instance.
package app.settings;

public final class PreferenceValue {
    private static final PreferenceValue DEFAULT_INSTANCE = new PreferenceValue();

    private PreferenceValue() {}

    public static PreferenceValue getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
}
