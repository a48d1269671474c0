// Stand-in for Play services' object helpers: equality, hash codes and a to-string builder.
package com.google.android.gms.common.internal;

import java.util.Arrays;

public final class Objects {

    private Objects() {
    }

    /** Whether the two objects are equal, nulls included. */
    public static boolean equal(Object first, Object second) {
        return java.util.Objects.equals(first, second);
    }

    /** The hash code of the values. */
    public static int hashCode(Object... values) {
        return Arrays.hashCode(values);
    }

    /** A to-string builder named after the object's class. */
    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object.getClass().getSimpleName());
    }

    public static final class ToStringHelper {

        private final String name;
        private final StringBuilder fields = new StringBuilder();

        ToStringHelper(String name) {
            this.name = name;
        }

        /** Adds a field. */
        public ToStringHelper add(String fieldName, Object value) {
            fields.append(fields.length() == 0 ? "" : ", ").append(fieldName).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return name + "{" + fields + "}";
        }
    }
}
