package com.google.firebase.c;

import com.google.android.gms.common.internal.Objects;

/**
 * Value wrapper around a token. equals and hashCode both use only the token, so they always agree.
 */
public class b {

    private String a;

    public b(final String token) {
        this.a = token;
    }

    @Override
    public boolean equals(final Object object) {
        if (object instanceof b) {
            final b other = (b) object;
            return Objects.equal(this.a, other.a);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(a);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", a).toString();
    }
}
