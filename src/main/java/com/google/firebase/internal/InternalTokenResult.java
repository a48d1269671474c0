/*
 * Holds one token string as a value object, so two results are equal, and hash alike, exactly when
 * their tokens are equal.
 */
package com.google.firebase.internal;

import com.google.android.gms.common.internal.Objects;

public class InternalTokenResult {

    private String token;

    public InternalTokenResult(final String token) {
        this.token = token;
    }

    @Override
    public boolean equals(final Object object) {
        if (object instanceof InternalTokenResult) {
            final InternalTokenResult other = (InternalTokenResult) object;
            // Objects.equal treats two null tokens as equal, and the instanceof check above
            // rejects null and any other type, such as a bare String.
            return Objects.equal(this.token, other.token);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(token);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("token", token).toString();
    }
}
