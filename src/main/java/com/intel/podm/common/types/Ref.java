/*
 * Wraps a deserialized property value together with a flag that says whether it was assigned, so
 * an absent property differs from an explicit null. All unassigned Refs share one singleton, while
 * of(value) always makes a new assigned Ref, even for null. Reading goes through RefDeserializer
 * via @JsonDeserialize. Writing emits the raw value through the @JsonValue method, so unassigned()
 * and Ref.of(null) both write as null.
 */
package com.intel.podm.common.types;

import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.intel.podm.common.types.deserialization.RefDeserializer;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A value read from a Redfish payload that is either assigned (possibly to null) or unassigned,
 * when the property was absent (or null under {@code @AsUnassigned(WHEN_NULL)}). Any mapper reads it
 * through {@link RefDeserializer} and writes its value.
 */
@JsonDeserialize(using = RefDeserializer.class)
public final class Ref<T> {
    private static final Ref<?> UNASSIGNED = new Ref<>();

    private final boolean assigned;
    private final T value;

    private Ref() {
        this.assigned = false;
        this.value = null;
    }

    private Ref(T value) {
        this.assigned = true;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Ref<T> unassigned() {
        return (Ref<T>) UNASSIGNED;
    }

    public static <T> Ref<T> of(T value) {
        return new Ref<>(value);
    }

    public boolean isAssigned() {
        return assigned;
    }

    /**
     * Throws only when unassigned; an assigned null comes back as null, so a successful call does
     * not guarantee a non-null result.
     */
    public T get() {
        if (!assigned) {
            throw new NoSuchElementException("Ref is not assigned");
        }
        return value;
    }

    public T orElse(T other) {
        return assigned ? value : other;
    }

    public <X extends Throwable> T orElseThrow(Supplier<? extends X> exceptionSupplier) throws X {
        if (!assigned) {
            throw exceptionSupplier.get();
        }
        return value;
    }

    public void ifAssigned(Consumer<? super T> consumer) {
        if (assigned) {
            consumer.accept(value);
        }
    }

    /**
     * Maps only assigned values, but the mapper also runs on an assigned null and must accept it;
     * the result stays assigned even when the mapper returns null.
     */
    public <U> Ref<U> map(Function<? super T, ? extends U> mapper) {
        return assigned ? of(mapper.apply(value)) : unassigned();
    }

    @JsonValue
    private T jsonValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Ref)) {
            return false;
        }
        Ref<?> other = (Ref<?>) o;
        // Compares the flag as well, so Ref.of(null) never equals unassigned(), though both hold
        // null.
        return assigned == other.assigned && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assigned, value);
    }

    @Override
    public String toString() {
        return assigned ? String.valueOf(value) : "unassigned";
    }
}
