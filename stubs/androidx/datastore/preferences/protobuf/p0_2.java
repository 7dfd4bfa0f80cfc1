// Stand-in for the datastore protobuf wire field types (not served).
package androidx.datastore.preferences.protobuf;

public enum p0_2 {
    STRING,
    MESSAGE
}
