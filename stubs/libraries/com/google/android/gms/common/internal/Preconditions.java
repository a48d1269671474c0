// Stand-in for Play services' precondition helper.
package com.google.android.gms.common.internal;

import java.util.Objects;

public final class Preconditions {

    private Preconditions() {
    }

    /** Returns the reference; throws NullPointerException for null. */
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
