/*
 * Finds the implementations of a command interface through ServiceLoader and returns fresh
 * instances, sorted by their Order value. The sort uses each provider's class, so no object is
 * built until the order is fixed.
 */
package com.velvera.ssm.bmc.impl;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCmdOrder;

import java.util.Comparator;
import java.util.ServiceLoader;
import java.util.stream.Collectors;

/**
 * Loads the registered implementations of a command interface, ordered by their {@link Order},
 * lowest first. A class without it comes after the others ({@link BMCCmdOrder#LAST}).
 */
class ClassesProvider {

    /**
     * @return New instances of the implementations registered in
     *     <code>META-INF/services/&lt;cmdClass&gt;</code>, in order.
     */
    <T> Iterable<T> loadClasses(Class<T> cmdClass) {
        // The stream sort is stable, so classes with equal order, including all unannotated ones,
        // keep the order of the service files; each call builds new instances.
        return ServiceLoader.load(cmdClass).stream()
                .sorted(Comparator.comparingInt(p -> getOrder(p.type())))
                .map(ServiceLoader.Provider::get)
                .collect(Collectors.toList());
    }

    private static int getOrder(Class<?> cmdType) {
        Order order = cmdType.getAnnotation(Order.class);
        return order == null ? BMCCmdOrder.LAST : order.value();
    }
}
