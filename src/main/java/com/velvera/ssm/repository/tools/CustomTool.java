package com.velvera.ssm.repository.tools;

import com.velvera.ssm.repository.CustomFile;

import java.io.Serializable;

/**
 * The Interface CustomTool.
 */
public interface CustomTool extends CustomFile, Serializable {

	/**
	 * Gets the version.
	 *
	 * @return the version
	 */
	default String getVersion() {
		// Implementations that never override this report "Unknown".
		return "Unknown";
	}

	void setVersion(String version);
}
