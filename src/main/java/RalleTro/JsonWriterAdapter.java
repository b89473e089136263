/*
 * Wraps a DocumentWriter set up for JSON output, so callers can write plain strings and leveled
 * key, property and value entries through it. The constructor passes the adapter itself to the
 * writer and fixes the writer's settings. Each WriterEventSink callback is passed unchanged to an
 * optional listener, and does nothing when there is none. ComponentExceptions from the writer are
 * rethrown as UncheckedComponentException, so callers of the write methods need not declare them.
 */
package RalleTro;

public class JsonWriterAdapter implements WriterEventSink
{
	/**
	 * Created once in the constructor and used by every write method.
	 */
	private DocumentWriter writer = null;
	/**
	 * May be null, in which case every event callback does nothing.
	 */
	private WriterListener listener = null;
	
	public JsonWriterAdapter()
	{
		// The constructors chain down to the three-argument form, using null defaults.
		this(null);
	}
	
	public JsonWriterAdapter(WriterListener listener)
	{
		this(listener, null);
	}
	
	public JsonWriterAdapter(WriterListener listener, Object stream)
	{
		this.listener = listener;
		try
		{
			// The adapter is the first argument and, when no stream is given, also the second.
			writer = new DocumentWriter(this, stream == null ? this : stream);
			// The setters below run with initializing set; it is cleared after the try, whether or
			// not a setter threw.
			writer.initializing = true;
			writer.setOverwrite(false);
			writer.setOutputFile("");
			writer.setOutputData("");
			writer.setIndent(0);
			writer.setLineLength(0);
			writer.setHeader("");
			writer.setFooter("");
			writer.setFormat(DocumentWriter.FORMAT_JSON);
			writer.setOffset(0);
			writer.setTimeout(60);
			writer.setStartPosition(0L);
			writer.setEncoding("");
		}
		catch (ComponentException e)
		{
			//use the default if this throws exception
		}
		writer.initializing = false;
	}
	
	/**
	 * Wraps the text in a WriterEntry; a ComponentException from the writer is rethrown unchecked
	 * and wraps the original.
	 */
	public void writeString(String content)
	{
		try 
		{
			writer.write(new WriterEntry(content));
		} 
		catch (ComponentException e) 
		{
			throw new UncheckedComponentException(e);
		}
	}
	
	/**
	 * Writes one entry at the given nesting level, with the same unchecked rethrow as writeString.
	 */
	public void writeEntry(int level, String key, String prop, String value)
	{
		try
		{
			writer.write(new WriterEntry(level, key, prop, value));
		}
		catch (ComponentException e)
		{
			throw new UncheckedComponentException(e);
		}
	}
	
	/**
	 * Formatting follows the writer's settings from the constructor.
	 */
	public String formatValue(String value)
	{
		try
		{
			return writer.formatValue(value);
		}
		catch (ComponentException e)
		{
			throw new UncheckedComponentException(e);
		}
	}

	/**
	 * This and each later callback pass their arguments unchanged to the listener, if one is set.
	 */
	@Override
	public void onElement(int level, String element)
	{
		if (listener != null)
			listener.onElement(level, element);
	}
	
	@Override
	public void onTypedElement(String type, int level, String element)
	{
		if (listener != null)
			listener.onTypedElement(type, level, element);
	}
	
	@Override
	public void onElementEnd(int level, String element)
	{
		if (listener != null)
			listener.onElementEnd(level, element);
	}

	@Override
	public void onLevel(int level)
	{
		if (listener != null)
			listener.onLevel(level);
	}

	@Override
	public void onElementText(int level, String element)
	{
		if (listener != null)
			listener.onElementText(level, element);
	}

	@Override
	public void onPrefix(String prefix, String value)
	{
		if (listener != null)
			listener.onPrefix(prefix, value);
	}

	@Override
	public void onKeyValue(int level, String key, String value)
	{
		if (listener != null)
			listener.onKeyValue(level, key, value);
	}

	@Override
	public void onSecurityCheck(String key, boolean[] security)
	{
		if (listener != null)
			listener.onSecurityCheck(key, security);
	}

	@Override
	public void onDescriptor(String key, String type, String title, String description, String deprecated, boolean flag)
	{
		if (listener != null)
			listener.onDescriptor(key, type, title, description, deprecated, flag);
	}

	@Override
	public void onMedia(byte[] media, String key, String type, String title, boolean[] security)
	{
		if (listener != null)
			listener.onMedia(media, key, type, title, security);
	}

	@Override
	public void onString(String value)
	{
		if (listener != null)
			listener.onString(value);
	}

	@Override
	public void onLevelEnd(int level)
	{
		if (listener != null)
			listener.onLevelEnd(level);
	}

	@Override
	public void onTypedElementEnd(String type, int level, String element)
	{
		if (listener != null)
			listener.onTypedElementEnd(type, level, element);
	}

	@Override
	public void onBlock(int where, long length, int how, byte[] definition)
	{
		if (listener != null)
			listener.onBlock(where, length, how, definition);
	}
}
