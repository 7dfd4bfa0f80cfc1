// Stand-in for a compacted shared helper that builds the error for an unexpected listener.
package com.google.crypto.tink.shaded.protobuf;

import java.util.Iterator;

public final class T {
    public static IllegalStateException g(Iterator<?> it) {
        return new IllegalStateException("Unexpected listener: " + it.next());
    }
}
