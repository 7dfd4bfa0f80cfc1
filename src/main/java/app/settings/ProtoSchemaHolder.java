/*
 * Builds one static G_2 at class load from the STRING and MESSAGE constants and PreferenceValue's
 * default instance.
 */
package app.settings;

import androidx.datastore.preferences.protobuf.G_2;
import androidx.datastore.preferences.protobuf.p0_2;

public abstract class ProtoSchemaHolder {
    public static final G_2 schema = new G_2(p0_2.STRING, p0_2.MESSAGE, PreferenceValue.getDefaultInstance());
}
