/*
 * Exposes file operations through a single shared instance from get, which forwards most calls to
 * FileUtil and to commons-io FileUtils. The remaining methods build a File or FileInputStream or
 * read a whole file with java.nio.
 */
package com.velvera.ssm.common.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public final class FileUtilities
{
	/**
	 * The instance is created eagerly when the class loads, and get always returns this same
	 * object.
	 */
	private static FileUtilities instance = new FileUtilities();

	private FileUtilities()
	{
	}

	public static FileUtilities get()
	{
		return instance;
	}

	public void moveFolder(Path srcFolder, Path destFolder) throws IOException
	{
		// commons-io moveDirectory throws if the destination already exists.
		FileUtils.moveDirectory(srcFolder.toFile(), destFolder.toFile());
	}

	public void moveFile(Path srcFile, Path destFile) throws IOException
	{
		// commons-io moveFile throws if the destination file already exists.
		FileUtils.moveFile(srcFile.toFile(), destFile.toFile());
	}

	public void copyFolder(String aSource, String aDest) throws IOException
	{
		FileUtil.copyFolder(aSource, aDest);
	}

	public void copy(String aSource, String aDest) throws IOException
	{
		FileUtil.copy(aSource, aDest);
	}

	public void create(String aContent, String aSrcFileName) throws IOException
	{
		FileUtil.create(aContent, aSrcFileName);
	}

	public void create(Properties aProperties, String aSrcFileName) throws IOException
	{
		FileUtil.create(aProperties, aSrcFileName);
	}

	public boolean deleteEx(String aFileName)
	{
		return FileUtil.deleteEx(aFileName);
	}

	public File createFile(String filePath)
	{
		// This only builds a File object. Nothing is created or checked on disk.
		return new File(filePath);
	}

	public boolean renameFolder(String sumFolder, String sumFolderBak)
	{
		return FileUtil.renameFolder(sumFolder, sumFolderBak);
	}

	public boolean isExist(String aFileName)
	{
		return FileUtil.isExist(aFileName);
	}

	public void deleteRetry(String aFileName) throws IOException
	{
		FileUtil.deleteRetry(aFileName);
	}

	public Properties getProperties(String aFileName)
	{
		return FileUtil.getProperties(aFileName);
	}

	public void savePropertyValue(String aFileName, Properties prop)
	{
		FileUtil.savePropertyValue(aFileName, prop);
	}

	public FileInputStream genFileInputStream(String filePath) throws FileNotFoundException
	{
		// The caller owns the returned stream and must close it.
		return new FileInputStream(filePath);
	}

	public byte[] readAllBytes(String filePath) throws IOException
	{
		// The whole file is loaded into a single array, so the file's size must fit in memory.
		return Files.readAllBytes(Paths.get(filePath));
	}

}
