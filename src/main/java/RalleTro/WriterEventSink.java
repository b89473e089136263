/*
 * Declares the callbacks through which a document writer reports what it emits: paired start and
 * end events for elements and levels, plus single events for keys with values, prefixes,
 * descriptors, media, security flags and raw blocks. Every method returns void, so a sink can
 * observe the writer but cannot steer it.
 */
package RalleTro;

/**
 * Receives the events of a document writer.
 */
public interface WriterEventSink {
   void onElement(int level, String element);

   void onTypedElement(String type, int level, String element);

   void onElementEnd(int level, String element);

   void onLevel(int level);

   void onElementText(int level, String element);

   void onPrefix(String prefix, String value);

   void onKeyValue(int level, String key, String value);

   void onSecurityCheck(String key, boolean[] security);

   void onDescriptor(String key, String type, String title, String description, String deprecated, boolean flag);

   void onMedia(byte[] media, String key, String type, String title, boolean[] security);

   /** Output text, when the writer's target is the sink itself. */
   void onString(String value);

   void onLevelEnd(int level);

   void onTypedElementEnd(String type, int level, String element);

   void onBlock(int where, long length, int how, byte[] definition);
}
