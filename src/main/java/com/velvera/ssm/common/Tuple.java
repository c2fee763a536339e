/*
 * Holds an ordered, fixed-length group of values of any types, compared and hashed element by
 * element so tuples with equal elements are equal and share a hash code. Tuples are created
 * through of, read with a cast chosen by the caller, and updated in place by set, which returns
 * the same tuple for chaining.
 */
package com.velvera.ssm.common;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Store multiple objects in one entity, like table row.
 *
 */
public class Tuple implements Serializable {

    private static final long serialVersionUID = 3344446678196599264L;

    private List<Object> data;

    protected Tuple(final Object... objs) {
        // Arrays.asList wraps the varargs array without copying, so set writes through to it and
        // the size is fixed; adding or removing elements would throw.
        this.data = Arrays.asList(objs);
    }

    public int size() {
        return data.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(final int index) {
        // Unchecked cast to whatever type the call site expects; a wrong type surfaces as
        // ClassCastException at the caller, not here.
        return (T) data.get(index);
    }

    public static Tuple of(final Object... objs) {
        return new Tuple(objs);
    }

    public Tuple set(final int index, final Object obj) {
        data.set(index, obj);

        return this;
    }

    @Override
    public boolean equals(final Object aObj) {
        if (aObj == null) {
            return false;
        }
        if (!(aObj instanceof Tuple)) {
            return false;
        }

        final Tuple t2 = (Tuple) aObj;

        if (t2.data.size() != this.data.size()) {
            return false;
        }

        for (int i = 0; i < this.data.size(); i++) {
            if (!Objects.equals(t2.data.get(i), this.data.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal element lists give equal array hashes.
        return Arrays.hashCode(data.toArray(new Object[] {}));
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("{");
        for (final Object o : data) {
            // The comma goes before each element after the first, so Tuple.of(1, null) prints
            // {1,null}.
            if (sb.length() > 1) {
                sb.append(",");
            }
            if (o != null) {
                sb.append(o.toString());
            }
            else {
                sb.append("null");
            }
        }
        sb.append("}");

        return sb.toString();
    }
}
