/*
 * Converts between XML text and DOM documents, and reads or appends elements by direct child name,
 * using the JDK's default parser and transformer. Incoming text goes through getDocFromXMLData,
 * then getFirstChildElement or getChildElemData. Outgoing requests start from getTemplateFuncCall,
 * are filled with addChildElement and become text through getDataFromDocument. The parse, build
 * and serialize methods trace any exception and return null instead of throwing.
 */
package com.elsavel.realtime.meeting;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * XML helpers for the documents exchanged with the meeting tool. Lookups are by direct child
 * element name; a missing element gives null.
 */
public class WbxStUtil {

	public static Document getDocFromXMLData(String data)
	{
		try
		{
			// A null string makes StringReader throw, and that lands in the catch just like
			// malformed text.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(data)));
		}
		catch(Exception e)
		{
			TraceTool.Trace("WbxStUtil::getDocFromXMLData, can't parse: " + data);
			return null;
		}
	}
	
	public static Element getFirstChildElement(Element parent, String name)
	{
		// Only direct children are scanned, in document order. Non-element nodes and deeper
		// descendants are skipped, and the first match wins over later duplicates.
		for(Node node = parent.getFirstChild(); null != node; node = node.getNextSibling())
		{
			if(node instanceof Element && name.equals(node.getNodeName()))
			{
				return (Element)node;
			}
		}
		return null;
	}
	
	public static String getChildElemData(Element parent, String name)
	{
		Element elem = getFirstChildElement(parent, name);
		// A missing element gives null while an empty one gives an empty string, so callers can
		// tell the two apart.
		return (null == elem) ? null : getElemText(elem);
	}
	
	public static String getElemText(Element elem)
	{
		return elem.getTextContent();
	}
	
	/**
	 * A new request document: a Func_Call root holding an empty Func_Params.
	 */
	public static Document getTemplateFuncCall()
	{
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			addChildElement((Element)doc.appendChild(doc.createElement("Func_Call")), "Func_Params");
			return doc;
		}
		catch(Exception e)
		{
			TraceTool.traceException(e);
			return null;
		}
	}
	
	public static Element addChildElement(Element parent, String name)
	{
		return (Element)parent.appendChild(parent.getOwnerDocument().createElement(name));
	}
	
	public static Element addChildElement(Element parent, String name, String text)
	{
		Element elem = addChildElement(parent, name);
		elem.setTextContent(text);
		return elem;
	}
	
	public static String getDataFromDocument(Document doc)
	{
		try
		{
			StringWriter writer = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch(Exception e)
		{
			TraceTool.traceException(e);
			return null;
		}
	}
}
