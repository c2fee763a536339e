/*
 * Stand-in for a BMC's Redfish service (no served package does one). It listens on 127.0.0.1 over
 * HTTP or HTTPS and serves the JSON files of a tree directory, where URL path P is the file
 * P/index.json (a trailing slash and the query are ignored). GET reads a resource, PATCH merges
 * the body into it, POST to a collection adds a member (201 + Location; a text property P whose
 * value V names parent/Ps/V beside the collection becomes a link to it), DELETE removes a member.
 * POST to an .../Actions/... path is recorded in <record-dir>/actions.log (one JSON object a
 * line) and answered 204 (other methods there get 405); VirtualMedia.InsertMedia/EjectMedia also
 * set the member's Image and Inserted. A multipart POST to the UpdateService's
 * MultipartHttpPushUri or to an action stores the file parts in <record-dir>, is recorded too,
 * and starts a task, as do UpdateService actions.
 * A task moves on by 25 percent at each GET until it is Completed. Login is a POST of
 * {UserName, Password} to the Sessions collection (X-Auth-Token header); HTTP Basic works too.
 * Passwords come from the command line and from Password fields sent to the Accounts collection.
 *
 * java -cp 'target/classes:target/lib/*' redfishbmc.RedfishBmcServer <tree-dir> <port>
 *      [--https <keystore> <storepass>] [--user <name> --password <pw>] [--record <dir>]
 */
package redfishbmc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class RedfishBmcServer {
    private static final String USAGE = "usage: RedfishBmcServer <tree-dir> <port> [--https <keystore> <storepass>]"
            + " [--user <name> --password <pw>] [--record <dir>]";
    private static final String ROOT = "/redfish/v1";
    private static final String SESSIONS = "/redfish/v1/SessionService/Sessions";
    private static final String ACCOUNTS = "/redfish/v1/AccountService/Accounts";
    private static final String TASKS = "/redfish/v1/TaskService/Tasks";
    private static final String UPDATE_SERVICE = "/redfish/v1/UpdateService";
    private static final int TASK_STEP = 25;

    private static final ObjectMapper MAPPER = new ObjectMapper();
    /** Resources by URL path. */
    private final Map<String, ObjectNode> resources = new TreeMap<>();
    /** Password by user name. */
    private final Map<String, String> passwords = new HashMap<>();
    /** Session URL path by X-Auth-Token. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Path recordDir;
    private HttpServer server;

    private record Reply(int status, JsonNode body, Map<String, String> headers) {
    }

    public RedfishBmcServer(Path tree, String user, String password, Path recordDir) throws IOException {
        this.recordDir = Files.createDirectories(recordDir);
        try (Stream<Path> files = Files.walk(tree)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.endsWith("index.json"))::iterator) {
                String path = "/" + tree.relativize(file.getParent()).toString().replace('\\', '/');
                resources.put(path, (ObjectNode) MAPPER.readTree(file.toFile()));
            }
        }
        passwords.put(user, password);
        if (resources.containsKey(ACCOUNTS) && resources.values().stream().noneMatch(r -> isAccount(r, user))) {
            addMember(ACCOUNTS, MAPPER.createObjectNode().put("UserName", user).put("RoleId", "Administrator").put("Enabled", true));
        }
    }

    /** Starts listening on 127.0.0.1 (HTTPS when ssl is given); port 0 picks a free one, which is returned. */
    public int start(int port, SSLContext ssl) throws IOException {
        return start("127.0.0.1", port, ssl);
    }

    /** The same on another loopback address, such as ::1. */
    public int start(String loopback, int port, SSLContext ssl) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(loopback), port);
        if (!address.getAddress().isLoopbackAddress()) {
            throw new IllegalArgumentException("Not a loopback address: " + loopback);
        }
        if (ssl == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static SSLContext sslContext(Path keystore, String password) throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(keystore.toFile(), password.toCharArray()), password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            try {
                reply = route(exchange.getRequestMethod(), path.isEmpty() ? "/" : path, exchange.getRequestHeaders(), body);
            } catch (JsonProcessingException | ClassCastException e) {
                reply = error(400, "MalformedJSON", "The request body submitted was malformed JSON.");
            }
            exchange.getResponseHeaders().add("OData-Version", "4.0");
            reply.headers().forEach(exchange.getResponseHeaders()::add);
            if (reply.body() == null) {
                exchange.sendResponseHeaders(reply.status(), -1);
            } else {
                byte[] out = MAPPER.writerWithDefaultPrettyPrinter().writeValueAsBytes(reply.body());
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(reply.status(), out.length);
                exchange.getResponseBody().write(out);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply route(String method, String path, Headers headers, byte[] body) throws IOException {
        if (method.equals("POST") && path.equals(SESSIONS)) {
            return login(json(body));
        }
        // A real Redfish service limits each request to the privileges of the account's role; here
        // any valid session or Basic login may do anything, such as PATCH another account.
        if (!path.equals(ROOT) && !authorized(headers)) {
            return error(401, "NoValidSession", "There is no valid session established with the implementation.");
        }
        ObjectNode resource = resources.get(path);
        ObjectNode updateService = resources.getOrDefault(UPDATE_SERVICE, MAPPER.createObjectNode());
        boolean action = path.contains("/Actions/");
        String contentType = headers.getFirst("Content-Type");
        if (method.equals("POST") && (path.equals(updateService.path("MultipartHttpPushUri").asText())
                || action && contentType != null && contentType.startsWith("multipart/form-data"))) {
            return upload(path, contentType, body);
        }
        if (method.equals("POST") && action) {
            JsonNode parameters = parse(new String(body, StandardCharsets.UTF_8));
            record(MAPPER.createObjectNode().put("Uri", path).set("Body", parameters));
            virtualMedia(path, parameters);
            // Apart from setting VirtualMedia fields and starting a task for UpdateService
            // actions, an action is only logged; a real Redfish service carries it out, as a
            // ComputerSystem.Reset resets the system.
            return path.startsWith(UPDATE_SERVICE + "/") ? accepted(startTask(path)) : new Reply(204, null, Map.of());
        }
        if (action) {
            return error(405, "OperationNotAllowed", "The " + method + " operation is not allowed on the URI '" + path + "'.");
        }
        if (resource == null) {
            return error(404, "ResourceMissingAtURI", "The resource at the URI '" + path + "' was not found.");
        }
        switch (method) {
            case "GET":
                // A real Redfish service moves a task forward as its work progresses; here only
                // reads move it, 25 percent per GET, so the fourth GET of a new task shows
                // Completed, however much or little time has passed.
                return new Reply(200, path.startsWith(TASKS + "/") ? advance(resource) : resource, Map.of());
            case "PATCH":
                // Any property is merged as sent; a real Redfish service refuses or reports
                // read-only and unknown properties instead of storing them.
                ObjectNode patch = json(body);
                JsonNode password = patch.remove("Password");
                merge(resource, patch);
                keepPassword(path, resource, password);
                return new Reply(200, resource, Map.of());
            case "POST":
                if (!resource.has("Members")) {
                    break;
                }
                ObjectNode request = json(body);
                if (resources.containsKey(path + "/" + request.path("Id").asText())) {
                    return error(400, "ResourceAlreadyExists", "The requested resource already exists.");
                }
                JsonNode newPassword = request.remove("Password");
                linkNamedMembers(path, request);
                ObjectNode member = addMember(path, request);
                keepPassword(member.get("@odata.id").asText(), member, newPassword);
                return new Reply(201, member, Map.of("Location", member.get("@odata.id").asText()));
            case "DELETE":
                ObjectNode parent = resources.get(path.substring(0, path.lastIndexOf('/')));
                if (parent == null || !parent.has("Members")) {
                    break;
                }
                ArrayNode members = (ArrayNode) parent.get("Members");
                for (int i = members.size() - 1; i >= 0; i--) {
                    if (members.get(i).path("@odata.id").asText().equals(path)) {
                        members.remove(i);
                    }
                }
                parent.put("Members@odata.count", members.size());
                resources.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
                tokens.values().remove(path);
                if (path.startsWith(ACCOUNTS + "/")) {
                    passwords.remove(resource.path("UserName").asText());
                }
                return new Reply(204, null, Map.of());
            default:
                break;
        }
        return error(405, "OperationNotAllowed", "The " + method + " operation is not allowed on the URI '" + path + "'.");
    }

    private boolean authorized(Headers headers) {
        String token = headers.getFirst("X-Auth-Token");
        if (token != null) {
            return tokens.containsKey(token);
        }
        String authorization = headers.getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return false;
        }
        try {
            String[] credential = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            return credential.length == 2 && credential[1].equals(passwords.get(credential[0]));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private Reply login(ObjectNode request) {
        String user = request.path("UserName").asText();
        if (!request.path("Password").asText().equals(passwords.get(user))) {
            return error(401, "ResourceAtUriUnauthorized", "While accessing the resource at '" + SESSIONS
                    + "', the service received an authorization error: invalid user name or password.");
        }
        // Sessions made here never expire; a real Redfish service ends a session once it has gone
        // unused for the SessionService's SessionTimeout.
        ObjectNode session = addMember(SESSIONS, MAPPER.createObjectNode().put("Name", "User Session").put("UserName", user));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, session.get("@odata.id").asText());
        return new Reply(201, session, Map.of("X-Auth-Token", token, "Location", session.get("@odata.id").asText()));
    }

    /** Adds a member to a collection: the Id of the request if it has one, else the next number. */
    private ObjectNode addMember(String collection, ObjectNode request) {
        ObjectNode parent = resources.get(collection);
        ArrayNode members = (ArrayNode) parent.get("Members");
        int next = 1;
        String type = parent.path("@odata.type").asText().replaceFirst("^#(\\w+)Collection\\.(\\w+)Collection$", "#$1.v1_0_0.$2");
        for (JsonNode link : members) {
            String uri = link.path("@odata.id").asText();
            String last = uri.substring(uri.lastIndexOf('/') + 1);
            next = last.matches("\\d{1,9}") ? Math.max(next, Integer.parseInt(last) + 1) : next;
            type = resources.containsKey(uri) ? resources.get(uri).path("@odata.type").asText(type) : type;
        }
        String id = request.path("Id").asText(String.valueOf(next));
        String path = collection + "/" + id;
        ObjectNode member = MAPPER.createObjectNode().put("@odata.id", path).put("@odata.type", type).put("Id", id);
        request.remove(List.of("@odata.id", "Id"));
        member.setAll(request);
        resources.put(path, member);
        members.addObject().put("@odata.id", path);
        parent.put("Members@odata.count", members.size());
        return member;
    }

    /**
     * A text property P of a new member (or of an object in it) whose value V names the resource
     * parent/Ps/V beside the collection (a policy's Domain "X" and .../Domains/X) is stored as a
     * link to it.
     */
    private void linkNamedMembers(String collection, ObjectNode request) {
        String parent = collection.substring(0, collection.lastIndexOf('/'));
        List.copyOf(request.properties()).forEach(field -> {
            String named = parent + "/" + field.getKey() + "s/" + field.getValue().asText();
            if (field.getValue() instanceof ObjectNode object) {
                linkNamedMembers(collection, object);
            } else if (field.getValue().isTextual() && resources.containsKey(named)) {
                request.putObject(field.getKey()).put("@odata.id", named);
            }
        });
    }

    private void keepPassword(String path, ObjectNode resource, JsonNode password) {
        if (password != null && path.startsWith(ACCOUNTS + "/")) {
            passwords.put(resource.path("UserName").asText(), password.asText());
        }
    }

    private static boolean isAccount(ObjectNode resource, String user) {
        return resource.path("@odata.id").asText().startsWith(ACCOUNTS + "/") && user.equals(resource.path("UserName").asText());
    }

    /** Stores the file parts of a multipart/form-data upload, records the other parts, and starts a task. */
    private Reply upload(String path, String contentType, byte[] body) throws IOException {
        String type = contentType == null ? "" : contentType;
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.startsWith("multipart/form-data") || !boundary.find()) {
            return error(415, "UnsupportedMediaType", "The upload must be sent as multipart/form-data.");
        }
        ObjectNode entry = MAPPER.createObjectNode().put("Uri", path);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                Path saved = recordDir.resolve(Paths.get(file.group(1)).getFileName().toString());
                // The uploaded image is only saved to the record folder, and a task that runs on
                // reads is started; a real UpdateService also writes the image to its firmware
                // target.
                Files.write(saved, content.getBytes(StandardCharsets.ISO_8859_1));
                entry.put("File", saved.toString()).put("Size", content.length());
            } else if (name.find()) {
                entry.set(name.group(1), parse(new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
            }
        }
        record(entry);
        return accepted(startTask(path));
    }

    private ObjectNode startTask(String path) {
        ObjectNode task = addMember(TASKS, MAPPER.createObjectNode().put("@odata.type", "#Task.v1_4_3.Task")
                .put("Name", "Task for " + path).put("TaskState", "New").put("TaskStatus", "OK")
                .put("PercentComplete", 0).put("StartTime", now()));
        task.putArray("Messages");
        return task.put("TaskMonitor", "/redfish/v1/TaskService/TaskMonitors/" + task.get("Id").asText());
    }

    /** Moves a task on by one step; the step that reaches 100 percent completes it. */
    private ObjectNode advance(ObjectNode task) {
        if (!task.path("TaskState").asText().equals("Completed")) {
            int percent = Math.min(100, task.path("PercentComplete").asInt() + TASK_STEP);
            task.put("PercentComplete", percent).put("TaskState", percent < 100 ? "Running" : "Completed");
            if (percent == 100) {
                String id = task.get("Id").asText();
                task.put("EndTime", now()).withArray("Messages").addObject()
                        .put("MessageId", "TaskEvent.1.0.TaskCompletedOK")
                        .put("Message", "The task with Id '" + id + "' has completed.")
                        .put("Severity", "OK").putArray("MessageArgs").add(id);
            }
        }
        return task;
    }

    /** VirtualMedia.InsertMedia and EjectMedia set the Image and Inserted of their member. */
    private void virtualMedia(String path, JsonNode parameters) {
        ObjectNode member = resources.get(path.substring(0, path.indexOf("/Actions/")));
        if (member == null) {
            return;
        }
        if (path.endsWith("/VirtualMedia.InsertMedia")) {
            member.put("Image", parameters.path("Image").asText()).put("Inserted", true);
        } else if (path.endsWith("/VirtualMedia.EjectMedia")) {
            member.put("Inserted", false).remove("Image");
        }
    }

    private Reply accepted(ObjectNode task) {
        String uri = task.get("@odata.id").asText();
        ObjectNode body = MAPPER.createObjectNode();
        ObjectNode info = body.putObject("Accepted").put("code", "Base.1.8.Success")
                .put("Message", "The request was accepted; the task in ExtendedInfo reports its progress.")
                .putArray("@Message.ExtendedInfo").addObject()
                .put("MessageId", "TaskEvent.1.0.TaskStarted")
                .put("Message", "The task with Id '" + task.get("Id").asText() + "' has started.")
                .put("Severity", "OK").put("Resolution", "None.");
        info.putArray("MessageArgs").add(uri);
        info.putArray("RelatedProperties");
        return new Reply(202, body, Map.of("Location", task.get("TaskMonitor").asText()));
    }

    private static Reply error(int status, String messageId, String message) {
        ObjectNode body = MAPPER.createObjectNode();
        body.putObject("error").put("code", "Base.1.8.GeneralError")
                .put("message", "A general error has occurred. See ExtendedInfo for more information.")
                .putArray("@Message.ExtendedInfo").addObject()
                .put("MessageId", "Base.1.8." + messageId).put("Message", message)
                .put("Severity", "Critical").put("Resolution", "None.");
        return new Reply(status, body, Map.of());
    }

    private void record(ObjectNode entry) throws IOException {
        entry.put("Time", now());
        Files.writeString(recordDir.resolve("actions.log"), MAPPER.writeValueAsString(entry) + "\n",
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /**
     * Recursively merges a PATCH body into a resource; a null value removes the property. In an
     * array, an empty object leaves the element as it is and null removes it.
     */
    private static void merge(ObjectNode target, JsonNode patch) {
        patch.fields().forEachRemaining(field -> {
            JsonNode old = target.get(field.getKey());
            if (field.getValue().isNull()) {
                target.remove(field.getKey());
            } else if (old instanceof ObjectNode oldObject && field.getValue().isObject()) {
                merge(oldObject, field.getValue());
            } else if (old instanceof ArrayNode oldArray && field.getValue().isArray()) {
                ArrayNode merged = MAPPER.createArrayNode();
                for (int i = 0; i < field.getValue().size(); i++) {
                    JsonNode element = field.getValue().get(i);
                    if (element.isObject() && element.isEmpty()) {
                        if (i < oldArray.size()) {
                            merged.add(oldArray.get(i));
                        }
                    } else if (!element.isNull()) {
                        merged.add(element);
                    }
                }
                target.set(field.getKey(), merged);
            } else {
                target.set(field.getKey(), field.getValue());
            }
        });
    }

    private static ObjectNode json(byte[] body) throws IOException {
        return body.length == 0 ? MAPPER.createObjectNode() : (ObjectNode) MAPPER.readTree(body);
    }

    /** JSON text as JSON, anything else as a string. */
    private static JsonNode parse(String text) {
        try {
            return MAPPER.readTree(text);
        } catch (JsonProcessingException e) {
            return MAPPER.getNodeFactory().textNode(text);
        }
    }

    private static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    public static void main(String[] args) throws Exception {
        String user = "ADMIN";
        String password = "ADMIN";
        SSLContext ssl = null;
        Path record = null;
        try {
            for (int i = 2; i < args.length; i++) {
                switch (args[i]) {
                    case "--https" -> ssl = sslContext(Paths.get(args[++i]), args[++i]);
                    case "--user" -> user = args[++i];
                    case "--password" -> password = args[++i];
                    case "--record" -> record = Paths.get(args[++i]);
                    default -> throw new IllegalArgumentException(args[i]);
                }
            }
            Integer.parseInt(args[1]);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            System.err.println(USAGE);
            System.exit(2);
        }
        if (record == null) {
            record = Files.createTempDirectory("redfish-bmc");
        }
        int port = new RedfishBmcServer(Paths.get(args[0]), user, password, record).start(Integer.parseInt(args[1]), ssl);
        System.out.println("Redfish BMC stand-in on " + (ssl == null ? "http" : "https") + "://127.0.0.1:" + port
                + ", records in " + record);
    }
}
