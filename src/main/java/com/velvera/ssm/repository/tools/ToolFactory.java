/*
 * Chooses how a tool entry is built. A folder named exactly like the diagnostic tool gets its
 * version read; any other folder gets only its name and paths.
 */
package com.velvera.ssm.repository.tools;

import java.io.File;

/**
 * The Class ToolFactory.
 */
class ToolFactory {

	static CustomTool create(File file) {
		if (SuperDiagToolCreator.TOOL_NAME.equals(file.getName())) {
			return SuperDiagToolCreator.create(file);
		}

		else {
			CustomTool tool = new CustomToolImpl();
			tool.setName(file.getName());
			tool.setPath(file.getPath());
			tool.setFullPath(file.getAbsolutePath());
			return tool;
		}
	}
}
