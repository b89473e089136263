package RalleTro;

import java.util.Enumeration;
import java.util.Map;

/**
 * Document-backed content handler that forwards comments, items, text and properties to a
 * DocumentHandler created on initialize.
 */
public class ContentDocumentHandler extends ContentHandler
{
	public DocumentHandler handler;

	public ContentDocumentHandler()
		throws ConnectorException
	{
	}

	public ContentDocumentHandler(ActionContext context)
		throws ConnectorException
	{
		super(context);
	}

	@Override
	public void addComment(String comment)
	{
		handler.addComment(comment);
	}

	@Override
	public void initialize(ActionContext context)
		throws ConnectorException
	{
		setContext(context);
		// The handler is created only once, so a handler assigned before initialize is kept.
		if (handler == null)
			handler = new DocumentHandler(context);
		// A default namespace is added only when its prefix is not declared yet.
		for (Map.Entry<String, String> ns : defaultElements)
			if (elements.stream().noneMatch(n -> n.getKey().equals(ns.getKey()))) elements.add(ns);
	}

	@Override
	public void addItem(Object obj)
	{
		// Only ResultItem instances (result handlers among them) are forwarded; null and any other type are dropped.
		if ((obj != null) && (obj instanceof ResultItem))
			handler.addItem((ResultItem)obj);
	}

	@Override
	public void flush()
		throws ConnectorException
	{
		handler.setElements(elements);
		// A default property is used only when no property of that name is set.
		if (defaultProperties.size() > 0)
		{
			Enumeration propNames = defaultProperties.keys();
			while (propNames.hasMoreElements())
			{
				String propName = (String)propNames.nextElement();
				String propValue = defaultProperties.get(propName);
				properties.putIfAbsent(propName, propValue);
			}
		}
		handler.setProperties(properties);
	}


	@Override
	public void appendText(char[] buff, int offset, int len)
		throws Exception
	{
		handler.appendText(buff, offset, len);
	}

	@Override
	public void finish()
		throws ConnectorException
	{
		// Null check lets finish run even when initialize was never called.
		if (handler != null)
			handler.flush();
	}
}
