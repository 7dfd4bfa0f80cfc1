// Stand-in for the datastore protobuf map-entry metadata (key type, value type, default value; not served).
package androidx.datastore.preferences.protobuf;

public final class G_2 {
    public final p0_2 keyType;
    public final p0_2 valueType;
    public final Object defaultValue;

    public G_2(p0_2 keyType, p0_2 valueType, Object defaultValue) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }
}
