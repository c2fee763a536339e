/*
 * Drives a Redfish dump service through a web client: it learns which dump operations exist,
 * starts dump creation, queries dumps and downloads them to disk. The capability check combines
 * the actions present on the service resource with the DumpType values allowed by each action's
 * ActionInfo. Create, query and download calls all POST a JSON body. Downloads read the response
 * as a stream and take a file name from the Content-Disposition header or a caller default. They
 * prefix it with the host name and copy the bytes into a folder created on demand.
 */
package com.velvera.ssm.redfish.oem.dumpservice;

import com.intel.podm.client.resources.redfish.ActionInfoResource;
import com.intel.podm.common.types.Ref;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.redfish.AbstractResourceController;
import com.velvera.ssm.redfish.SuccessResponseResource;
import com.velvera.ssm.redfish.exceptions.ResourceRequestException;
import com.velvera.ssm.redfish.response.ActionResponse;
import com.velvera.ssm.redfish.response.RedfishResponse;

import jakarta.ws.rs.core.MediaType;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DumpServiceResourceController extends AbstractResourceController<DumpServiceResourceController> {
    private static final String DUMP_TYPE = "DumpType";
    private static final String CONTENT_DISPOSITION_HEADER = "Content-Disposition";
    private static final int BUFFER_SIZE = 1024;
    /**
     * Captures the quoted name in a header such as attachment; filename="dump.tar.gz", giving
     * dump.tar.gz. The name may hold only letters, digits, underscores, dots and the pipe sign. A
     * name with a hyphen or space does not match, so the caller's default name is used instead.
     */
    private static final Pattern FILENAME_PATTERN = Pattern.compile(".*filename=\"([\\w|\\.]+)\".*");

    /**
     * Fetches the service resource and, for create or collect actions, their ActionInfo resources,
     * so each call makes up to three GET requests. GENERATE or COLLECT is added only when the
     * matching ActionInfo lists a DumpType parameter allowing at least one of the given types. An
     * empty list of types therefore yields neither, and the returned set may be empty.
     */
    public Set<DumpCapability> getCapabilities(List<DumpTypeEnum> allowableDumpTypes) throws ResourceRequestException {
        DumpServiceResource dumpServiceResource = getDumpResource();
        Optional<DumpServiceResource.Actions> actions = dumpServiceResource.getActions();
        Ref<DumpServiceResource.Actions.ActionType> smcCreateDumpActions = dumpServiceResource.getSmcCreateDump();
        Ref<DumpServiceResource.Actions.ActionType> oemCreateDumpActions = dumpServiceResource.getOemCreateDump();
        Ref<DumpServiceResource.Actions.ActionType> oemCollectDumpActions = dumpServiceResource.getOemCollectDump();

        HashSet<DumpCapability> capabilities = new HashSet<>();


        // Any Actions object counts as download support, even one with no entries.
        if (actions.isPresent())
            capabilities.add(DumpCapability.DOWNLOAD);

        // Both create actions are checked against the same CreateDumpActionInfo resource.
        if (smcCreateDumpActions.isAssigned() || oemCreateDumpActions.isAssigned()) {
            ActionInfoResource actionInfo = this.getCreateDumpActionInfo();
            addCapabilities(allowableDumpTypes, capabilities, actionInfo, DumpCapability.GENERATE);
        }
        
        if (oemCollectDumpActions.isAssigned()) {
            ActionInfoResource actionInfo = this.getOemCollectActionInfo();
            addCapabilities(allowableDumpTypes, capabilities, actionInfo, DumpCapability.COLLECT);
        }

        return capabilities;
    }

    /**
     * Adds the capability at most once, since the set ignores repeats when several parameters
     * qualify.
     */
    private static void addCapabilities(List<DumpTypeEnum> allowableDumpTypes, HashSet<DumpCapability> capabilities, ActionInfoResource actionInfo, DumpCapability addDumpCapability) {
        List<ActionInfoResource.ActionInfoParameters> parameters = actionInfo.getParameters();
        if (!parameters.isEmpty()) {
            parameters.forEach((parameter) -> {
                if (containsDumpTypeParameter(allowableDumpTypes, parameter)) {
                    capabilities.add(addDumpCapability);
                }
            });
        }
    }

    /**
     * True only for a parameter named exactly "DumpType" whose allowed values contain the value
     * string of any given type. For example, allowed values ["HostCrashDump"] match the types
     * [HOST_CRASH_DUMP], but [HOST_DUMP] alone does not.
     */
    private static boolean containsDumpTypeParameter(List<DumpTypeEnum> allowableDumpTypes, ActionInfoResource.ActionInfoParameters parameter) {
        return DUMP_TYPE.equals(parameter.getName()) &&
               allowableDumpTypes.stream().anyMatch((type) -> parameter.getAllowableValues().contains(type.getValue()));
    }

    public ActionInfoResource getCreateDumpActionInfo() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Oem/Supermicro/DumpService/CreateDumpActionInfo"), ActionInfoResource.class);
    }

    public ActionInfoResource getOemCollectActionInfo() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Oem/Supermicro/DumpService/CollectActionInfo"), ActionInfoResource.class);
    }

    /**
     * Posts an empty map as the body to the host crash dump download action. The result is saved
     * inside the folder path, named from the response header or defaultName and prefixed with the
     * host name.
     */
    public Optional<Path> downloadCrashDump(Path path, String hostName, String defaultName)
            throws ResourceRequestException, IOException {

        return download(URI.create("/redfish/v1/Oem/Velvera/DumpService/Dumps/HostCrashDump/Actions/SmcDump.Download"),
                path, Collections.emptyMap(), hostName, defaultName);
    }

    public Optional<Path> downloadCrashDumpCollect(Path path, String hostName, String defaultName)
            throws ResourceRequestException, IOException {
        return downloadDumpFile(DumpTypeEnum.HOST_CRASH_DUMP, path, hostName, defaultName);
    }

    public RedfishResponse<ActionResponse> createSmcCrashDump() throws ResourceRequestException {
        return createCrashDump("/redfish/v1/Oem/Velvera/DumpService/Actions/SmcDumpService.CreateDump");
    }

    public RedfishResponse<ActionResponse> createOemCrashDump() throws ResourceRequestException {
        return createCrashDump("/redfish/v1/Oem/Velvera/DumpService/Actions/OemDumpService.CreateDump");
    }

    /**
     * Always requests the "Host Dump" type, whichever create action URI is given.
     */
    public RedfishResponse<ActionResponse> createCrashDump(String uri) throws ResourceRequestException {
        CreateDumpRequest request = new CreateDumpRequest();
        request.setDumpType(DumpTypeEnum.HOST_DUMP.getValue());
        return createFile(URI.create(uri), request);
    }

    public RedfishResponse<ActionResponse> createCrashDumpCollect() throws ResourceRequestException {
        return createDumpFile(DumpTypeEnum.HOST_CRASH_DUMP);
    }

    /**
     * Asks the collect action to create a dump of the given type and returns the service's action
     * response.
     */
    public RedfishResponse<ActionResponse> createDumpFile(DumpTypeEnum dumpType) throws ResourceRequestException {
        DumpServiceRequest request = new DumpServiceRequest();
        request.setActionType(ActionTypeEnum.CREATE.getValue());
        request.setDumpType(dumpType.getValue());
        return createFile(URI.create("/redfish/v1/Oem/Velvera/DumpService/Actions/OemDumpService.Collect"), request);
    }

    /**
     * Sends a QUERY request for the given type. The response body is discarded, so the method
     * reports nothing beyond any exception thrown.
     */
    public void checkDumpFile(DumpTypeEnum dumpType) throws ResourceRequestException {
        DumpServiceRequest request = new DumpServiceRequest();
        request.setActionType(ActionTypeEnum.QUERY.getValue());
        request.setDumpType(dumpType.getValue());
        queryFile(URI.create("/redfish/v1/Oem/Velvera/DumpService/Actions/OemDumpService.Collect"), request);
    }

    /**
     * Here path is the full target file. Its parent folder is created if missing, and no header
     * file name or host prefix is applied, unlike the four-argument overload where path is the
     * folder.
     */
    public Optional<Path> downloadDumpFile(DumpTypeEnum dumpType, Path path) throws ResourceRequestException, IOException {
        DumpServiceRequest collectArgument = genDumpServiceRequest(dumpType);
 
        RedfishResponse<InputStream> inputStreamResponse = executeRequest(URI.create("/redfish/v1/Oem/Velvera/DumpService/Actions/OemDumpService.Collect"), collectArgument);
        return saveFile(inputStreamResponse, path.getParent(), path);
    }

    public Optional<Path> downloadDumpFile(DumpTypeEnum dumpType, Path path, String hostName, String defaultName)
            throws ResourceRequestException, IOException {

        DumpServiceRequest collectArgument = genDumpServiceRequest(dumpType);

        return download(URI.create("/redfish/v1/Oem/Velvera/DumpService/Actions/OemDumpService.Collect"),
                path, collectArgument, hostName, defaultName);
    }

    private DumpServiceRequest genDumpServiceRequest(DumpTypeEnum dumpType) {
        DumpServiceRequest collectArgument = new DumpServiceRequest();
        collectArgument.setActionType(ActionTypeEnum.DOWNLOAD.getValue());
        collectArgument.setDumpType(dumpType.getValue());

        return collectArgument;
    }

    /**
     * Example: with hostname "node1" (if escaping leaves it unchanged) and header file name
     * "dump.tar" saved under /tmp/dumps, the result is /tmp/dumps/node1_dump.tar. Here path is the
     * folder, which saveFile creates when missing.
     */
    private Optional<Path> download(URI uri, Path path, Object request, String hostname, String defaultName)
            throws ResourceRequestException, IOException {
        RedfishResponse<InputStream> inputStreamResponse = executeRequest(uri, request);

        String filename = getOriginalFilename(inputStreamResponse).orElse(defaultName);
        Path saveFilePath = generateFilename(path, hostname, filename);
        return saveFile(inputStreamResponse, path, saveFilePath);
    }

    private RedfishResponse<InputStream> executeRequest(URI uri, Object request) throws ResourceRequestException {
        return getWebClient().doPost(uri, request, MediaType.APPLICATION_JSON_TYPE, InputStream.class);
    }

    private static Optional<Path> saveFile(
            RedfishResponse<InputStream> inputStreamResponse, Path parentFolder, Path saveFilePath)
            throws IOException {

        // No entity means nothing to save, so the method returns empty before any folder or file
        // is created.
        Optional<InputStream> responseOptional = inputStreamResponse.getEntity();
        if (responseOptional.isEmpty()) {
            return Optional.empty();
        }

        // The folder must exist before the FileOutputStream opens the file, or opening it fails.
        if (!FileUtil.isExist(parentFolder.toString())) {
            FileUtil.createFolder(parentFolder.toString());
        }

        // create output stream
        try (BufferedInputStream inputStream = new BufferedInputStream(responseOptional.get());
                FileOutputStream outputStream = new FileOutputStream(saveFilePath.toFile())) {
            // Copies in 1024-byte chunks, and an existing file at the path is overwritten.
            // Try-with-resources closes both the response stream and the file, even when a read or
            // write fails.
            byte[] byteArray = new byte[BUFFER_SIZE];
            int bytesCount = 0;
            // read returns -1 at end of stream. Only bytesCount bytes of each chunk are written,
            // since the last read may fill the buffer only partly.
            while ((bytesCount = inputStream.read(byteArray)) != -1) {
                outputStream.write(byteArray, 0, bytesCount);
            }
        }

        return Optional.of(saveFilePath);
    }

    private RedfishResponse<ActionResponse> createFile(URI uri, Object request) throws ResourceRequestException {
        return getWebClient().doPost(uri, request, MediaType.APPLICATION_JSON_TYPE, ActionResponse.class);
    }

    private RedfishResponse<SuccessResponseResource> queryFile(URI uri, Object request) throws ResourceRequestException {
        return getWebClient().doPost(uri, request, MediaType.APPLICATION_JSON_TYPE, SuccessResponseResource.class);
    }

    public DumpServiceResource getDumpResource() throws ResourceRequestException {
        return getWebClient().doGet(URI.create("/redfish/v1/Oem/Supermicro/DumpService"), DumpServiceResource.class);
    }

    /**
     * Reads only the first Content-Disposition value. Returns empty when the header is absent or
     * the value does not match FILENAME_PATTERN as a whole.
     */
    private static Optional<String> getOriginalFilename(RedfishResponse<InputStream> inputStreamResponse) {
        List<Object> contents = inputStreamResponse.getHeaders().get(CONTENT_DISPOSITION_HEADER);
        if (contents == null || contents.isEmpty()) {
            return Optional.empty();
        }
        String content = (String) contents.get(0);
        Matcher matcher = FILENAME_PATTERN.matcher(content);
        if (!matcher.matches()) {
            return Optional.empty();
        }
        return Optional.of(matcher.group(1));
    }

    /**
     * The host name is escaped, but the file name is used as given. The two are joined by an
     * underscore and resolved against the folder.
     */
    private static Path generateFilename(Path path, String hostname, String filename) {
        String newFilename = FileUtil.escapeFileName(hostname) + "_" + filename;
        return path.resolve(newFilename);
    }

}
