// Stand-in for Play services' object helpers, under the name its callers use: equality, hash codes
// and a to-string builder.
package com.google.android.gms.common.internal;

import java.util.Arrays;
import java.util.Objects;

public final class r {

    private r() {
    }

    /** Whether the two objects are equal, nulls included. */
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** The hash code of the values. */
    public static int a(Object... values) {
        return Arrays.hashCode(values);
    }

    /** A to-string builder named after the object's class. */
    public static a a(Object object) {
        return new a(object.getClass().getSimpleName());
    }

    public static final class a {

        private final String name;
        private final StringBuilder fields = new StringBuilder();

        a(String name) {
            this.name = name;
        }

        /** Adds a field. */
        public a a(String fieldName, Object value) {
            fields.append(fields.length() == 0 ? "" : ", ").append(fieldName).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return name + "{" + fields + "}";
        }
    }
}
