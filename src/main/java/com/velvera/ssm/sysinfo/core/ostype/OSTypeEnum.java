/*
 * Maps operating-system caption strings to OS type and subtype constants, and uses those constants
 * as lookup keys into a Guice injector for platform-specific helpers. parseType classifies a
 * caption by substring, and parseSubtype refines it, using version markers for RHEL only. The
 * console and data-provider getters wrap a constant in an OSTypeImpl annotation and fetch the
 * implementation bound to it. inject must run first, because it stores the injector in a static
 * field shared by every constant. Until then every lookup returns null, which the list and map
 * getters turn into empty collections.
 */
package com.velvera.ssm.sysinfo.core.ostype;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.util.Modules;
import com.velvera.ssm.sysinfo.element.diskdrive.impl.DiskDrive;
import com.velvera.ssm.sysinfo.element.networkadapter.impl.NetworkAdapter;
import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.element.service.IServiceConsole;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public enum OSTypeEnum {
    SUSE("SUSE", "SUSE Linux Enterprise Server", "SUSE"),
    RHEL("RHEL", "Red Hat Enterprise Linux Server", "RedHatEnterpriseServer"),
    UBUNTU("Ubuntu", "Ubuntu", "Ubuntu"),
    WINDOWS("Windows", "Windows", "Windows"),
    UNKNOWN("Unknown", "Unknown", "Unknown");

    /**
     * A finer classification under a parent type; each constant records its subtype name and the
     * OSTypeEnum it belongs to.
     */
    public enum OSSubtypeEnum {
        SUSE_DEFAULT("SUSE", SUSE),
        UBUNTU_DEFAULT("Ubuntu", UBUNTU),
        WINDOWS_DEFAULT("Windows", WINDOWS),
        RHEL_5("RHEL5", RHEL),
        RHEL_6("RHEL6", RHEL),
        RHEL_7("RHEL7", RHEL),
        UNKNOWN_SUBTYPE("UNKNOWN", UNKNOWN);

        private final String mSubtypeName;
        private final OSTypeEnum mTypeEnum;

        OSSubtypeEnum(String aSubtypeName, OSTypeEnum aTypeEnum) {
            this.mSubtypeName = aSubtypeName;
            this.mTypeEnum = aTypeEnum;
        }

        /**
         * Only reached for captions already classified as RHEL. The tests run in order and the
         * first match wins: "release 6.4" gives RHEL_6, "release 8.2" or "release 10.0" gives
         * RHEL_7, and "release 4.9" gives UNKNOWN_SUBTYPE. The leading space keeps "15.3" from
         * matching " 5.".
         */
        private static OSSubtypeEnum parseRHEL(String caption) {
            if (-1 != caption.indexOf(" 5.")) {
                return OSSubtypeEnum.RHEL_5;
            } else if (-1 != caption.indexOf(" 6.")) {
                return OSSubtypeEnum.RHEL_6;
            } else if (-1 != caption.indexOf(" 7.")
                    || -1 != caption.indexOf(" 8.")
                    || -1 != caption.indexOf(" 9.")
                    || -1 != caption.indexOf(" 10.")) {
                return OSSubtypeEnum.RHEL_7;
            } else {
                return OSSubtypeEnum.UNKNOWN_SUBTYPE;
            }
        }

        /**
         * Null goes straight to UNKNOWN_SUBTYPE, and blank text reaches the default branch through
         * parseType's UNKNOWN. Any other caption without a known marker is typed RHEL, so its
         * subtype depends only on the version text parseRHEL finds.
         */
        public static OSSubtypeEnum parseSubtype(String caption) {
            if (null == caption) {
                return OSSubtypeEnum.UNKNOWN_SUBTYPE;
            }

            OSTypeEnum osType = OSTypeEnum.parseType(caption);
            switch (osType) {
                case RHEL:
                    return parseRHEL(caption);
                case SUSE:
                    return OSSubtypeEnum.SUSE_DEFAULT;
                case UBUNTU:
                    return OSSubtypeEnum.UBUNTU_DEFAULT;
                case WINDOWS:
                    return OSSubtypeEnum.WINDOWS_DEFAULT;
                default:
                    return OSSubtypeEnum.UNKNOWN_SUBTYPE;
            }
        }

        /**
         * Looks up the IOSDataProvider bound for this subtype; a missing injector or binding
         * yields an empty list rather than null.
         */
        public List<String> enumLinuxDiskName() {
            IOSDataProvider diskDriveProvider = OSTypeEnum.createObject(Key.get(IOSDataProvider.class, attach(this)));
            return (null != diskDriveProvider) ? diskDriveProvider.enumLinuxDiskName() : Collections.emptyList();
        }

        /**
         * Passes the fdisk text and the name filters unchanged to the provider's getDiskDriver;
         * with no provider the result is an empty list.
         */
        public List<DiskDrive> getDiskDrives(String aFdiskContent, String... aMatchedNames) {
            IOSDataProvider diskDriveProvider = OSTypeEnum.createObject(Key.get(IOSDataProvider.class, attach(this)));
            return (null != diskDriveProvider) ? diskDriveProvider.getDiskDriver(aFdiskContent, aMatchedNames) : Collections.emptyList();
        }

        public Map<String, NetworkAdapter> getNetworkAdapters(String aSourceContent) {
            IOSDataProvider diskDriveProvider = OSTypeEnum.createObject(Key.get(IOSDataProvider.class, attach(this)));
            return (null != diskDriveProvider) ? diskDriveProvider.getNetworkAdapters(aSourceContent) : Collections.emptyMap();
        }

        public String getSubtypeName() {
            return mSubtypeName;
        }

        public OSTypeEnum getTypeEnum() {
            return mTypeEnum;
        }
    }

    /**
     * Sets value to the type and leaves subValue at UNKNOWN_SUBTYPE, so the key matches only
     * bindings made by type, not by subtype.
     */
    private static OSType attach(final OSTypeEnum aOsTypeEnum) {
        return new OSTypeImpl(aOsTypeEnum);
    }

    /**
     * Sets subValue and leaves value at UNKNOWN, the reverse of the type-based overload.
     */
    private static OSType attach(final OSSubtypeEnum aOsSubTypeEnum) {
        return new OSTypeImpl(aOsSubTypeEnum);
    }

    /**
     * Folds the modules so that each later module overrides bindings from the earlier ones: for
     * [A, B, C] the result is override(override(A).with(B)).with(C). The new injector replaces the
     * shared one for all constants. Null or empty input returns null and keeps the previous
     * injector.
     */
    public static Injector inject(final com.google.inject.Module ...aModules) {
        if (null == aModules || 0 == aModules.length) {
            return null;
        }
        com.google.inject.Module module = aModules[0];
        for(int i = 0; i < (aModules.length - 1); ++i) {
            module = Modules.override(module).with(aModules[i + 1]);
        }
        mInjector = Guice.createInjector(module);
        return mInjector;
    }

    /**
     * Returns null when inject has not run, and also when getInstance throws for any reason, such
     * as a key with no binding, so every caller must handle null.
     */
    private static <T> T createObject(final Key<T> key) {
        if (null == mInjector) {
            return null;
        }

        try {
            return mInjector.getInstance(key);
        } catch (Exception ex) {
            return null;
        }
    }

    private final String mKeyName;
    private final String mLongName;
    private final String mOobName;
    /**
     * Shared by every constant of both enums and written only by inject.
     */
    private static Injector mInjector;

    private OSTypeEnum(String aKeyName, String aLongName, String aOobName) {
        this.mKeyName = aKeyName;
        this.mLongName = aLongName;
        this.mOobName = aOobName;
    }

    /**
     * Returns the key name, the first constructor argument, not the long name.
     */
    public String getFullName() {
        return mKeyName;
    }

    public String getLongName() {
        return mLongName;
    }

    public String getOobName() {
        return mOobName;
    }

    /**
     * A case-insensitive substring test in a fixed order: SUSE first, then UBUNTU or DEBIAN, then
     * WINDOWS. Null or blank input gives UNKNOWN, but any other text with none of these markers
     * gives RHEL, e.g. "Linux 7.9". Locale.ENGLISH keeps the upper-casing independent of the
     * default locale.
     */
    public static OSTypeEnum parseType(final String aValue) {
        if (null == aValue || aValue.trim().isEmpty()) {
            return OSTypeEnum.UNKNOWN;
        }
        String upperValue = aValue.toUpperCase(Locale.ENGLISH);
        if (-1 != upperValue.indexOf("SUSE")) {
            return OSTypeEnum.SUSE;
        } else if (-1 != upperValue.indexOf("UBUNTU")
                || -1 != upperValue.indexOf("DEBIAN")) {
            return OSTypeEnum.UBUNTU;
        } else if (-1 != upperValue.indexOf("WINDOWS")) {
            return OSTypeEnum.WINDOWS;
        } else {
            return OSTypeEnum.RHEL;
        }
    }

    /**
     * Looks for an exact, case-insensitive match against each constant's third constructor
     * argument, in declaration order; e.g. "unknown" gives UNKNOWN. Blank input or no match also
     * gives UNKNOWN.
     */
    public static OSTypeEnum parseOobName(final String aValue) {
        if (null == aValue || aValue.trim().isEmpty()) {
            return OSTypeEnum.UNKNOWN;
        }
        String upperValue = aValue.toUpperCase(Locale.ENGLISH);
        for (final OSTypeEnum value : OSTypeEnum.values()) {
            if (upperValue.equals(value.mOobName.toUpperCase(Locale.ENGLISH))) {
                return value;
            }
        }
        return OSTypeEnum.UNKNOWN;
    }

    /**
     * Keyed by type rather than subtype; returns null when there is no injector or binding.
     */
    public IServiceConsole getServiceConsole() {
        return createObject(Key.get(IServiceConsole.class, attach(this)));
    }

    public IPointingDeviceConsole getPointingDeviceConsole() {
        return createObject(Key.get(IPointingDeviceConsole.class, attach(this)));
    }
}
