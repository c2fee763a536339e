/*
 * Loads key/value settings from every properties resource and file whose path matches PATTERN, and
 * answers typed lookups from one merged map. The constructor gathers sources in a fixed order:
 * classpath entries inside jars, classpath entries on disk, the working directory and its config
 * folder, then the SSM and SD5 home folders when those utilities report they are in use. Each
 * source is copied in with putAll, so a key found later overrides the same key found earlier.
 * Static helpers all go through the lazily built default instance from get(), while IFeature and
 * BaseFeature let a caller name a key and its fallback in one object.
 */
package com.velvera.ssm.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.reflections.Configuration;
import org.reflections.Reflections;
import org.reflections.scanners.ResourcesScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Features.
 */
public class Features {

    private static Logger logger = LoggerFactory.getLogger(Features.class);

    /**
     * Matched against whole resource names or file paths, hence the leading .*:
     * features.properties, conf/features_dev.properties and features-prod.properties match, while
     * features.props does not.
     */
    public final static String PATTERN = ".*features([_-].*)?\\.properties";

    /**
     * Shared instance built by get(); FeaturesTool reads and writes this field by its name through
     * reflection, so renaming it breaks those helpers.
     */
    private static volatile Features defaultFetures;

    /**
     * Merged settings keyed by property name; values loaded from files are strings, while
     * FeaturesTool may put boxed numbers or booleans, which lookups turn back into text with
     * toString. FeaturesTool also reaches this field by name.
     */
    private Map<String, Object> store = new ConcurrentHashMap<>();

    private Features() {

        // The default instance scans whatever the calling thread's context class loader can see.
        this(Thread.currentThread().getContextClassLoader());
    }

    private Features(ClassLoader aClassLoader) {

        // The scan covers every URL of the loader but keeps only inputs whose names match PATTERN,
        // so other classpath resources are not indexed.
        final Configuration config = new ConfigurationBuilder()
            .addUrls(ClasspathHelper.forClassLoader(aClassLoader))
            .filterInputsBy(s -> s.matches(PATTERN))
            .addScanners(new ResourcesScanner());

        // Insertion order decides override order below, and the same URL found twice is loaded
        // once.
        final Set<URL> urls = new LinkedHashSet<>();
        final Reflections ref = new Reflections(config);
        ref.getResources(Pattern.compile(PATTERN)).forEach(s -> {
            try {
                // One resource name may exist in several jars or folders; asking the loader for
                // all of them collects every copy rather than only the first.
                final Enumeration<URL> theUrls = aClassLoader.getResources(s);
                while (theUrls.hasMoreElements()) {
                    urls.add(theUrls.nextElement());
                }
            } catch (IOException ex) {
                // A failure for one name is logged and the scan goes on with the remaining names.
                logger.error("read features fail:", ex);
            }
        });

        // read jar resources
        urls.stream().filter(u -> u.getProtocol().equals("jar")).forEach(u -> store.putAll(readProp(u)));

        // read files
        urls.stream().filter(u -> u.getProtocol().equals("file")).forEach(u -> store.putAll(readProp(u)));

        // read feature from working dir
        final Path workingDir = Paths.get(System.getProperty("user.dir"));
        // Only each directory itself is listed, not deeper folders; working-directory files
        // override anything read from the classpath.
        readFeaturesData(workingDir, workingDir.resolve("config"));

        // read feature from SSM HOME
        if (SsmHomeUtil.isRunInSSM()) {
            final Path ssmHome = Paths.get(SsmHomeUtil.getSsmHomePath());
            // SSM home files override working-directory values, and SD5 home files, read last,
            // override everything before them.
            readFeaturesData(ssmHome, ssmHome.resolve("shared/config"));
        }
        // read feature from SD5 HOME
        if (SD5HomeUtil.isRunInSD5()) {
            final Path sd5Home = Paths.get(SD5HomeUtil.getSD5HomePath());
            readFeaturesData(sd5Home, sd5Home.resolve("config"));
        }
    }

    /**
     * Paths that do not exist are skipped; a listing error for one path is logged and the next
     * path is still read, so one unreadable folder does not stop the others.
     */
    private void readFeaturesData(Path... paths) {
        for (Path path : paths) {
            if (Files.exists(path)) {
                try (Stream<Path> pathStream = Files.list(path)) {
                    pathStream.filter(p -> p.toString().matches(PATTERN)).forEach(p -> store.putAll(readProp(p)));

                } catch (IOException ex) {
                    logger.error("read features fail:", ex);
                }
            }
        }

    }

    /**
     * Returns the properties as a new map; if opening or parsing fails, the error is logged and an
     * empty map is returned, because keys are copied only after load succeeds.
     */
    private Map<String, Object> readProp(URL aUrl) {
        logger.info("load features: {}", aUrl);

        final Map<String, Object> map = new HashMap<>();
        try (InputStream in = aUrl.openStream()) {

            final Properties prop = new Properties();
            prop.load(in);
            prop.forEach((k, v) -> map.put(k.toString(), v));

        } catch (IOException ex) {
            logger.error("read features fail:", ex);
        }

        return map;
    }

    /**
     * Converts the path to a URL so disk files go through the same loader; a path that cannot be
     * converted contributes no keys.
     */
    private Map<String, Object> readProp(Path aPath) {
        try {
            return readProp(aPath.toUri().toURL());
        } catch (MalformedURLException ex) {
            logger.error("read features fail:", ex);
        }
        return Collections.emptyMap();
    }

    /**
     * Get global default instance.
     *
     * @return instance for global
     */
    public static Features get() {

        // Built on first use; after FeaturesTool.resetDefaultFeature sets the field back to null,
        // the next call rescans all sources.
        if (defaultFetures == null) {
            defaultFetures = new Features();
        }
        return defaultFetures;
    }

    /**
     * Each call scans again and returns a separate instance that is not stored as the default, so
     * the static helpers never see it unless FeaturesTool.setDefaultFeatures installs it.
     */
    public static Features get(ClassLoader aClassLoader) {
        return new Features(aClassLoader);
    }

    public boolean getBoolean(String aKey) {

        return getBoolean(aKey, false);
    }

    /**
     * A missing key gives aDefaultValue, but a present key goes through Boolean.parseBoolean,
     * which is true only for "true" in any letter case and does not throw: a value of "yes" or "1"
     * yields false even when aDefaultValue is true.
     */
    public boolean getBoolean(String aKey, boolean aDefaultValue) {

        if (!store.containsKey(aKey)) {
            return aDefaultValue;
        }

        final Object value = store.get(aKey);

        try {
            return Boolean.parseBoolean(value.toString());
        } catch (Exception ex) {
            // do nothing
        }

        return aDefaultValue;
    }

    /**
     * Uses the feature's own key and default, e.g. a BaseFeature built with default "true" returns
     * true for an absent key.
     */
    public boolean getBoolean(IFeature aFeature) {

        return getBoolean(aFeature.getKey(), aFeature.getDefaultBoolean());
    }

    public boolean getBoolean(IFeature aFeature, boolean aDefaultValue) {

        return getBoolean(aFeature.getKey(), aDefaultValue);
    }

    public String getValue(String aKey) {

        return getValue(aKey, "");
    }

    /**
     * The default applies only to absent keys; a key present with an empty value returns the empty
     * string.
     */
    public String getValue(String aKey, String aDefaultValue) {

        if (!store.containsKey(aKey)) {
            return aDefaultValue;
        }

        final Object value = store.get(aKey);

        return value.toString();
    }

    public String getValue(IFeature aFeature) {

        return getValue(aFeature.getKey(), aFeature.getDefaultValue());
    }

    public String getValue(IFeature aFeature, String aDefaultValue) {

        return getValue(aFeature.getKey(), aDefaultValue);
    }

    public static boolean isEnabled(String aKey) {
        return get().getBoolean(aKey);
    }

    public static boolean isEnabled(String aKey, boolean aDefaultValue) {
        return get().getBoolean(aKey, aDefaultValue);
    }

    public static boolean isEnabled(IFeature aFeature) {
        return get().getBoolean(aFeature);
    }

    public static boolean isEnabled(IFeature aFeature, boolean aDefaultValue) {
        return get().getBoolean(aFeature, aDefaultValue);
    }

    public static String value(String aKey) {
        return get().getValue(aKey);
    }

    public static String value(IFeature aFeature) {
        return get().getValue(aFeature);
    }

    public static String value(String aKey, String aDefaultValue) {
        return get().getValue(aKey, aDefaultValue);
    }

    public static String value(IFeature aFeature, String aDefaultValue) {
        return get().getValue(aFeature, aDefaultValue);
    }

    /**
     * An absent key reaches parseInt as the empty string and throws NumberFormatException, as does
     * any non-integer text; only the overloads taking a default catch it.
     */
    public static int intValue(String aKey) {
        final String val = get().getValue(aKey);

        return Integer.parseInt(val);
    }

    /**
     * Example: an absent key or the value "12a" gives defaultValue, while "42" gives 42; an
     * Integer 42 stored by FeaturesTool becomes "42" first and parses the same way.
     */
    public static int intValue(String aKey, int defaultValue) {
        try {
            return Features.intValue(aKey);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int intValue(IFeature aKey, int defaultValue) {
        return Features.intValue(aKey.getKey(), defaultValue);
    }

    public static int intValue(IFeature aKey) {
        return Features.intValue(aKey.getKey(), aKey.getDefaultInt());
    }

    /**
     * Same rules as intValue: empty or non-numeric text throws NumberFormatException.
     */
    public static long longValue(String aKey) {
        final String val = get().getValue(aKey);

        return Long.parseLong(val);
    }

    public static long longValue(String aKey, long defaultValue) {
        try {
            return Features.longValue(aKey);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static long longValue(IFeature aKey, long defaultValue) {
        return Features.longValue(aKey.getKey(), defaultValue);
    }

    public static long longValue(IFeature aKey) {
        return Features.longValue(aKey.getKey(), aKey.getDefaultLong());
    }

    /**
     * Double.parseDouble trims surrounding whitespace, so " 1.5 " parses to 1.5 here, whereas
     * Integer.parseInt in intValue rejects " 15 ".
     */
    public static double doubleValue(String aKey) {
        final String val = get().getValue(aKey);

        return Double.parseDouble(val);
    }

    public static double doubleValue(String aKey, double defaultValue) {
        try {
            return Features.doubleValue(aKey);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static double doubleValue(IFeature aKey, double defaultValue) {
        return Features.doubleValue(aKey.getKey(), defaultValue);
    }

    public static double doubleValue(IFeature aKey) {
        return Features.doubleValue(aKey.getKey(), aKey.getDefaultDouble());
    }

    /**
     * Lets a constant or object name a setting: the key defaults to its class name, fallbacks
     * default to false, the empty string and zero, and the instance methods look themselves up in
     * the shared default instance.
     */
    public interface IFeature {

        default String getKey() {
            // Enum constants get the enum class name plus '.' plus toString(), e.g.
            // com.x.Flags.FAST, so an overridden toString changes the key; a constant declared
            // with its own class body has an anonymous class whose isEnum() is false and falls to
            // the plain class-name branch. Other implementations share one key per class.
            final Class<?> c = getClass();
            if (c.isEnum()) {
                return getClass().getName() + '.' + toString();
            }
            return getClass().getName();
        }

        default boolean isEnabled() {
            return get().getBoolean(this);
        }

        default String value() {
            return get().getValue(this);
        }

        default int intValue() {
            return Features.intValue(this);
        }

        default long longValue() {
            return Features.longValue(this);
        }

        default double doubleValue() {
            return Features.doubleValue(this);
        }

        default boolean getDefaultBoolean() {
            return false;
        }

        default String getDefaultValue() {
            return "";
        }

        default int getDefaultInt() {
            return 0;
        }

        default long getDefaultLong() {
            return 0L;
        }

        default double getDefaultDouble() {
            return 0;
        }
    }

    /**
     * Holds an explicit key and one default of any type; each typed default is parsed from that
     * default's text form.
     */
    public static abstract class BaseFeature implements IFeature {

        private final String key;
        private final Object defaultValue;

        protected BaseFeature(String aKey, Object aDefaultValue) {

            key = aKey;
            defaultValue = aDefaultValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getDefaultValue() {

            // A null default reads as empty, which makes the boolean default false and the numeric
            // defaults zero through the fallbacks below.
            if (defaultValue == null) {
                return "";
            }

            return defaultValue.toString();
        }

        @Override
        public boolean getDefaultBoolean() {
            return Boolean.parseBoolean(getDefaultValue());
        }

        @Override
        public int getDefaultInt() {
            try {
                // Example: default 5 gives "5" and then 5; default "abc" or 2.5 fails to parse as
                // an int and falls back to IFeature's 0.
                return Integer.parseInt(getDefaultValue());
            } catch (NumberFormatException ex) {
                return IFeature.super.getDefaultInt();
            }
        }

        @Override
        public long getDefaultLong() {
            try {
                return Long.parseLong(getDefaultValue());
            } catch (NumberFormatException ex) {
                return IFeature.super.getDefaultLong();
            }
        }

        @Override
        public double getDefaultDouble() {
            try {
                return Double.parseDouble(getDefaultValue());
            } catch (NumberFormatException ex) {
                return IFeature.super.getDefaultDouble();
            }
        }
    }

}
