package com.velvera.ssm.common.io;

import com.velvera.ssm.exception.UnhandledException;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Objects;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Class XMLUtil.
 */
public class XMLUtil
{

	/** Slf4j instance. */
	private static final Logger LOGGER = LoggerFactory.getLogger(XMLUtil.class);

	/** The Constant LS. */
	private static final String LS = "LS";

	/**
	 * Set this to true if the output needs to be beautified, otherwise value is
	 * false
	 */
	private static final String FORMAT_PRETTY_PRINT = "format-pretty-print";

	/**
	 * Prefix of the message in every exception thrown by this class.
	 */
	public static final String XML_PARSE_ERROR = "XML Parsing error";

	/**
	 * @param aDocument Dom Document
	 * @return string
	 */
	public static String documentToString(Document aDocument)
	{
		try
		{
			// Get a DOMImplementation .
			DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
			// "LS" asks for a DOM Load and Save implementation; if none is registered,
			// requireNonNull throws and the catch below rethrows it.
			DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation(LS);
			Objects.requireNonNull(impl);

			Writer stringWriter = new StringWriter();
			LSOutput domOutput = impl.createLSOutput();
			domOutput.setCharacterStream(stringWriter);

			LSSerializer serializer = impl.createLSSerializer();
			// set to true to beautify the output
			serializer.getDomConfig().setParameter(FORMAT_PRETTY_PRINT, true);
			serializer.write(aDocument, domOutput);

			return domOutput.getCharacterStream().toString();
		}
		catch (Exception e)
		{
			// Only the message is passed on; the original exception is not attached as cause.
			LOGGER.error("{}, {}", XML_PARSE_ERROR, e.getStackTrace());
			throw new UnhandledException(XML_PARSE_ERROR + ", " + e.getMessage());
		}
	}

	/**
	 * @param aStringContent content
	 * @return document
	 */
	public static Document stringToDocument(String aStringContent)
	{
		InputSource src = new InputSource(new StringReader(aStringContent));
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// Keeps prefixes and namespace URIs on the parsed nodes.
		dbFactory.setNamespaceAware(true);
		Document doc = null;
		try
		{
			// Block access to external DTDs and schemas
			dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			dbFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
			// Secure processing also applies the parser's limits, such as on entity expansion.
			dbFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			doc = builder.parse(src);
		}
		catch (SAXException | IOException | ParserConfigurationException e)
		{
			LOGGER.error("{}, {}", XML_PARSE_ERROR, e.getStackTrace());
			throw new UnhandledException(XML_PARSE_ERROR + ", " + e.getMessage());
		}
		// Never null here; every parse failure throws.
		return doc;
	}

	/**
	 * Creates the element.
	 *
	 * @param aDocument the document instance
	 * @param aTagName  the tag name
	 * @param aTagValue the tag value
	 * @param isCDATA   if the tag uses CDATA
	 * @return the Element instance
	 */
	public static Element createElement(Document aDocument, String aTagName, String aTagValue, boolean isCDATA)
	{
		// Same element with no attribute.
		return createElement(aDocument, aTagName, aTagValue, null, null, isCDATA);

	}

	/**
	 * Create an element with a specified tag name and tag value.
	 *
	 * @param aDocument the document instance
	 * @param aTagName  the tag name
	 * @param aTagValue the tag value
	 * @param isCDATA   use CDATA or not
	 * @param aAttrName the attribute name
	 * @param aAttrVal  the attribute value
	 * @return the Element instance
	 */
	public static Element createElement(Document aDocument, String aTagName, String aTagValue, String aAttrName,
			String aAttrVal,
			boolean isCDATA)
	{
		Element el = aDocument.createElement(aTagName);
		if (isCDATA == true)
		{
			// CDATA keeps characters such as < and & literal in the output, while a text node is
			// escaped on serialization.
			CDATASection cdata = aDocument.createCDATASection(aTagValue);
			el.appendChild(cdata);
		}
		else
		{
			el.appendChild(aDocument.createTextNode(aTagValue));
		}
		// Set attributes.
		if (aAttrName != null && aAttrVal != null)
		{
			el.setAttribute(aAttrName, aAttrVal);
		}
		return el;
	}
}
