package com.velvera.ssm.web.lambda;

import org.danekja.java.util.function.serializable.SerializableConsumer;

/**
 * A consumer that a page can hold: it is serialized with the page.
 */
@FunctionalInterface
public interface ISerializableConsumer<T> extends SerializableConsumer<T> {
}
