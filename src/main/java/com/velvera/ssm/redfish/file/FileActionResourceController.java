/*
 * Wraps the BMC's file actions (generate, download, upload) as REST calls through the inherited
 * web client. RedfishFileActionHandler calls generate first, waits for the returned task, and then
 * calls download. tryGenerateActionSupport is a probe: RedfishFileActionSupportedChecker reads
 * support from the type of exception it throws.
 */
package com.velvera.ssm.redfish.file;

import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Paths;
import java.util.Optional;

import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileActionResourceController extends AbstractResourceController<FileActionResourceController> {
    /**
     * Form field name for the uploaded file's bytes, paired with NAME for the file-type name.
     */
    private static final String CONFIG_FILE = "ipmi_config_file";
    private static final String NAME = "Name";

    private static final Logger logger = LoggerFactory.getLogger(FileActionResourceController.class);


    /**
     * Issues a GET on the generate action only to see how the BMC answers, and discards the
     * response. The checker treats a method-not-allowed error as "endpoint exists" and not-found
     * as "endpoint absent".
     */
    public void tryGenerateActionSupport() throws ResourceRequestException {
        URI actionUri = URI.create("/restapi/Actions/File.Generate");
        getWebClient().doGet(actionUri);
    }

    /**
     * The ActionResponse body is where RedfishFileActionHandler later reads the task id to poll
     * for completion.
     */
    public RedfishResponse<ActionResponse> generate(GenerateFileParameter parameter) throws ResourceRequestException {
        URI actionUri = URI.create("/restapi/Actions/File.Generate");
        return getWebClient().doPost(
                actionUri,
                parameter,
                MediaType.APPLICATION_JSON_TYPE,
                ActionResponse.class);
    }

    /**
     * Writes the response body to path and replaces any existing file there. When the response has
     * no entity, it returns without creating a file or raising an error.
     */
    public void download(DownloadFileParameter parameter, String path) throws ResourceRequestException, IOException {
        URI actionUri = URI.create("/restapi/Actions/File.Download");
        RedfishResponse<InputStream> inputStreamResponse =
                getWebClient().doPost(actionUri, parameter, MediaType.APPLICATION_JSON_TYPE, InputStream.class);

        Optional<InputStream> responseOptional = inputStreamResponse.getEntity();
        if (!responseOptional.isPresent()) {
            return;
        }
        File config = Paths.get(path).toFile();
        try (
                BufferedInputStream inputStream = new BufferedInputStream(responseOptional.get());
                FileOutputStream outputStream = new FileOutputStream(config)) {
            // Copies in 1024-byte chunks and writes only the bytesCount actually read, so the last
            // partial chunk is not padded.
            byte[] byteArray = new byte[1024];
            int bytesCount = 0;
            while ((bytesCount = inputStream.read(byteArray)) != -1) {
                outputStream.write(byteArray, 0, bytesCount);
            }
            logger.debug("File is downloaded. Saved at path '{}'.", path);
        }
    }

    /**
     * Sends a multipart form with the type name and the file's bytes, using the file's own name as
     * the part filename.
     */
    public void upload(UploadFileParameter parameter) throws ResourceRequestException, IOException {
        URI actionUri = URI.create("/restapi/Actions/File.Upload");
        try (FileInputStream configFileStream = new FileInputStream(parameter.getConfig())) {
            MultipartFormDataOutput request = new MultipartFormDataOutput();
            request.addFormData(NAME, parameter.getName(), MediaType.MULTIPART_FORM_DATA_TYPE);
            request.addFormData(CONFIG_FILE, configFileStream, MediaType.APPLICATION_OCTET_STREAM_TYPE,
                    parameter.getConfig().getName());
            // The post stays inside the try-with-resources because the form holds the open stream;
            // if the stream closed first, the body could not be read.
            getWebClient().doPost(
                    actionUri,
                    request,
                    MediaType.MULTIPART_FORM_DATA_TYPE);
        } catch (FileNotFoundException e) {
            // A missing local file is reported as a bad argument rather than an I/O failure.
            throw new IllegalArgumentException(e);
        }
    }
}
