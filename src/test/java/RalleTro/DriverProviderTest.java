/*
 * Checks how DriverProvider maps driver class names to providers and how connect reports failures,
 * using JUnit. getDriverFor turns a class name, matched without regard to case, into a provider
 * subclass or a generic one. connect loads the driver, checks the URL and raises DriverException,
 * or an SQLException whose message no longer contains the URL. QuotingDriver is a driver whose
 * connect always throws and which keeps a token store factory in a static field, so a test can see
 * what connect handed it. The rendering tests parse SQL with QueryNode and compare the text each
 * provider produces for quoting, parameter markers, row limits and merge statements.
 */
package RalleTro;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

class DriverProviderTest {

   /** A driver whose error quotes the URL and which takes a token store factory through a static setter. */
   public static class QuotingDriver implements Driver {
      /**
       * Static because the provider receives only the class name and builds the driver itself, so
       * the test never holds the instance and can read the value only here.
       */
      static Object tokenStoreFactory;

      /**
       * Found by the provider when the connection properties carry a TokenStoreFactory entry;
       * tokenStoreFactoryGoesToTheDriverNotTheProperties checks that the value arrives here.
       */
      public static void setTokenStoreFactory(Object value) {
         tokenStoreFactory = value;
      }

      public Connection connect(String url, Properties info) throws SQLException {
         // Always fails with the raw URL and the user in the message, SQLState 08001 and code 42,
         // so a test can check that the provider replaces the URL yet keeps the state and the
         // code.
         throw new SQLException("cannot open " + url + " as " + info.getProperty("user"), "08001", 42);
      }

      /**
       * Accepting every URL lets connect get as far as the driver's connect, instead of stopping
       * at the refusal error that SQLite gives.
       */
      public boolean acceptsURL(String url) {
         return true;
      }

      public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
         return new DriverPropertyInfo[0];
      }

      public int getMajorVersion() {
         return 1;
      }

      public int getMinorVersion() {
         return 0;
      }

      public boolean jdbcCompliant() {
         return false;
      }

      public Logger getParentLogger() {
         return null;
      }
   }

   /**
    * Class.getName gives the binary name, with a $ before the nested class, which is the form a
    * class loader needs to load it by name.
    */
   private static final String QUOTING = QuotingDriver.class.getName();

   /**
    * Expects at least one row and returns column 1 of the first row; the connection is closed here
    * too, so callers must not use con afterwards.
    */
   private static Object queryOne(Connection con, String sql) throws SQLException {
      // Resources close in reverse order, so rs closes before con.
      try (con; ResultSet rs = con.createStatement().executeQuery(sql)) {
         assertTrue(rs.next());
         return rs.getObject(1);
      }
   }

   @Test
   void registryGivesFreshProviderPerKeyIgnoringCase() throws Exception {
      DriverProvider a = DriverProvider.getDriverFor("org.postgresql.Driver");
      DriverProvider b = DriverProvider.getDriverFor("ORG.POSTGRESQL.DRIVER");
      assertInstanceOf(PostgreSqlDriverProvider.class, a);
      assertInstanceOf(PostgreSqlDriverProvider.class, b);
      // Each lookup builds a new provider instead of sharing one, so the setConnectionSettings
      // call in a later test changes only its own instance.
      assertNotSame(a, b);
      // Short keys such as redshift are accepted as well as full class names.
      assertInstanceOf(RedshiftDriverProvider.class, DriverProvider.getDriverFor("redshift"));
      assertInstanceOf(OracleThinDriverProvider.class, DriverProvider.getDriverFor("oracle.jdbc.driver.OracleDriver"));

      // An unknown class name gets exactly GenericDriverProvider, not a subclass, and the name is
      // kept as given.
      DriverProvider h2 = DriverProvider.getDriverFor("org.h2.Driver");
      assertEquals(GenericDriverProvider.class, h2.getClass());
      assertEquals("org.h2.Driver", h2.getDriverClassName());
      // This vendor name gets CdataGenericDriverProvider, and newDriverProvider returns a provider
      // with the same class name.
      DriverProvider vendor = DriverProvider.getDriverFor("cdata.jdbc.foo.FooDriver");
      assertEquals(CdataGenericDriverProvider.class, vendor.getClass());
      assertEquals("cdata.jdbc.foo.FooDriver", vendor.newDriverProvider().getDriverClassName());
      assertEquals("cdata.jdbc.mysql.MySQLDriver", DriverProvider.getDriverFor("cdata.jdbc.mysql.MySQLDriver").getDriverClassName());
   }

   @Test
   void connectsThroughSqliteAndEmbeddedDerby() throws Exception {
      // Set before the first Derby connection so Derby writes its log under target.
      System.setProperty("derby.stream.error.file", "target/derby.log");
      DriverProvider sqlite = DriverProvider.getDriverFor("org.sqlite.JDBC");
      // The class loader argument may be null here, while the Derby call below passes the test's
      // loader, so connect works with either.
      Connection lite = sqlite.connect("jdbc:sqlite::memory:", null, new Properties());
      lite.createStatement().execute("CREATE TABLE orders (id INTEGER, name TEXT)");
      // The SQL is rendered by the provider before it is prepared, so SQLite must accept the
      // quoted identifiers that the renderer emits.
      try (PreparedStatement insert = lite.prepareStatement(sqlite.renderQuery(QueryNode.parse("insert into orders (id, name) values (?, ?)")))) {
         insert.setInt(1, 7);
         insert.setString(2, "x");
         insert.executeUpdate();
      }
      assertEquals("x", queryOne(lite, sqlite.renderQuery(QueryNode.parse("select o.name from orders o where o.id = 7 order by name"))));

      DriverProvider derby = DriverProvider.getDriverFor("org.apache.derby.jdbc.EmbeddedDriver");
      // Each test uses its own in-memory database name (i9, i21, i21b) so tests never share
      // tables; create=true creates it on first use.
      Connection con = derby.connect("jdbc:derby:memory:i9;create=true", getClass().getClassLoader(), new Properties());
      // The sum comes back as an Integer, which equals the boxed literal 7.
      assertEquals(7, queryOne(con, "VALUES 3 + 4"));
   }

   @Test
   void emptyUrlAndUnloadableDriversAreDriverErrors() throws Exception {
      DriverProvider db2 = DriverProvider.getDriverFor("com.ibm.db2.jcc.DB2Driver");
      // An empty URL is rejected before any class is loaded, because the load failure shown next
      // does not occur here; the message starts with the class name in brackets.
      SQLException e = assertThrows(DriverException.class, () -> db2.connect("", null, new Properties()));
      assertEquals("[com.ibm.db2.jcc.DB2Driver]: The connection string cannot be empty", e.getMessage());
      // A non-empty URL goes on to loading; the load fails, and the text after Details is the
      // class name.
      e = assertThrows(DriverException.class, () -> db2.connect("jdbc:db2://h/d", null, new Properties()));
      assertEquals("Unable to load the appropriate driver [com.ibm.db2.jcc.DB2Driver]. Details: com.ibm.db2.jcc.DB2Driver", e.getMessage());

      // A class that exists but is not a Driver gets a different Details text from one that cannot
      // be loaded.
      DriverProvider notADriver = DriverProvider.getDriverFor("java.lang.StringBuilder");
      e = assertThrows(DriverException.class, () -> notADriver.connect("jdbc:x", null, new Properties()));
      assertEquals("Unable to load the appropriate driver [java.lang.StringBuilder]. Details: The driver class could not found.", e.getMessage());
   }

   @Test
   void driverThatRefusesTheUrlIsADriverError() {
      // SQLite refuses a Derby URL in acceptsURL, so the error names the refusal and not a connect
      // failure.
      SQLException e = assertThrows(DriverException.class,
            () -> DriverProvider.getDriverFor("org.sqlite.JDBC").connect("jdbc:derby:memory:i21;create=true", null, new Properties()));
      assertEquals("[org.sqlite.JDBC]: The driver does not accept the connection string", e.getMessage());
   }

   @Test
   void driverErrorHidesTheConnectionString() throws Exception {
      Properties props = new Properties();
      props.setProperty("user", "u");
      // The URL carries a password; the provider swaps the URL in the driver's message for a
      // placeholder and leaves other text, such as the user, unchanged.
      SQLException e = assertThrows(SQLException.class,
            () -> DriverProvider.getDriverFor(QUOTING).connect("jdbc:q://h;password=secret", null, props));
      assertEquals("cannot open {Your Connection String} as u", e.getMessage());
      // The replacement exception keeps the driver's SQLState and vendor code.
      assertEquals("08001", e.getSQLState());
      assertEquals(42, e.getErrorCode());
   }

   @Test
   void tokenStoreFactoryGoesToTheDriverNotTheProperties() throws Exception {
      Object factory = new Object();
      Properties props = new Properties();
      props.put("TokenStoreFactory", factory);
      assertThrows(SQLException.class, () -> DriverProvider.getDriverFor(QUOTING).connect("jdbc:q:", null, props));
      // connect still fails, but only after the factory has gone to the static setter and has been
      // removed from props.
      assertSame(factory, QuotingDriver.tokenStoreFactory);
      assertFalse(props.containsKey("TokenStoreFactory"));

      // SQLite has no such setter: the failure is an SQLException and the key is still removed
      props.put("TokenStoreFactory", factory);
      SQLException e = assertThrows(SQLException.class,
            () -> DriverProvider.getDriverFor("org.sqlite.JDBC").connect("jdbc:sqlite::memory:", null, props));
      // The missing setter shows up as the cause, so the setter is looked up by reflection on the
      // driver class.
      assertInstanceOf(NoSuchMethodException.class, e.getCause());
      assertFalse(props.containsKey("TokenStoreFactory"));
   }

   @Test
   void identifiersAndParametersFollowTheProviderSettings() throws Exception {
      // Whether formatIdentifier folds names to upper case depends on the provider: these two
      // upper-case them, and the PostgreSQL provider keeps the case.
      assertEquals("\"ORDERS\"", DriverProvider.getDriverFor("oracle.jdbc.OracleDriver").formatIdentifier("orders"));
      assertEquals("\"ORDERS\"", DriverProvider.getDriverFor("org.apache.derby.jdbc.ClientDriver").formatIdentifier("orders"));
      assertEquals("\"orders\"", DriverProvider.getDriverFor("org.postgresql.Driver").formatIdentifier("orders"));

      // A name already in double quotes keeps its case; bare names, including schema and alias,
      // are each quoted on their own, and keywords come out in upper case.
      QueryNode query = QueryNode.parse("select o.id, \"Name\" from sales.orders o where o.id = ? and total > ?");
      DriverProvider pg = DriverProvider.getDriverFor("org.postgresql.Driver");
      assertEquals("SELECT \"o\".\"id\", \"Name\" FROM \"sales\".\"orders\" \"o\" WHERE \"o\".\"id\" = ? AND \"total\" > ?",
            pg.renderQuery(query));
      // The first argument is the quote pattern, with %s for the name, and the second is the
      // marker that replaces each ?; the boolean flags are not checked by this assertion.
      pg.setConnectionSettings(new ConnectionSettings2("[%s]", "@p", true, true, true, false, false, false));
      // Even the name that was quoted in the source becomes [Name], so quoting is applied afresh
      // to the bare name.
      assertEquals("SELECT [o].[id], [Name] FROM [sales].[orders] [o] WHERE [o].[id] = @p AND [total] > @p", pg.renderQuery(query));
      // the parsed tree itself is not changed by rendering
      assertEquals("SELECT o.id, \"Name\" FROM sales.orders o WHERE o.id = ? AND total > ?", query.getStatement().toString());
   }

   @Test
   void derbyAndOracleRenderUnquotedNamesUpperCased() throws Exception {
      System.setProperty("derby.stream.error.file", "target/derby.log");
      DriverProvider derby = DriverProvider.getDriverFor("org.apache.derby.jdbc.EmbeddedDriver");
      // Derby stores unquoted table names in upper case, so the rendered query finds ANIMALS only
      // because the provider upper-cases names before quoting them.
      Connection con = derby.connect("jdbc:derby:memory:i21b;create=true", null, new Properties());
      con.createStatement().execute("CREATE TABLE animals (id INT, name VARCHAR(9))");
      con.createStatement().execute("INSERT INTO animals VALUES (1, 'cat')");
      assertEquals("cat", queryOne(con, derby.renderQuery(QueryNode.parse("select a.name from animals a where a.id = 1"))));
      // Aliases are upper-cased too, so a becomes "A".
      assertEquals("SELECT \"A\".\"NAME\" FROM \"ANIMALS\" \"A\"",
            DriverProvider.getDriverFor("oracle.jdbc.OracleDriver").renderQuery(QueryNode.parse("select a.name from animals a")));
   }

   @Test
   void db2RendersRowLimitAsFetchFirst() throws Exception {
      DriverProvider db2 = DriverProvider.getDriverFor("com.ibm.db2.jcc.DB2Driver");
      // LIMIT n becomes FETCH FIRST n ROWS ONLY at the end, after WHERE, and the ? marker stays.
      assertEquals("SELECT \"a\" FROM \"t\" WHERE \"b\" = ? FETCH FIRST 5 ROWS ONLY",
            db2.renderQuery(QueryNode.parse("SELECT a FROM t WHERE b = ? LIMIT 5")));
      // SQLite keeps LIMIT, so the rewrite comes from the DB2 provider and not from the parser.
      assertEquals("SELECT \"a\" FROM \"t\" LIMIT 5",
            DriverProvider.getDriverFor("org.sqlite.JDBC").renderQuery(QueryNode.parse("SELECT a FROM t LIMIT 5")));
   }

   @Test
   void db2MergeMatchesOnKeysAndUpdatesTheRest() throws Exception {
      DriverProvider db2 = DriverProvider.getDriverFor("com.ibm.db2.jcc.DB2Driver");
      String source = "(SELECT 1 AS \"id\", 'x' AS \"name\")";
      // buildQueryPart takes the table, a source query, the columns and the indexes of the key
      // columns: keys go into ON, the other columns into UPDATE SET, and every column into INSERT.
      // With keys {0}, id is matched and name is updated. The table name is left unquoted.
      assertEquals("MERGE INTO t AS A USING (SELECT 1 AS \"id\", 'x' AS \"name\") AS B ON (A.\"id\"=B.\"id\")"
            + " WHEN MATCHED THEN UPDATE SET A.\"name\"=B.\"name\""
            + " WHEN NOT MATCHED THEN INSERT (\"id\",\"name\") VALUES (B.\"id\",B.\"name\");",
            db2.buildQueryPart("t", source, List.of("id", "name"), new int[]{0}));
      // When every column is a key nothing is left to update, so the WHEN MATCHED branch is left
      // out.
      assertEquals("MERGE INTO t AS A USING " + source + " AS B ON (A.\"id\"=B.\"id\" AND A.\"name\"=B.\"name\")"
            + " WHEN NOT MATCHED THEN INSERT (\"id\",\"name\") VALUES (B.\"id\",B.\"name\");",
            db2.buildQueryPart("t", source, List.of("id", "name"), new int[]{0, 1}));
   }
}
