package RalleTro;

import java.util.Map;

/**
 * Forwards instructions to {@link XmlWriter}.
 */
public class XmlHandler extends ContentHandler {

	public XmlWriter handler;

	public XmlHandler() throws ConnectorException { }

	@Override
	public void characters(String chars) {

		this.handler.writeText(chars);
	}

	@Override
	public void open(final ActionContext ctx) throws ConnectorException {

		// Default namespaces are added after initialize, each only when its prefix is not declared yet,
		// and an existing writer is reused across opens.
		initialize(ctx);
		for (Map.Entry<String, String> ns : defaultNamespaces)
			if (namespaces.stream().noneMatch(n -> n.getKey().equals(ns.getKey()))) namespaces.add(ns);
		if(handler == null) handler = new XmlWriter(ctx);
	}

	@Override
	public void write(Object value) {

		// Values other than XmlNode are dropped silently.
		if(value != null && value instanceof XmlNode) this.handler.writeNode((XmlNode)value);
	}

	@Override
	public void beginElement() throws ConnectorException {
		
		this.handler.writeNamespaces(namespaces);
		this.handler.writeAttributes(attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws Exception {

		this.handler.writeChars(ch, start, length);
	}

	@Override
	public void close() throws ConnectorException {

		// Guarded because close can run when open never created the writer.
		if(this.handler != null) handler.finish();
	}
}
/* EOF */
