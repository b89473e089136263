package RalleTro;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes entries as JSON text. An entry with a value writes a member, one without a value opens an
 * object for the entries of the next level; an entry at a lower level, or raw content, closes the
 * objects above it. The text goes to an OutputStream or Writer target, or to the target's onString
 * when the target is a WriterEventSink; members and objects are reported to the sink.
 */
public class DocumentWriter {
   /**
    * The only format setFormat accepts.
    */
   static final int FORMAT_JSON = 3;

   public boolean initializing;
   private final WriterEventSink sink;
   private final Object target;
   private final Deque<String> open = new ArrayDeque<>();
   private boolean member;
   private boolean started;

   private boolean overwrite;
   private String outputFile = "";
   private String outputData = "";
   private int indent;
   private int lineLength;
   private String header = "";
   private String footer = "";
   private int offset;
   private int timeout;
   private long startPosition;
   private String encoding = "";

   public DocumentWriter(WriterEventSink sink, Object target) throws ComponentException {
      this.sink = sink;
      this.target = target;
   }

   public void setOverwrite(boolean overwrite) {
      this.overwrite = overwrite;
   }

   public void setOutputFile(String outputFile) {
      this.outputFile = outputFile;
   }

   public void setOutputData(String outputData) {
      this.outputData = outputData;
   }

   /** Spaces per level; above 0 each member starts a new line. */
   public void setIndent(int indent) {
      this.indent = indent;
   }

   public void setLineLength(int lineLength) {
      this.lineLength = lineLength;
   }

   /** Text written before the first output. */
   public void setHeader(String header) {
      this.header = header;
   }

   public void setFooter(String footer) {
      this.footer = footer;
   }

   public void setFormat(int format) throws ComponentException {
      if (format != FORMAT_JSON) {
         // Any other format is refused at once, before anything is written.
         throw new ComponentException(201, "Only the JSON format (3) can be written.");
      }
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public void setTimeout(int timeout) {
      this.timeout = timeout;
   }

   public void setStartPosition(long startPosition) {
      this.startPosition = startPosition;
   }

   /** Charset of the bytes written to a stream; empty means UTF-8. */
   public void setEncoding(String encoding) {
      this.encoding = encoding;
   }

   public void write(WriterEntry entry) throws ComponentException {
      StringBuilder text = new StringBuilder();
      // Content is written at level 0, so it closes every open object.
      int level = entry.content != null ? 0 : entry.level;
      // Closes objects deeper than this entry; e.g. with open [a, b] and level 1, b is closed and
      // its end reported at level 1.
      while (open.size() > level) {
         text.append('}');
         String key = open.pop();
         sink.onElementEnd(open.size(), key);
         // After a closing brace, the next member at that level needs a leading comma.
         member = true;
      }
      if (entry.content != null) {
         text.append(entry.content);
         // Raw content is not followed by a comma.
         member = false;
      } else {
         if (member) {
            text.append(',');
         }
         // e.g. indent 2 and level 1 give a newline and 2 spaces before the key.
         if (indent > 0) {
            text.append('\n').append(" ".repeat(level * indent));
         }
         text.append(formatValue(entry.key)).append(':');
         if (entry.value == null) {
            text.append('{');
            // Entries of level open.size() now go inside this object until a lower level closes
            // it.
            open.push(entry.key);
            member = false;
            sink.onElement(level, entry.key);
         } else {
            // A prop naming a JSON type other than string writes the value as it is.
            boolean raw = entry.prop != null && !"string".equalsIgnoreCase(entry.prop);
            // e.g. prop "number" writes 12 as 12; prop "string" or none writes "12".
            text.append(raw ? entry.value : formatValue(entry.value));
            member = true;
            sink.onKeyValue(level, entry.key, entry.value);
         }
      }
      output(text.toString());
   }

   /** The value as a JSON string. */
   public String formatValue(String value) throws ComponentException {
      return ConfigUtils.quote(value);
   }

   private void output(String text) throws ComponentException {
      // The header goes before the first text only.
      if (!started) {
         text = header + text;
         started = true;
      }
      // Looked up on every call; an unknown name makes Charset.forName throw an unchecked
      // exception.
      Charset charset = encoding.isEmpty() ? StandardCharsets.UTF_8 : Charset.forName(encoding);
      try {
         // A target that is neither stream nor writer is cast to WriterEventSink.
         if (target instanceof OutputStream) {
            ((OutputStream) target).write(text.getBytes(charset));
         } else if (target instanceof Writer) {
            ((Writer) target).write(text);
         } else {
            ((WriterEventSink) target).onString(text);
         }
      } catch (IOException e) {
         throw new ComponentException(201, e.getMessage());
      }
   }
}
