/*
 * Packs the source files into one tar.gz in the destination folder and then AES-CBC encrypts it
 * with the AUTH_TOKEN value from the supplied map. cipher must run before cleanUp, because cleanUp
 * deletes the two paths that cipher sets. Both outputs have fixed names, so two runs into the same
 * folder write to the same files.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.JarUtil;
import com.velvera.ssm.common.bmc.BmcEncryptorUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AesFileCipher implements IAllInOneFileImport {
	private Map<String, String> code = new HashMap<String, String>();
	private File files[];
	
	private String destFolderPath = null;
	private String zipFilePath = null;
	private String encryptFilePath = null;

	public AesFileCipher(Map<String, String> code, String destFolderPath, File... srcfiles) {
		this.files = srcfiles;
		this.code = code;
		this.destFolderPath = destFolderPath;
	}
	
	@Override
	public void cipher() throws BMCCommandRequestException {          
		// A map without AUTH_TOKEN fails before any file is written.
		String token = code.get("AUTH_TOKEN");
		if(null == token) {
			throw new BMCCommandRequestException("No token provided to cipher the file :" + destFolderPath);
		} else {
			// For folder /tmp/out the plain archive becomes /tmp/out/import_file.tar.gz and the
			// encrypted one /tmp/out/encrypt_import_file.tar.gz.
			zipFilePath = Paths.get(destFolderPath).resolve("import_file.tar.gz").toString();
			encryptFilePath = Paths.get(destFolderPath).resolve("encrypt_import_file.tar.gz").toString();
			try {
				// The unencrypted archive stays on disk after encryption until cleanUp removes it.
				JarUtil.tar(zipFilePath, files);
				BmcEncryptorUtil.encryptFileByCipher_AES_CBC(token, zipFilePath, encryptFilePath);
			}catch(IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException  e) {
				// Each I/O or crypto failure is wrapped with the plain archive path in the
				// message.
				throw new BMCCommandRequestException("Failed to cipher file : "+zipFilePath, e);
			}
		}
	}

	@Override
	public void cleanUp() throws IOException {
		FileUtil.deleteRetry(zipFilePath);
		FileUtil.deleteRetry(encryptFilePath);
	}
}
