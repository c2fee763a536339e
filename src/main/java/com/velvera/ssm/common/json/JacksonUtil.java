/*
 * Holds one shared, preconfigured Jackson mapper and static helpers that read JSON into objects or
 * trees, write objects back as compact or pretty text, and test whether text is a JSON object or
 * array. Every mapper gets the same defaults from setupDefaultMapper, and extra modules are
 * registered after them. A copy of the shared mapper writes null fields instead of dropping them.
 * Each parse method comes in two forms: one wraps failures in an unchecked IllegalStateException,
 * and its WithException twin throws the checked JsonConversionException.
 */
package com.velvera.ssm.common.json;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.velvera.ssm.common.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class JacksonUtil {
	private JacksonUtil() {
	}

	/**
	 * Only fields are bound, whatever their access modifier, because getters, setters, is-getters
	 * and creators are all hidden. Null fields are left out of the output, and unknown input
	 * properties are ignored. A JSON null for a primitive field fails instead of becoming 0. Dates
	 * are written as text in the same pattern that DateDeserializer tries first, so written dates
	 * read back. byte[] is written by ByteSerializer instead of Jackson's default Base64 string.
	 */
	private static void setupDefaultMapper(ObjectMapper mapper) {
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL)
				.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
				.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
				.enable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES)
				.configure(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS.mappedFeature(), true)
				.configure(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER.mappedFeature(), true)
				.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false)
				.setDateFormat(new SimpleDateFormat("MMM d, yyyy, hh:mm:ss aaa", Locale.ENGLISH))
				.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
				.setVisibility(PropertyAccessor.GETTER, JsonAutoDetect.Visibility.NONE)
				.setVisibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.NONE)
				.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.NONE)
				.setVisibility(PropertyAccessor.IS_GETTER, JsonAutoDetect.Visibility.NONE)
				.registerModule(new Jdk8Module())
				.registerModule(new GuavaModule())
				.registerModule(new SimpleModule()
						.addSerializer(byte[].class, new JacksonUtil.ByteSerializer())
						.addDeserializer(Date.class, new DateDeserializer())
				);
	}

	/**
	 * Modules passed in are registered after the defaults, so they are added on top of the shared
	 * configuration.
	 */
	public static ObjectMapper createMapper(com.fasterxml.jackson.databind.Module... modules) {
		ObjectMapper mapper = new ObjectMapper();
		setupDefaultMapper(mapper);
		for (com.fasterxml.jackson.databind.Module module : modules) {
			mapper.registerModule(module);
		}
		return mapper;
	}

	/**
	 * The case-insensitive features are enabled on the builder before the defaults are applied.
	 * This lets "NAME" bind to a field named name, and lets enum values match regardless of case.
	 */
	public static ObjectMapper createMapperIgnoreCase(com.fasterxml.jackson.databind.Module... modules) {
		ObjectMapper mapper = JsonMapper.builder().enable(
				MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES,
				MapperFeature.ACCEPT_CASE_INSENSITIVE_ENUMS,
				MapperFeature.ACCEPT_CASE_INSENSITIVE_VALUES
		).build();
		setupDefaultMapper(mapper);
		for (com.fasterxml.jackson.databind.Module module : modules) {
			mapper.registerModule(module);
		}
		return mapper;
	}

	/**
	 * Static fields initialise in textual order, so mapper must stay above mapperWithNull, which
	 * copies it.
	 */
	private static ObjectMapper mapper = createMapper();
	/**
	 * copy() carries over the defaults and modules; only inclusion changes, so a null field is
	 * written as "a":null instead of being omitted.
	 */
	private static ObjectMapper mapperWithNull = mapper.copy().setSerializationInclusion(JsonInclude.Include.ALWAYS);

	public static <T> T fromJson(String jsonString, Class<T> classOfT) {
		return fromJson(jsonString, classOfT, mapper);
	}

	public static <T> T fromJson(String jsonString, Class<T> classOfT, ObjectMapper customizedMapper) {
		try {
			// Input that StringUtil.isEmpty reports as empty yields null without calling Jackson.
			if (StringUtil.isEmpty(jsonString)) {
				return null;
			}
			return customizedMapper.readValue(jsonString, classOfT);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> T fromJsonWithException(String jsonString,
			Class<T> classOfT) throws JsonConversionException {
		try {
			if (StringUtil.isEmpty(jsonString)) {
				return null;
			}
			return mapper.readValue(jsonString, classOfT);
		} catch (JsonProcessingException e) {
			throw new JsonConversionException(e);
		}
	}

	public static <T> T fromJson(String jsonString, TypeReference<T> valueTypeRef) {
		try {
			if (StringUtil.isEmpty(jsonString)) {
				return null;
			}
			return mapper.readValue(jsonString, valueTypeRef);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T> T fromJsonWithException(String jsonString,
			TypeReference<T> valueTypeRef) throws JsonConversionException {
		try {
			if (StringUtil.isEmpty(jsonString)) {
				return null;
			}
			return mapper.readValue(jsonString, valueTypeRef);
		} catch (JsonProcessingException e) {
			throw new JsonConversionException(e);
		}
	}

	public static <T> T fromJson(JsonNode jsonString, TypeReference<T> valueTypeRef) {
		return mapper.convertValue(jsonString, valueTypeRef);
	}

	public static <T> T fromJson(JsonNode jsonString, Class<T> classOfT) {
		return mapper.convertValue(jsonString, classOfT);
	}

	/**
	 * convertValue reports failures as IllegalArgumentException, so that is what is caught here;
	 * the non-throwing overloads above let it propagate unchanged.
	 */
	public static <T> T fromJsonWithException(JsonNode jsonString,
			Class<T> classOfT) throws JsonConversionException {
		try {
			return mapper.convertValue(jsonString, classOfT);
		} catch (IllegalArgumentException e) {
			throw new JsonConversionException(e);
		}
	}

	public static String toJson(Object jsonObj) {
		try {
			return mapper.writeValueAsString(jsonObj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String asPretty(Object aObj) {
		try {
			return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(aObj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The text is parsed to a tree and reprinted; the JsonNode argument resolves to the Object
	 * overload. Invalid text fails in parse with IllegalStateException.
	 */
	public static String asPretty(String aJson) {
		JsonNode jsonNode = parse(aJson);
		return asPretty(jsonNode);
	}

	public static String toJsonWithNull(Object jsonObj) {
		try {
			return mapperWithNull.writeValueAsString(jsonObj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String asPrettyWithNull(Object jsonObj) {
		try {
			return mapperWithNull.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObj);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Unlike fromJson, this does not check for empty input and lets any IOException reach the
	 * caller.
	 */
	public static Map<String, Object> readValueToMap(String content) throws IOException {
		return mapper.readValue(content, new TypeReference<Map<String,Object>>(){});
	}

	public static JsonNode parse(String aJson) {
		try {
			return mapper.readValue(aJson, JsonNode.class);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static JsonNode parseWithException(String aJson) throws JsonConversionException {
		try {
			return mapper.readValue(aJson, JsonNode.class);
		} catch (JsonProcessingException e) {
			throw new JsonConversionException(e);
		}
	}

	/**
	 * Asking for ObjectNode makes array or scalar input fail, and that failure is wrapped like a
	 * syntax error.
	 */
	public static ObjectNode parseObject(String aJson) {
		try {
			return mapper.readValue(aJson, ObjectNode.class);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ObjectNode parseObjectWithException(String aJson)
			throws JsonConversionException {
		try {
			return mapper.readValue(aJson, ObjectNode.class);
		} catch (JsonProcessingException e) {
			throw new JsonConversionException(e);
		}
	}

	/**
	 * The whole file is read as UTF-8 first. Read errors and parse errors both arrive as
	 * IOException and become IllegalArgumentException.
	 */
	public static ObjectNode parseObject(Path aPath) {
		try {
			String json = new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
			return mapper.readValue(json, ObjectNode.class);
		} catch (IOException ex) {
			throw new IllegalArgumentException("Parse file error:", ex);
		}
	}

	public static ArrayNode parseArray(String aJson) {
		try {
			return mapper.readValue(aJson, ArrayNode.class);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Works like the Path overload of parseObject, but it wraps failures in IllegalStateException.
	 */
	public static ArrayNode parseArray(Path aPath) {
		try {
			String json = new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
			return mapper.readValue(json, ArrayNode.class);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ArrayNode createArrayNode() {
		return mapper.createArrayNode();
	}

	public static ObjectNode createObjectNode() {
		return mapper.createObjectNode();
	}

	public static JsonNode valueToTree(Object o) {
		return mapper.valueToTree(o);
	}

	/**
	 * Writes each byte as a signed JSON number. For example, bytes {-1, 2} become [-1,2] rather
	 * than a Base64 string.
	 */
	private static class ByteSerializer extends StdSerializer<byte[]> {
		/**
		 * StdSerializer is Serializable, so the nested serializer declares its own version id.
		 */
		private static final long serialVersionUID = 1L;

		public ByteSerializer() {
			super(byte[].class);
		}

		@Override
		public void serialize(byte[] arr, JsonGenerator json, SerializerProvider paramSerializerProvider)
				throws IOException {
			json.writeStartArray();
			for (byte b : arr) {
				json.writeNumber((short) b);
			}
			json.writeEndArray();
		}
	}

	/**
	 * Returns true only for an object or array at the root. Scalars such as 42 or "x" return
	 * false, and so do empty input and unparsable text.
	 */
	public static boolean isJson(String aJson) {
		boolean valid = true;
		try {
			if (StringUtil.isEmpty(aJson)) {
				return false;
			}
			JsonNode node = mapper.readTree(aJson);
			if (!node.isObject() && !node.isArray()) {
				valid = false;
			}
		} catch (JsonProcessingException e) {
			valid = false;
		}
		return valid;
	}

	/**
	 * Uses the same test as isJson, but hands back the parsed tree so callers need not parse
	 * twice.
	 */
	public static Optional<JsonNode> isJsonPresent(String aJson) {
		try {
			if (StringUtil.isEmpty(aJson)) {
				return Optional.empty();
			}
			JsonNode node = mapper.readTree(aJson);
			if (!node.isObject() && !node.isArray()) {
				return Optional.empty();
			}
			return Optional.ofNullable(node);
		} catch (JsonProcessingException e) {
			return Optional.empty();
		}
	}

	/**
	 * Only string, number and boolean nodes count; null, object, array and other node types return
	 * false.
	 */
	public static boolean isJsonPrimitive(JsonNode jsonNode) {
		return jsonNode.getNodeType() == JsonNodeType.STRING ||
				jsonNode.getNodeType() == JsonNodeType.NUMBER ||
				jsonNode.getNodeType() == JsonNodeType.BOOLEAN;
	}
}
