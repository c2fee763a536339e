/*
 * Changes the shared Features instance from outside by reaching its private fields through
 * reflection: it can drop the default instance, replace it, or write single entries into its
 * store. Every setter funnels into setValue(String, Object), and any reflection failure is only
 * logged, leaving Features unchanged.
 */
package com.velvera.ssm.common;

import java.lang.reflect.Field;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Features tool
 */
public class FeaturesTool {

    private static Logger logger = LoggerFactory.getLogger(FeaturesTool.class);

    public static void resetDefaultFeature() {

        try {
            // Looks the field up by its exact name; if Features renames it, NoSuchFieldException
            // is logged and nothing is reset.
            final Field field = Features.class.getDeclaredField("defaultFetures");
            field.setAccessible(true);
            // The field is static, so the target object is null; the next Features.get() then
            // rescans every source.
            field.set(null, null);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    public static void setValue(String aKey, boolean aValue) {

        // A Boolean matches no boxed overload, so this resolves to setValue(String, Object).
        setValue(aKey, Boolean.valueOf(aValue));
    }

    public static void setValue(Features.IFeature aFeature, boolean aValue) {
        setValue(aFeature.getKey(), aValue);
    }

    public static void setValue(String aKey, String aValue) {
        // The cast selects the Object overload; without it this call would resolve to itself and
        // recurse.
        setValue(aKey, (Object) aValue);
    }

    public static void setValue(Features.IFeature aFeature, String aValue) {
        setValue(aFeature.getKey(), aValue);
    }

    public static void setValue(String aKey, Integer aValue) {
        setValue(aKey, (Object) aValue);
    }

    public static void setValue(Features.IFeature aFeature, Integer aValue) {
        setValue(aFeature.getKey(), aValue);
    }

    public static void setValue(String aKey, Long aValue) {
        setValue(aKey, (Object) aValue);
    }

    public static void setValue(Features.IFeature aFeature, Long aValue) {
        setValue(aFeature.getKey(), aValue);
    }

    public static void setValue(String aKey, Double aValue) {
        setValue(aKey, (Object) aValue);
    }

    public static void setValue(Features.IFeature aFeature, Double aValue) {
        setValue(aFeature.getKey(), aValue);
    }

    public static void setValue(String aKey, Object aValue) {

        // Writes into the default instance, building it first if none exists, so the value
        // overrides whatever the scan loaded until the instance is reset or replaced.
        Features features = Features.get();

        try {
            final Field field = Features.class.getDeclaredField("store");
            field.setAccessible(true);
            final Map<String, Object> store = (Map<String, Object>) field.get(features);
            // The store is a ConcurrentHashMap, which rejects null values; a null aValue throws
            // here and is only logged, leaving any earlier value in place.
            store.put(aKey, aValue);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    public static void setDefaultFeatures(Features aFeatures) {

        try {
            final Field field = Features.class.getDeclaredField("defaultFetures");
            field.setAccessible(true);
            // Any instance, for example one from Features.get(ClassLoader), becomes the target of
            // the static lookups and of setValue.
            field.set(null, aFeatures);
        } catch (Exception e) {
            logger.error("", e);
        }
    }
}
