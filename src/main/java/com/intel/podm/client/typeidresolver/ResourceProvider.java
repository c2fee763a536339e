/*
 * Scans the listed packages once with the Reflections library for classes that declare
 * @OdataTypes. It compiles each of their patterns into a Registration and publishes the whole list
 * through a volatile field. findResourceClass then walks that list in order and takes the first
 * match, so list order decides between overlapping patterns. Lookups find nothing until init has
 * run.
 */
package com.intel.podm.client.typeidresolver;

import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.MembersListResource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;

import org.reflections.Reflections;
import org.reflections.scanners.Scanners;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the resource classes by the "@odata.type" patterns of their {@link OdataTypes}.
 */
public final class ResourceProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceProvider.class);

    /**
     * The packages holding resource classes.
     */
    private static final String[] RESOURCE_PACKAGES = {"com.intel.podm.client", "com.velvera.ssm.redfish"};

    /**
     * Null until init finishes, then set once to a fully built list, so readers outside the lock
     * see either null or the complete list.
     */
    private static volatile List<Registration> registrations;

    private ResourceProvider() {
    }

    /**
     * Finds the classes annotated with {@link OdataTypes} once; later calls do nothing. Classes are
     * tried by name, except that the generic collection class is tried last, so a collection with
     * its own class (such as LogEntryCollection) is read as that class.
     */
    public static synchronized void init() {
        if (registrations != null) {
            return;
        }
        Reflections reflections = new Reflections(new ConfigurationBuilder()
                .forPackages(RESOURCE_PACKAGES)
                .setScanners(Scanners.TypesAnnotated));
        List<Class<?>> classes = new ArrayList<>(reflections.get(Scanners.TypesAnnotated.with(OdataTypes.class).asClass()));
        // Keeps only classes that carry @OdataTypes directly; the getDeclaredAnnotation call in
        // the loop below relies on this, since it would return null otherwise.
        classes.removeIf(cls -> cls.getDeclaredAnnotation(OdataTypes.class) == null);
        // false sorts before true, so MembersListResource goes last; for example, classes B,
        // MembersListResource and A end up as A, B, MembersListResource.
        classes.sort(Comparator.<Class<?>, Boolean>comparing(cls -> cls == MembersListResource.class)
                .thenComparing(Class::getName));

        List<Registration> found = new ArrayList<>();
        for (Class<?> cls : classes) {
            for (String odataType : cls.getDeclaredAnnotation(OdataTypes.class).value()) {
                found.add(new Registration(Pattern.compile(odataType), cls));
            }
        }
        LOGGER.debug("Registered {} resource classes", classes.size());
        registrations = found;
    }

    /**
     * The first registered class that is a baseType and whose pattern matches all of odataType.
     */
    public static Optional<Class<?>> findResourceClass(String odataType, Class<?> baseType) {
        List<Registration> current = registrations;
        // Reads the volatile field once so the whole lookup uses one list; before init, or for a
        // null id, the result is empty instead of an error.
        if (current == null || odataType == null) {
            return Optional.empty();
        }
        return current.stream()
                .filter(registration -> baseType.isAssignableFrom(registration.resourceClass))
                .filter(registration -> registration.pattern.matcher(odataType).matches())
                .<Class<?>>map(registration -> registration.resourceClass)
                .findFirst();
    }

    private record Registration(Pattern pattern, Class<?> resourceClass) {
    }
}
