/*
 * Downloads a file from the BMC through a four-step IPMI exchange and saves it to a local path.
 * prepare gets a reservation ID wrapped in a SessionId, prepareDone polls until the BMC returns a
 * four-byte size, download reads the file in chunks and writes it to the path given to prepare,
 * and downloadDone closes the exchange. Each public method stores its arguments in fields and then
 * runs a private method through IpmiCommandInvoker, and that method reads those fields. For this
 * reason prepare must run on the same instance before download. Errors pass through
 * convertException and are then mapped by ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.file;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class SSMIPMIBMCFileCommand extends AbstractIPMICommand implements BMCFileCommand {
	private static Logger logger = LoggerFactory.getLogger(SSMIPMIBMCFileCommand.class);

	/**
	 * filePath and fileType are set only by prepare. sessionId and fileSize are overwritten by
	 * each later call before its internal method runs.
	 */
	private String filePath = null;
	private FileTypeEnum fileType = null;
	private SessionId sessionId = null;

	private int fileSize;

	@Override
	public SessionId prepare(String filePath, FileTypeEnum fileType) throws BMCCommandRequestException {
		this.filePath = filePath;
		this.fileType = fileType;
		try {
			return IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(this::prepareInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public int prepareDone(SessionId sessionId) throws BMCCommandRequestException {
		this.sessionId = sessionId;
		try {
			// The invoker result is cast to int; it is the little-endian value built by
			// calFileSize.
			return (int) IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(this::prepareDoneInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public void download(SessionId sessionId, int fileSize) throws BMCCommandRequestException {
		this.sessionId = sessionId;
		this.fileSize = fileSize;
		try {
			IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(this::downloadInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	@Override
	public void downloadDone(SessionId sessionId) throws BMCCommandRequestException {
		this.sessionId = sessionId;
		try {
			IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke(this::downloadDoneInternal);
		} catch (IPMIRuntimeException e) {
			throw ExceptionConverter.map(bmcConfig, e);
		}
	}

	private SessionId prepareInternal(IPMIInterface iface) throws IPMIRuntimeException {
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		byte optCode = fileType.getValue();
		byte[] reservationId = null;
		try {
			reservationId = fileCmd.prepareFileDownload(optCode);
		} catch (Exception ex) {
			// For optCode 0x01 and 0x05 the exception's own message is kept as the format string.
			// Other codes get a generic text with the completion code filled into %s.
			if (optCode != (byte) 0x01 && optCode != (byte) 0x05) {
				throw convertException("Prepare reservation ID failed(%sh)", ex);
			} else {
				throw convertException(ex.getMessage(), ex);
			}
		}

		return new SessionId(reservationId);
	}

	private int prepareDoneInternal(IPMIInterface iface) throws IPMIRuntimeException {
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		byte[] maxChunkSize;
		int retryCount = 0;
		try {
			// A null reply means the file is not ready yet. retryCount++ == 30 lets 30 null
			// replies each sleep 250 ms and throws on the 31st, about 7.5 seconds in all.
			while ((maxChunkSize = fileCmd.prepareFileDownloadDone(sessionId.getReservationId())) == null) {
				if (retryCount++ == 30) {
					throw new IPMIRuntimeException("Prepare download file timeout");
				}

				Thread.sleep(250);
			}
		} catch (Exception ex) {
			// The timeout exception thrown above is also caught here and comes back unchanged from
			// convertException. An interrupted sleep is wrapped with its message.
			throw convertException("Prepare download file failed(%sh)", ex);
		}
		return calFileSize(maxChunkSize);
	}

	private void downloadInternal(IPMIInterface iface) throws IPMIRuntimeException, IOException {
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		// Example: a fileSize of 2500 over a non-KCS protocol requests 1024 bytes at offset 0,
		// 1024 at 1024, then 452 at 2048, if each reply is a full chunk.
		int chunkSize = bmcConfig.getProtocol() == BmcProtocol.KCS ? 64 : 1024;
		int totalRead = 0;
		if (fileSize < 0) {
			throw new IPMIRuntimeException("Download file failed. Invalid file size: " + fileSize);
		}
		// This sets only the starting capacity; the stream grows as needed, and the whole file
		// stays in memory until it is written.
		ByteArrayOutputStream fileBytes = new ByteArrayOutputStream(Math.min(fileSize, chunkSize));
		logger.debug("File Size: {} bytes", fileSize);
		// A fileSize of 0 skips the loop and writes an empty file.
		while (totalRead < fileSize) {
			byte[] fileData;
			byte[] fileOffset = new byte[4];
			byte[] fileLength = new byte[2];

			ByteUtility.intTo4Bytes(fileOffset, 0, totalRead);
			if (fileSize - totalRead < chunkSize) {
				ByteUtility.intTo2Bytes(fileLength, 0, fileSize - totalRead);
			} else {
				ByteUtility.intTo2Bytes(fileLength, 0, chunkSize);
			}

			try {
				fileData = fileCmd.fileDownload(sessionId.getReservationId(), fileOffset, fileLength);
			} catch (IPMIException ex) {
				throw convertException("Download file failed(%sh)", ex);
			}
			// Short replies are accepted, and the next offset moves forward by the actual length.
			// A null or empty reply, or one longer than the remaining size, stops the download.
			if (fileData == null || fileData.length == 0 || fileData.length > fileSize - totalRead) {
				throw new IPMIRuntimeException("Download file failed. Unexpected chunk length at offset " + totalRead);
			}
			fileBytes.write(fileData, 0, fileData.length);
			totalRead += fileData.length;
		}
		OutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(filePath);
			fileOutputStream.write(fileBytes.toByteArray());
		} catch (IOException ex) {
			throw new IPMIRuntimeException("Download file fail. File: [" + filePath + "]. ex:" + ex.getMessage());
		} finally {
			if (fileOutputStream != null) {
				// An IOException from close is not converted and leaves through the method's
				// throws clause.
				fileOutputStream.close();
			}
		}
	}

	private void downloadDoneInternal(IPMIInterface iface) throws IPMIRuntimeException {
		IPMIBMCFileCommand fileCmd = ipmiCommandCreator.createCommand(IPMIBMCFileCommand.class, iface);
		try {
			fileCmd.fileDownloadDone(sessionId.getReservationId());
		} catch (Exception ex) {
			throw convertException("File download done error(%sh)", ex);
		}
	}

	private int calFileSize(byte[] chunkSize) {
		// The bytes are read little-endian, so 00 04 00 00 gives 1024. The array needs at least
		// four bytes.
		return ((chunkSize[0] & 0xFF) + ((chunkSize[1] & 0xFF) << 8) + ((chunkSize[2] & 0xFF) << 16) + ((chunkSize[3] & 0xFF) << 24));
	}

	private static IPMIRuntimeException convertException(String message, Exception exception) {
		// The completion code from an IPMIException is formatted into the message's %s. An
		// IPMIRuntimeException passes through unchanged, and any other exception is wrapped with
		// itself as the cause.
		if (exception instanceof IPMIException) {
			IPMIException e = (IPMIException) exception;
			String msg = String.format(message, ByteUtil.getHexStrWithNo0x(e.getIPMIMessage().completionCode));
			return new IPMIRuntimeException(msg);
		} else if (exception instanceof IPMIRuntimeException) {
			return (IPMIRuntimeException) exception;
		} else {
			return new IPMIRuntimeException(exception.getMessage(), exception);
		}
	}

}
