/*
 * Tests settings and logging helpers with JUnit. The connection class reads and writes settings
 * through handleProperty with names matched without regard to case, builds request headers from
 * the fields that are set, and passes events on to the LogWriter it was given. SecretMaskingLogger
 * masks token values in JSON and XML, as well as a secret that was set, before writing prefixed
 * lines. ForwardingListener and ListenerAdapter pass log calls on only when the target is a
 * LogListener. UserDefinedViewWriter writes a JSON views file between begin and close, and
 * PathMatcherAdapter resolves paths from elements, attributes or both.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggingAndSettingsTest {

   /**
    * Records each fireConnected call as code and description, so the test can see what the
    * connection forwards.
    */
   static class Events extends LogWriter {
      final List<String> seen = new ArrayList<>();

      Events() {
         super(null, null);
      }

      @Override
      public void fireConnected(int statusCode, String description) {
         seen.add(statusCode + " " + description);
      }
   }

   /**
    * A PropertyRequest with one argument reads a setting and one with two arguments writes it,
    * both through handleProperty.
    */
   private static String get(AdobeCommerceConnection2 c, String name) throws ComponentException {
      return c.handleProperty(new PropertyRequest(name));
   }

   @Test
   void messageComponentSettingsReadBackAndReset() throws Exception {
      Events delegate = new Events();
      AdobeCommerceConnection2 c = new AdobeCommerceConnection2(delegate, new Object());
      // Defaults come back as strings whose case differs: True for IncludeHeaders, lower case for
      // the others.
      assertEquals("True", get(c, "IncludeHeaders"));
      assertEquals("true", get(c, "UseSignerCert"));
      assertEquals("false", get(c, "ContentIdWithBrackets"));

      c.setMessageId("M-1");
      // The spaces around the receiver code must be trimmed in the headers below.
      c.setReceiverCode("  R1 ");
      c.setBody("hello");
      // The name matches in any case, and a false written in lower case reads back as False.
      c.handleProperty(new PropertyRequest("includeheaders", "false"));
      c.handleProperty(new PropertyRequest("GlobalProcessCode", "3A4"));
      c.handleProperty(new PropertyRequest("User", "tim"));
      c.handleProperty(new PropertyRequest("AuthScheme", "OAuth"));
      assertEquals("OAuth", get(c, "AuthScheme"));
      assertEquals("False", get(c, "IncludeHeaders"));
      assertEquals("3A4", get(c, "GlobalProcessCode"));
      assertEquals("tim", get(c, "User"));
      // Only fields that are set appear, each as Name: value ending in CRLF, in the order
      // MessageId, ReceiverCode, GlobalProcessCode.
      assertEquals("MessageId: M-1\r\nReceiverCode: R1\r\nGlobalProcessCode: 3A4\r\n", get(c, "RequestHeaders"));
      assertEquals("hello", get(c, "RequestBody"));
      // Only the digest's length of 40 characters is checked, not its value.
      assertEquals(40, get(c, "MessageDigest").length());
      assertThrows(ComponentException.class, () -> get(c, "NoSuchProperty"));

      // reset restores the defaults and clears set values: the headers become empty and
      // GlobalProcessCode reads as null, not as an empty string.
      c.reset();
      assertEquals("True", get(c, "IncludeHeaders"));
      assertEquals("", get(c, "RequestHeaders"));
      assertNull(get(c, "GlobalProcessCode"));

      // Calls on the connection reach the delegate passed to its constructor.
      c.fireConnected(200, "OK");
      assertEquals(List.of("200 OK"), delegate.seen);
   }

   @Test
   void secretMaskingLoggerMasksJsonXmlAndSecret() {
      StringWriter out = new StringWriter();
      ConnectionConfig config = new ConnectionConfig(new PrintWriter(out), 3, new String[]{"password"});
      SecretMaskingLogger logger = new SecretMaskingLogger(config);
      logger.setSecret("s3cr3t");
      // Each line is written as [SSO followed by the source, then the message, with string values
      // of accessToken and refreshToken replaced by six asterisks.
      logger.log(1, "{\"accessToken\":\"abc\",\"x\":1}", "src");
      // Text equal to the secret is masked anywhere in the message, not only inside token fields.
      logger.log(1, "<refreshToken>r</refreshToken> code=s3cr3t", "src");
      // A numeric accessToken is left as it is, while every quoted one, including each one in the
      // array, is masked.
      logger.log(1, "{\"accessToken\":12345,\"user\":\"bob\"} [{\"accessToken\":\"AAA\"},{\"accessToken\":\"BBB\"}]", "src");
      // An empty refreshToken element is filled with asterisks too, and masking carries on past
      // other elements to the next refreshToken.
      logger.log(1, "<refreshToken></refreshToken><user>bob</user><refreshToken>S</refreshToken>", "src");
      String nl = System.lineSeparator();
      assertEquals("[SSOsrc] {\"accessToken\":\"******\",\"x\":1}" + nl + "[SSOsrc] <refreshToken>******</refreshToken> code=******" + nl
            + "[SSOsrc] {\"accessToken\":12345,\"user\":\"bob\"} [{\"accessToken\":\"******\"},{\"accessToken\":\"******\"}]" + nl
            + "[SSOsrc] <refreshToken>******</refreshToken><user>bob</user><refreshToken>******</refreshToken>" + nl, out.toString());
   }

   @Test
   void forwardingLoggersReachOnlyLogListeners() {
      List<String> got = new ArrayList<>();
      LogListener listener = (level, msg) -> got.add(level + ":" + msg);
      ForwardingListener forwarding = new ForwardingListener(listener, new Object());
      // log and onMessage both reach the listener with level and text unchanged.
      forwarding.log(2, "x");
      forwarding.onMessage(3, "y");
      new ListenerAdapter(listener, new Object()).log(1, "z");
      // A target that is not a LogListener is skipped without error, so lost never reaches got.
      new ForwardingListener("not a listener", new Object()).onMessage(1, "lost");
      assertEquals(List.of("2:x", "3:y", "1:z"), got);
   }

   @Test
   void userDefinedViewsFileWrittenAndDeleted(@TempDir Path dir) throws Exception {
      // On close, the views added since begin are written as one JSON object, each name mapped to
      // an object holding its query, with tabs for indentation and the double quotes in the SQL
      // escaped.
      UserDefinedViewWriter writer = new UserDefinedViewWriter(dir.toString(), null);
      writer.begin();
      writer.addView("V1", "SELECT * FROM Orders WHERE \"x\"=1");
      writer.addView("V2", "SELECT 1");
      writer.close();
      String nl = System.lineSeparator();
      File file = new File(dir.toFile(), ViewFileWriter.FILE_NAME);
      assertEquals("{" + nl + "\t\"V1\":{" + nl + "\t\t\"query\":\"SELECT * FROM Orders WHERE \\\"x\\\"=1\"" + nl + "\t}," + nl
            + "\t\"V2\":{" + nl + "\t\t\"query\":\"SELECT 1\"" + nl + "\t}" + nl + "}", Files.readString(file.toPath()));

      // A begin and close with no views deletes the file instead of writing an empty object.
      writer.begin();
      writer.close();
      assertFalse(file.exists());

      // The directory path is a regular file, so writing fails at close with ConnectorException.
      UserDefinedViewWriter failing = new UserDefinedViewWriter(Files.createFile(dir.resolve("f")).toString(), null);
      failing.begin();
      failing.addView("V", "SELECT 1");
      assertThrows(ConnectorException.class, failing::close);
      // the lock is released: this thread no longer holds it
      assertThrows(ConnectorException.class, failing.getFileLock()::unlock);
   }

   @Test
   void pathMatcherModes() throws Exception {
      // The context holds the current path and a map from attribute paths to values, which
      // attribute lookups read.
      MatcherContext context = new MatcherContext("/json/items");
      context.attributes.put("/json/id", "7");
      PathMatcherAdapter elements = new PathMatcherAdapter(context, 0, new MatcherConfig("Elements"));
      PathMatcherAdapter attributes = new PathMatcherAdapter(context, 0, new MatcherConfig("Attributes"));
      PathMatcherAdapter both = new PathMatcherAdapter(context, 0, new MatcherConfig(null));
      for (PathMatcherAdapter m : List.of(elements, attributes, both)) {
         // Every mode reads the same mapping of a wildcard path to the name Item and returns the
         // same flags.
         assertArrayEquals(new boolean[]{true, false}, m.initMatcher("/json/items/*=Item", ""));
      }
      // A bare name is taken relative to the context path, so sku counts as under /json/items,
      // while a path elsewhere does not.
      assertTrue(both.isMatch("sku", 0));
      assertFalse(both.isMatch("/json/other/sku", 0));
      // The wildcard covers one level below /json/items, so the deeper path resolves to null.
      assertEquals("Item", elements.resolveValue("/json/items/sku"));
      assertNull(elements.resolveValue("/json/items/sku/x"));
      // Attributes mode ignores the element mapping and looks paths up in context.attributes; the
      // mode given as null tries both.
      assertNull(attributes.resolveValue("/json/items/sku"));
      assertEquals("7", attributes.resolveValue("/json/id"));
      assertEquals("Item", both.resolveValue("/json/items/sku"));
      assertEquals("7", both.resolveValue("/json/id"));
      assertArrayEquals(new boolean[]{false, false}, both.initMatcher("/json/x", " x]"));
      // resetMatcher(true) drops the mapping read earlier, so the path that resolved to Item now
      // gives null.
      both.resetMatcher(true);
      assertNull(both.resolveValue("/json/items/sku"));
   }
}
