/*
 * Decrypts an AES-CBC encrypted tar.gz with the AUTH_TOKEN from a map, unpacks it beside the
 * source file and indexes each extracted regular file by the byte code of its file type. The work
 * is lazy: the first call to getExportFolder or getFilePath runs it, and a non-null export folder
 * marks it as done, so it runs once. cleanUp removes the extraction folder only if decryption got
 * as far as setting it.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.bmc.BmcEncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AesFileDecipher implements IAllInOneFileExport {

	private static  Logger logger = LoggerFactory.getLogger(AesFileDecipher.class);
	
	private static final String DECRYPT_FILE_NAME = "decrypt.tar.gz";
	public static final String DEFAULT_EXTRACT_FOLDER = "export_file_tmp";

	/**
	 * Maps a file type code to the absolute path of an extracted file; it is filled during
	 * decryption.
	 */
	private Hashtable<Byte, String> mTable = new Hashtable<Byte, String>();
	private Map<String, String> mCode = new HashMap<String, String>();
	private File mAllInOneFile = null;
	private String mExportFileFolder = null;

	public AesFileDecipher(File aFile, Map<String, String> aCode) {
		this.mAllInOneFile = aFile;
		this.mCode = aCode;
	}

	@Override
	public String getExportFolder() throws BMCCommandRequestException {
		if(mExportFileFolder == null) {
			verifyAndDecrypt();
		}

		return mExportFileFolder;
	}
	
	@Override
	public String getFilePath(byte aOptionCode) throws BMCCommandRequestException {
		// Codes that FileTypeEnum does not define are rejected before any decryption starts.
		if(null == FileTypeEnum.parseValue(aOptionCode))
		{
			throw new BMCCommandRequestException("Required value is not defined. OptionCode = " + String.valueOf(aOptionCode));
		}
		
		if(mExportFileFolder == null) {
			verifyAndDecrypt();
		}

		// A defined code with no matching extracted file yields null.
		return mTable.get(aOptionCode);
	}

	/**
	 * Fails early when the encrypted file or the code map is missing, and only then decrypts.
	 */
	private void verifyAndDecrypt() throws BMCCommandRequestException {
		if(null == mAllInOneFile) {
			throw new BMCCommandRequestException("Unable to find ciphered file.");
		} else if(null == mCode) {
			throw new BMCCommandRequestException("No information provided to decipher the file :" + mAllInOneFile.getAbsolutePath());
		} else {
			decryptAndUntarFile();
		}
	}

	private void decryptAndUntarFile() throws BMCCommandRequestException {

		// A map without AUTH_TOKEN stops here, before any file is written.
		String token = mCode.get("AUTH_TOKEN");
		if(null == token) {
			throw new BMCCommandRequestException("No token provided to decipher the file :" + mAllInOneFile.getAbsolutePath());
		} else {
			try {
				String allInOneFilePath = mAllInOneFile.getAbsolutePath();
				logger.debug("all-in-one file path={}", allInOneFilePath);
				// For /tmp/x/all.bin the decrypted archive becomes /tmp/x/decrypt.tar.gz, next to
				// the source.
				String decryptFilePath = StringUtil.apendStrings(FilenameUtils.getFullPathNoEndSeparator(allInOneFilePath), File.separator, DECRYPT_FILE_NAME);
				logger.debug("decrypt file path={}", decryptFilePath);
				BmcEncryptorUtil.decryptFileByCipher_AES_CBC(token, allInOneFilePath, decryptFilePath);

				// Here /tmp/x/export_file_tmp; the field is set before untar, so cleanUp can still
				// remove a partial extraction.
				mExportFileFolder = StringUtil.apendStrings(FilenameUtils.getFullPathNoEndSeparator(allInOneFilePath), File.separator, DEFAULT_EXTRACT_FOLDER);
				logger.debug("export file folder={}", mExportFileFolder);
				JarUtil.untar(decryptFilePath, mExportFileFolder);
				// The decrypted archive is removed right after extraction, since only the unpacked
				// files are indexed.
				FileUtil.deleteRetry(decryptFilePath);

				// Index every extracted file by its file type code
				Files.find(
						Paths.get(mExportFileFolder),
						Integer.MAX_VALUE,
						(filePath, fileAttr) -> fileAttr.isRegularFile())
				.forEach(
						p -> {
							String path = p.toFile().getAbsolutePath();
							String name = p.getFileName().toString();
							// Files are matched by file name alone, at any depth; if two files
							// share a type, whichever is visited last keeps the entry.
							FileTypeEnum fileTypeEnum= FileTypeEnum.parseName(name);
							if(fileTypeEnum!=null) {
								mTable.put(fileTypeEnum.getValue(), path);
							} else {
								// Files with unrecognised names stay on disk but are left out of
								// the index.
								logger.warn("Failed to parse file type \"{}\".", name);
							}
						});

			} catch(InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException | IOException  e) {
				throw new BMCCommandRequestException("Failed to decipher file '" + mAllInOneFile + "'", e);
			}
		}
	}

	@Override
	public void cleanUp() throws IOException {
		if (null == mExportFileFolder) {
			return;
		}
		// Retries deletion of the whole extraction folder three times, passing 100 ms as the
		// interval.
		FileUtil.deleteRetry(mExportFileFolder, 3, 100L);
	}
}
