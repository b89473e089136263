package RalleTro;

/**
 * One piece of writer output: raw content, or a key at a nesting level with its value.
 */
public class WriterEntry {
   final String content;
   final int level;
   final String key;
   final String prop;
   final String value;

   /**
    * A raw entry has level 0 and null key, prop and value.
    */
   public WriterEntry(String content) {
      this(0, null, null, null, content);
   }

   /**
    * A keyed entry leaves content null.
    */
   public WriterEntry(int level, String key, String prop, String value) {
      this(level, key, prop, value, null);
   }

   private WriterEntry(int level, String key, String prop, String value, String content) {
      this.level = level;
      this.key = key;
      this.prop = prop;
      this.value = value;
      this.content = content;
   }
}
