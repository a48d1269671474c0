// Stand-in for Play services' precondition helper, under the name its callers use.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class s {

    private s() {
    }

    /** Returns the reference; throws NullPointerException for null. */
    public static <T> T a(T reference) {
        return Objects.requireNonNull(reference);
    }
}
