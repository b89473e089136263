/*
 * Builds a WSDL document as one string for a single script operation. generate appends, in order,
 * a types schema, request and response messages, a portType, a SOAP document/literal binding and a
 * service. The service's address is the base URL plus "?@soap=". All these sections are tied
 * together by names derived from the service name, which comes from the script's file name.
 * Operation parameters become children of the request element, and columns become fields of the
 * response item type. A "*" column switches the item to a generic name/value-list type.
 */
package RalleTro;

import java.io.File;
import java.util.Vector;

public class WsdlGenerator
{
	static String getServiceName()
	{
		// Falls back to "RSBCall" when ScriptContextHolder.get() is null or when deriving the name throws.
		if (ScriptContextHolder.get() != null)
		{
			ScriptResource script = ScriptContextHolder.get().getScript();
			try
			{
				// The file name is URL-decoded and cut at its first dot: "my%20op.rsb" gives "my
				// op". A name that starts with a dot is kept whole.
				String s = RequestValues.urlDecode(new File(script.getPath()).getName());
				int n = s.indexOf('.');
				if (n > 0)
					s = s.substring(0, n);
				return s;
			}
			catch (Exception e)
			{
				return "RSBCall";
			}
		}
		return "RSBCall";
	}
	
	/**
	 * The request element carries the service name and the response element adds "Response" to it.
	 * Messages soapReq and soapResp refer to those elements, and the portType, binding and service
	 * refer to each other by the same name.
	 */
	public String generate(ScriptOperation proc, FieldLookup conn)
	{
		String base = getBaseUrl();
		// The same namespace literal is repeated in writeSchema and writeBinding, so all three
		// places must change together.
		String targetNamespace = "http://www.rssbus.com/ns?RsbOps/v2/anonymous/";
		String requestElem = getServiceName();
		String responseElem = requestElem + "Response";
		StringBuffer res = new StringBuffer();
		res.append("<definitions name='RSSBus' ").append("targetNamespace='").append(
				targetNamespace).append("' ").append("xmlns:tns='").append(targetNamespace).append("' ").append(
				"xmlns:soap='").append("http://schemas.xmlsoap.org/wsdl/soap/").append("' ").append("xmlns='").append(
				"http://schemas.xmlsoap.org/wsdl/").append("'>\r\n");
		res.append("<types>\r\n");
		// proc.parameters and proc.columns are raw Vectors whose entries are cast to
		// OperationField.
		writeSchema(res, requestElem, responseElem, proc.parameters, proc.columns, conn);
		res.append("</types>\r\n");
		writeMessage(res, "soapReq", "tns:" + requestElem);
		writeMessage(res, "soapResp", "tns:" + responseElem);
		writePortType(res, requestElem, "soapReq", "soapResp");
		writeBinding(res, requestElem);
		writeService(res, requestElem, proc.description, base + "?@soap=");
		res.append("</definitions>");
		return res.toString();
	}
	
	private String getBaseUrl ()
	{
		return RequestValues.getBaseUrl();
	}

	private boolean hasMultipleWildcards(FieldLookup conn)
	{
		// True only when conn.findFields("*") returns more than one entry; that switches writeSchema to
		// emitting just the fields that conn.countField() reports as found.
		return (conn.findFields("*").size() > 1);
	}
	
	/**
	 * "<name>Binding" points to "<name>PortType" from writePortType, and the soapAction is the
	 * namespace plus '#' and the operation name.
	 */
	private void writeBinding(StringBuffer res, String input)
	{
		res.append("<binding name='").append(input).append("Binding' ").append("type='").append("tns").append(':')
				.append(input).append("PortType'>\r\n").append("<soap:binding transport='").append(
						"http://schemas.xmlsoap.org/soap/http").append("'/>\r\n").append("<operation name='").append(
						input).append("'>\r\n").append("<soap:operation style='document' soapAction='").append(
						"http://www.rssbus.com/ns?RsbOps/v2/anonymous/").append('#').append(input).append(
						"'/>\r\n").append("<input>").append("<soap:body use='literal'/>").append("</input>\r\n").append(
						"<output>").append("<soap:body use='literal'/>").append("</output>\r\n")
				.append("</operation>\r\n").append("</binding>\r\n");
	}

	/**
	 * Each message has one part, named parameters, which holds the given schema element.
	 */
	private void writeMessage(StringBuffer res, String name, String element)
	{
		res.append("<message name='").append(name).append("'>\r\n").append("<part name='parameters' element='").append(
				element).append("'/>\r\n").append("</message>\r\n");
	}

	private void writePortType(StringBuffer res, String name, String request, String response)
	{
		res.append("<portType name='").append(name).append("PortType'>\r\n").append("<operation name='").append(name)
				.append("'>\r\n").append("<input message='").append("tns").append(':').append(request).append(
						"'/>\r\n").append("<output message='").append("tns").append(':').append(response).append(
						"'/>\r\n").append("</operation>\r\n").append("</portType>\r\n");
	}

	private void writeSchema(StringBuffer res, String requestElem, String responseElem, Vector params, Vector cols,
			FieldLookup conn)
	{
		boolean wildcard = hasMultipleWildcards(conn);
		res.append("<schema targetNamespace='").append("http://www.rssbus.com/ns?RsbOps/v2/anonymous/").append("' ")
				.append("xmlns='").append("http://www.w3.org/2001/XMLSchema").append("' ").append(
						"elementFormDefault='qualified'>\r\n");

		// A single column named exactly "*" makes the response use generic RSBItem entries in
		// place of a typed item.
		boolean hasWildcard = false;
		for (int n = 0; n < cols.size(); n++)
		{
			OperationField col = (OperationField) cols.get(n);
			if (col.name.equals("*"))
				hasWildcard = true;
		}
		
		if (hasWildcard)
		{
			res.append("<complexType name='RSBAttr'>\r\n").append("<sequence>\r\n").append(
					"<element name='Name' type='string' />\r\n").append(
					"<element name='Value' type='string' minOccurs='0' maxOccurs='unbounded' />\r\n").append(
					"</sequence>\r\n").append("</complexType>\r\n");
			res.append("<complexType name='RSBItem'>\r\n").append("<sequence>\r\n").append(
					"<element name='Attr' type='tns:RSBAttr' minOccurs='0' maxOccurs='unbounded' />\r\n").append(
					"</sequence>\r\n").append("</complexType>\r\n");
		}
		else
		{
			res.append("<complexType name='" + responseElem + "Item'>\r\n").append("<sequence>\r\n");
			for (int n = 0; n < cols.size(); n++)
			{
				OperationField col = (OperationField) cols.get(n);
				String name = col.name;
				String coll = "1";
				int found = 0;
				// A lookup that throws leaves found at 0.
				try { found = conn.countField(name); } catch (Exception e) { }
				
				// When multiple wildcards exist, only names with a positive conn.countField() count are
				// written; a lookup that throws counts as 0 and drops the field.
				if (!wildcard || found > 0)
				{
					// Example: "tag#" becomes element "tag" with maxOccurs unbounded. A '#' in
					// first position is ignored.
					if (name.indexOf('#') > 0)
					{
						coll = "unbounded";
						name = name.substring(0, name.length() - 1);
					}
					res.append("<element name='" + name + "' type='" + getXsdType(col) + "' minOccurs='0' "
							+ "maxOccurs='" + coll + "' />\r\n");
				}
			}
			res.append("</sequence>\r\n").append("</complexType>\r\n");
		}

		// Request parameters go through the same filter and '#' handling as the columns.
		res.append("<element name='").append(requestElem).append("'>\r\n")
				.append("<complexType><sequence>\r\n");
		for (int n = 0; n < params.size(); n++)
		{
			OperationField col = (OperationField) params.get(n);
			String name = col.name;
			String coll = "1";
			int found = 0;
			try { found = conn.countField(name); } catch (Exception e) { }
			
			if (!wildcard || found > 0)
			{
				if (name.indexOf('#') > 0)
				{
					coll = "unbounded";
					name = name.substring(0, name.length() - 1);
				}
				res.append("<element name='" + name + "' type='" + getXsdType(col) + "' "
						+ "minOccurs='0' maxOccurs='" + coll + "' />\r\n");
			}
		}
		res.append("</sequence></complexType>\r\n").append("</element>\r\n")
				.append("<complexType name='").append(responseElem).append("'><sequence>\r\n");
		
		// This must name the item type written above: RSBItem for a "*" column, and
		// "<response>Item" otherwise.
		if (hasWildcard)
			res.append("<element name='Item' type='tns:RSBItem' minOccurs='0' maxOccurs='unbounded'/>");
		else
			res.append("<element name='Item' type='tns:" + responseElem + "Item' minOccurs='0' maxOccurs='unbounded'/>");
		res.append("</sequence></complexType>\r\n")
			.append("<element name='").append(responseElem).append("' type='tns:")
			.append(responseElem).append("' />\r\n").append("</schema>\r\n");
	}

	private void writeService(StringBuffer res, String name, String description, String location)
	{
		// The description and location are escaped because they are free text placed inside
		// markup.
		res.append("<service name='").append(name).append("Service'>\r\n").append("<documentation>").append(
				escape(description)).append("</documentation>\r\n").append("<port name='").append(name).append("Port' binding='")
				.append("tns").append(':').append(name).append("Binding'>\r\n").append(
						"<soap:address location='").append(escape(location)).append("'/>\r\n").append("</port>\r\n").append(
						"</service>\r\n");
	}

	// Escapes text for element content or a quoted attribute; line breaks and tabs become
	// character references so the parser gives them back unchanged.
	private static String escape(String s)
	{
		StringBuilder sb = new StringBuilder();
		// String.valueOf makes a null input the text "null". A tab becomes "&#9;".
		for (char c : String.valueOf(s).toCharArray())
			sb.append(c == '&' ? "&amp;" : c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '\'' ? "&apos;"
					: c == '"' ? "&quot;" : c < ' ' ? "&#" + (int) c + ";" : String.valueOf(c));
		return sb.toString();
	}

	private String getXsdType(OperationField col)
	{
		// Columns whose type passes ConfigUtils.isEmpty(), such as an unset type, default to the XSD type
		// "string".
		if (ConfigUtils.isEmpty(col.type))
			return "string";

		// Any non-empty type is written verbatim, so it must already be an XSD type name.
		return col.type;
	}
}
