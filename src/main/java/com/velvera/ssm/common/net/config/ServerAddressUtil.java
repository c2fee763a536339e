/*
 * Keeps the server address under the key server.address in an address.properties file, looking
 * first in the relative config path and then in the shared tools path under the SSM home. The
 * lambdas below are chained into two search functions: one returns a file's stored address, the
 * other returns an existing file's absolute path. Finder applies these functions to the candidate
 * paths. When no stored address is found, a local network IP is detected instead, and only save
 * and initAddressOnEmpty write an address back.
 */
package com.velvera.ssm.common.net.config;

import com.velvera.ssm.common.Finder;
import com.velvera.ssm.common.SsmHomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.common.net.NetUtils;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ServerAddressUtil {

	private static final Logger logger = LoggerFactory.getLogger(ServerAddressUtil.class);

	public static final String SERVER_ADDRESS_KEY = "server.address";
	private static String CONFIG_ADDRESS_PROPERTIES = "config/address.properties";
	/**
	 * Resolved once when the class loads. It is also the write target when neither candidate file
	 * exists.
	 */
	private static String SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES = SsmHomeUtil.getPath("shared/tools/config/address.properties");

	//priority from the first.
	private static String[] paths = { CONFIG_ADDRESS_PROPERTIES, SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES };

	private ServerAddressUtil() {
	}

	public static String getConfigPath() {
		// If neither file exists, the shared tools path is returned even though no file is there
		// yet.
		Optional<String> path = Finder.init(searchPathFromPath, paths).findOptional();
		return path.orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
	}

	public static void main(String[] args) {
		findLocalNetwork.get();
	}

	public static void initAddressOnEmpty() {
		// Returns early when a candidate file already holds a non-empty address.
		Optional<String> path = Finder.init(searchValFromPath, paths).findOptional();
		if (path.isPresent()) {
			return;
		}

		// The Optional is empty at this point, so detection always runs here, and a failed
		// detection saves an empty string.
		save(path.orElseGet(findLocalNetwork));
	}

	/**
	 * Fetch address. if address is link-local IPv6, then escape its scope id.
	 * 
	 * Without initialization, the function does not initial address.
	 */
	public static String fetchAddress() {
		return NetUtils.escapeScope(fetchFullAddress());
	}

	/**
	 * Fetch address as possible with the scope id.
	 * 
	 * Without initialization, the function does not initial address.
	 */
	public static synchronized String fetchFullAddress() {
		// Synchronized on the class. The detected fallback is returned but not saved.
		return Finder.init(searchValFromPath, paths)
				.findOptional()
				.orElseGet(findLocalNetwork);
	}

	public static boolean save(String address) {
		Optional<String> path = Finder.init(searchPathFromPath, paths).findOptional();
		// Loading the existing file keeps its other keys, and put then replaces any previous
		// address.
		Properties prop = path.map(pathToProp).orElse(new Properties());
		final String pathStr = path.orElse(SHARED_TOOLS_CONFIG_ADDRESS_PROPERTIES);
		prop.put(SERVER_ADDRESS_KEY, address);
		try {
			FileUtil.saveRemotePropertyValue(pathStr, prop);
			return true;
		}
		catch (IOException ex) {
			logger.error("", ex);
		}
		return false;
	}

	private static final Function<String, File> convertToFile = (path) -> new File(path);
	private static final Function<File, String> convertToPath = (file) -> file.getAbsolutePath();
	private static final Predicate<File> checkFileExisted = (file) -> file.exists();
	private static final Function<String, Properties> pathToProp = (path) -> FileUtil.getProperties(path);
	/**
	 * Missing and empty values both become null, which Optional.map turns into an empty result for
	 * that path.
	 */
	private static final Function<Properties, String> propToValue = (prop) -> {
		String addr = prop.getProperty(SERVER_ADDRESS_KEY);
		if (addr == null || addr.isEmpty()) {
			return null;
		}

		return addr;
	};

	/**
	 * Any failure is logged and yields an empty string, so callers get "" rather than an
	 * exception.
	 */
	private static final Supplier<String> findLocalNetwork = () -> {
		try {
			return NetUtils.escapeScope(NetUtils.getLocalNetworkIp());
		}
		catch (Exception ex) {
			logger.error("", ex);
		}
		return "";
	};

	/**
	 * Runs the chain path, existing file, absolute path, properties, address; an empty result at
	 * any step gives null for this path.
	 */
	private static Function<String, String> searchValFromPath = aPath -> {
		//@formatter:off
		return Optional
				.of(aPath)
				.map(convertToFile)
				.filter(checkFileExisted)
				.map(convertToPath)
				.map(pathToProp)
				.map(propToValue)
				.orElse(null);
		//@formatter:on
	};

	private static Function<String, String> searchPathFromPath = aPath -> {
		//@formatter:off
		return Optional
				.of(aPath)
				.map(convertToFile)
				.filter(checkFileExisted)
				.map(convertToPath)
				.orElse(null);
		//@formatter:on
	};
}
