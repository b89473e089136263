package RalleTro;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

/**
 * Derivatives provide a means of inclusion and interaction with the various respective JDBC <i>drivers</i>
 * which represent how data is retrieved from <i>data sources</i> according to their own implementation.
 */

public abstract class DriverProvider {

	/**
	 * Keys are upper-cased driver class names, so a lookup through getDriverFor is
	 * case-insensitive; entries registered here act as prototypes that are copied per request.
	 */
	private static final Hashtable<String, DriverProvider> REGISTRY;
	private ConnectionSettings2 connectionSettings;

	static final DerbyDriverProvider DERBY_DRIVER;
	static final CloudSqlDriverProvider CLOUD_SQL_DRIVER;
	static final SqlServerDriverProvider SQL_SERVER_DRIVER;
	static final SqliteDriverProvider SQLITE_DRIVER;
	static final MySqlDriverProvider MYSQL_DRIVER;
    static final CdataMySqlDriverProvider CDATA_MYSQL_DRIVER;
	static final OracleDriverProvider ORACLE_DRIVER;
	static final OracleDriverProvider ORACLE_DRIVER_B;
	static final OracleDriverProvider ORACLE_DRIVER_C;

	static final OracleThinDriverProvider ORACLE_THIN_DRIVER;
	static final OdbcDriverProvider ODBC_DRIVER;
	static final PostgreSqlDriverProvider POSTGRES_DRIVER;
	static final Db2Dialect DB2_DRIVER;
	static final MariaDbDriverProvider MARIADB_DRIVER;
	static final CdataMariaDbDriverProvider CDATA_MARIADB_DRIVER;
	static final CdataOracleOciDriverProvider CDATA_ORACLE_OCI_DRIVER;
    static final CdataSingleStoreDriverProvider CDATA_SINGLESTORE_DRIVER;

	// registers the providers under their upper-cased driver class names
	static {	
		// Filled once during class initialization and never written afterwards.
		REGISTRY = new Hashtable<String, DriverProvider>();	

		DERBY_DRIVER = new DerbyDriverProvider();			
		// Both Derby drivers share one provider instance because each lookup copies it through
		// newDriverProvider.
		REGISTRY.put("org.apache.derby.jdbc.EmbeddedDriver".toUpperCase(), DERBY_DRIVER);
		REGISTRY.put("org.apache.derby.jdbc.ClientDriver".toUpperCase(), DERBY_DRIVER);
		
		CLOUD_SQL_DRIVER = new CloudSqlDriverProvider();
		REGISTRY.put("com.google.cloud.sql.Driver".toUpperCase(), CLOUD_SQL_DRIVER);
		REGISTRY.put("com.amazon.redshift.jdbc.Driver".toUpperCase(), new RedshiftDriverProvider());
		REGISTRY.put("net.sourceforge.jtds.jdbc.Driver".toUpperCase(), new JtdsDriverProvider());
		// The bare "redshift" key lets callers pick the Redshift provider without naming a driver
		// class.
		REGISTRY.put("redshift".toUpperCase(), new RedshiftDriverProvider());
		REGISTRY.put("cdata.jdbc.redshift.RedshiftDriver".toUpperCase(), new CdataRedshiftDriverProvider());
		

		SQL_SERVER_DRIVER = new SqlServerDriverProvider();
		REGISTRY.put("com.microsoft.sqlserver.jdbc.SQLServerDriver".toUpperCase(), SQL_SERVER_DRIVER);		

		SQLITE_DRIVER = new SqliteDriverProvider();
		REGISTRY.put("org.sqlite.JDBC".toUpperCase(), SQLITE_DRIVER);		

		MYSQL_DRIVER = new MySqlDriverProvider();
		REGISTRY.put("com.mysql.jdbc.Driver".toUpperCase(), MYSQL_DRIVER);
		
		CDATA_MYSQL_DRIVER = new CdataMySqlDriverProvider();
        REGISTRY.put("cdata.jdbc.mysql.MySQLDriver".toUpperCase(), CDATA_MYSQL_DRIVER);
		

		ORACLE_DRIVER = new OracleDriverProvider();
		ORACLE_DRIVER_B = new OracleDriverProvider("oracle.jdbc.OracleDriver");
		ORACLE_DRIVER_C = new OracleDriverProvider("oracle.jdbc.OracleDriver");
		// All three puts use the same key, so each one replaces the last and only ORACLE_DRIVER_C
		// stays reachable through the registry.
		REGISTRY.put("oracle.jdbc.OracleDriver".toUpperCase(), ORACLE_DRIVER);
		REGISTRY.put("oracle.jdbc.OracleDriver".toUpperCase(), ORACLE_DRIVER_B);
		REGISTRY.put("oracle.jdbc.OracleDriver".toUpperCase(), ORACLE_DRIVER_C);

		ORACLE_THIN_DRIVER = new OracleThinDriverProvider();
		REGISTRY.put("oracle.jdbc.driver.OracleDriver".toUpperCase(), ORACLE_THIN_DRIVER);		

		ODBC_DRIVER = new OdbcDriverProvider();
		REGISTRY.put("sun.jdbc.odbc.JdbcOdbcDriver".toUpperCase(), ODBC_DRIVER);		

		POSTGRES_DRIVER = new PostgreSqlDriverProvider();
		REGISTRY.put("org.postgresql.Driver".toUpperCase(), POSTGRES_DRIVER);
		
		DB2_DRIVER = new Db2Dialect();
		REGISTRY.put("com.ibm.db2.jcc.DB2Driver".toUpperCase(), DB2_DRIVER);
		
		MARIADB_DRIVER = new MariaDbDriverProvider();
		REGISTRY.put("org.mariadb.jdbc.Driver".toUpperCase(), MARIADB_DRIVER);
		
		CDATA_MARIADB_DRIVER = new CdataMariaDbDriverProvider();
        REGISTRY.put("cdata.jdbc.mariadb.MariaDBDriver".toUpperCase(), CDATA_MARIADB_DRIVER);
		
		CDATA_ORACLE_OCI_DRIVER = new CdataOracleOciDriverProvider();
		// These two statics are not the instances put in the registry; the registered entries
		// below are separate new objects.
		CDATA_SINGLESTORE_DRIVER = new CdataSingleStoreDriverProvider();
        
        REGISTRY.put("cdata.jdbc.postgresql.PostgreSQLDriver".toUpperCase(), new CdataPostgreSqlDriverProvider());
        REGISTRY.put("cdata.jdbc.db2.DB2Driver".toUpperCase(), new CdataDb2DriverProvider());
        REGISTRY.put("cdata.jdbc.singlestore.SingleStoreDriver".toUpperCase(), new CdataSingleStoreDriverProvider());
        REGISTRY.put("cdata.jdbc.oracleoci.OracleOciDriver".toUpperCase(), new CdataOracleOciDriverProvider());
        REGISTRY.put("cdata.jdbc.databricks.DatabricksDriver".toUpperCase(), new CdataDatabricksDriverProvider());
        REGISTRY.put("cdata.jdbc.googlebigquery.GoogleBigQueryDriver".toUpperCase(), new CdataBigQueryDriverProvider());
        REGISTRY.put("cdata.jdbc.snowflake.SnowflakeDriver".toUpperCase(), new CdataSnowflakeDriverProvider());
        REGISTRY.put("cdata.jdbc.sql.SQLDriver".toUpperCase(), new CdataSqlDriverProvider());
        REGISTRY.put("cdata.jdbc.alloydb.AlloyDBDriver".toUpperCase(), new CdataAlloyDbDriverProvider());
	}	 

	/**
	 * Describes whether or not we have completed loading or preparing the respective driver.
	 */
	private boolean initialized = false;

	/**
	 * Specifies provider passed driver arguments; if any.
	 */
	private String[] driverArgs = new String[0];

	/**
	 * When set, returned by {@link #getDriverClassName()} in place of <tt>driverClassName</tt>.
	 */
	private String overrideDriverClassName;

	/**
	 * Class name of the driver; falls back to {@link #getDefaultDriverClassName()} when empty.
	 */
	private String driverClassName;

	/**
	 * Opens a connection through the respective JDBC driver.
	 *
	 * @param url the connection string of the <i>data source</i> which houses target data.
	 * @param classLoader can be <tt>null</tt> or class loader.
	 * @param props a list of arbitrary string tag/value pairs as connection arguments.
	 * @exception SQLException if a database access error occurs or the url is empty or the driver can not be loaded
	 * @return a connection to the URL
	 */
	public Connection connect(String url, ClassLoader classLoader, Properties props) throws SQLException {
		// Rejects an empty URL before any class loading, so the message names the driver class and
		// not a load failure.
		if(url == null || url.length() <= 0)
			throw new DriverException( ConfigUtils.format("[{0}]: The connection string cannot be empty", this.getDriverClassName()) );

		Driver driver = null;
		try {
			if (classLoader == null)
			{
				// Without a class loader the driver is resolved through Class.forName; an object
				// that is not a Driver leaves driver null and is reported below.
				Object o = Class.forName(getDriverClassName()).newInstance();
				if (o != null && (o instanceof Driver))
				{
					driver = (java.sql.Driver) o;
				}
			}
			else{
				// With a class loader the cast is unchecked here, so a non-Driver class raises a
				// ClassCastException and is reported by the catch block as a load failure.
				driver = (java.sql.Driver) classLoader.loadClass( getDriverClassName() ).newInstance();
			}
		}
		catch( Exception cause ) {
			throw new DriverException( ConfigUtils.format("Unable to load the appropriate driver [{0}]. Details: {1}", getDriverClassName(), cause.getMessage()));
		}
		
		try{
			if (driver == null)
				throw new DriverException( ConfigUtils.format("Unable to load the appropriate driver [{0}]. Details: {1}", getDriverClassName(), "The driver class could not found.") );
			
			// TokenStoreFactory goes to the driver itself, not into the connection properties, and
			// the finally block removes it even when setting it fails, so props is changed for the
			// caller.
			if(props.containsKey("TokenStoreFactory")){
				try{
					setDriverProperty(driver, "TokenStoreFactory", props.get("TokenStoreFactory"));
				}catch(Throwable e){
					throw new SQLException(e);
				}finally{
					props.remove("TokenStoreFactory");
				}
			}
			
			Connection con = driver.connect(url, props);
			if (con == null)
				throw new DriverException( ConfigUtils.format("[{0}]: The driver does not accept the connection string", this.getDriverClassName()) );
			return con;
		}
		catch (SQLException sqlex) {
			// Any copy of the URL in the driver's error text is swapped for a placeholder, keeping
			// embedded credentials out of the message; SQL state, code and cause are kept.
			if(null != sqlex.getMessage() && sqlex.getMessage().contains(url)){
				throw new SQLException(sqlex.getMessage().replace(url,"{Your Connection String}"), sqlex.getSQLState(), sqlex.getErrorCode(), sqlex.getCause());
			}
			throw sqlex;
		}
	}

	/**
	 * Returns the override class name when set, otherwise the driver class name.
	 *
	 * @return Driver class name.
	 */
	public String getDriverClassName() {
		// Resolves the default name lazily and caches it, so a provider with no explicit name
		// falls back to its subclass default.
		if( this.driverClassName == null || this.driverClassName.length() <= 0 )
			this.driverClassName = this.getDefaultDriverClassName();

		if( this.driverArgs.length > 0 ) {
			// currently no effect
		}

		// The override wins over both the explicit and the default class name.
		if( this.overrideDriverClassName != null )
			return this.overrideDriverClassName;		

		return this.driverClassName;
	}

	/**
	 * Sets the driver class name.
	 *
	 * @param value Class name of the driver.
	 */
	public void setDriverClassName(String value) {
		this.driverClassName = value;
	}		

	/**
	 * Sets {@link #overrideDriverClassName}.
	 *
	 * @param value {@link #overrideDriverClassName}
	 */
	public void setOverrideDriverClassName(String value) {
		this.overrideDriverClassName = value;
	}		

	/**
	 * References default driver class name.
	 *
	 * @return fully qualified driver-class name.
	 */
	public abstract String getDefaultDriverClassName();

	/**
	 * Sets the driver arguments.
	 * <tt>null</tt> will no-op.
	 *
	 * @param value string value provided by the user as 'driver arguments'.
	 */
	public void setDriverArgs(String[] value) {
		if( value != null )
			this.driverArgs = value;
	}

	/**
	 * Specifies how quoted identifiers should be formatted when used for the associated system.
	 * The default <tt>"%s"</tt> wraps the name in double quotes; Oracle and Derby take <tt>"%S"</tt>,
	 * which also upper-cases it, as {@link #formatIdentifier} does.
	 *
	 * @return quoted identifier format.
	 */
	public String getIdentifierFormat() {
		return (this instanceof OracleDriverProvider || this instanceof DerbyDriverProvider) ? "\"%S\"" : "\"%s\""; // default is double quote.
	} 

	/**
	 * Converts a parameter value before use; the default returns the value unchanged.
	 * 
	 * @exception SQLException thrown if the data could not be converted.
	 * @param value supplied parameter value.
	 * @param sqlType SQL type of the parameter.
	 * @return the converted value
	 */
	public Object convertParameter(Object value, int sqlType)  throws SQLException {
		return value;
	}

	/**
	 * Returns the length of the field; the default returns it unchanged.
	 * 
	 * @param length field size defined in backend data source.
	 * @return same or converted length.
	 */
	public int convertLength(int length) {
		return length;
	}

	/**
	 * Provides access to the relative dialect translation capability.
	 *
	 * @return respective Provider dialect.
	 */
	public SqlDialect getDialect() {
		return null;
	}	

	/**
	 * Is true if we possess the capability of using batch execution against the target database.
	 *
	 * @return The capability of using batch execution.
	 */
	public abstract boolean supportsBatchUpdates();

	/**
	 * Information On the Support The Target Database provides for schema.
	 *
	 * @return <tt>true</tt> if supported, otherwise <tt>false</tt>.
	 */
	public abstract boolean supportsSchemas();

	/**
	 * Information On the support The Target Database provides for catalogs.
	 *
	 * @return <tt>true</tt> if supported, otherwise <tt>false</tt>.
	 */
	public abstract boolean supportsCatalogs();	

	/**
	 * Information on the support the target database provides for transactions.
	 *
	 * @return <tt>true</tt> if supported, otherwise <tt>false</tt>.
	 */
	public boolean supportsTransactions() {
		return true;
	}	

	/**
	 * Returns information on the support the target database provides for <tt>LIMIT</tt>
	 * attached to a query; default is <tt>false</tt>.
	 *
	 * @return <tt>true</tt> if supported, otherwise <tt>false</tt>.
	 */
	public boolean supportsLimitClause() {
		return false;
	}

	/**
	 * Returns information on the support the target database provides for <tt>OFFSET</tt>
	 * clause. Same rules here as with {@link #supportsLimitClause} apply.
	 *
	 * @return <tt>true</tt> if supported, otherwise <tt>false</tt>.
	 */
	public boolean supportsOffsetClause() {
		return false;
	}

	/**
	 * References <b>connectionSettings</b>, creating them on first use.
	 *
	 * @return see connectionSettings collection.
	 */
	public ConnectionSettings2 getConnectionSettings() {
		if (this.connectionSettings == null)
		{
			// Built once from the provider's capability methods; later changes to those answers do
			// not reach an already-created instance.
			this.connectionSettings = new ConnectionSettings2(getIdentifierFormat(),
					getParameterMarker(),
					supportsBatchUpdates(),
					supportsSchemas(),
					supportsCatalogs(),
					supportsLimitClause(),
					supportsOffsetClause(),
					false);
		}
		return this.connectionSettings ;
	}

	/**
	 * @param value - see connectionSettings collection
	 */
	public void setConnectionSettings(ConnectionSettings2 value) {
		this.connectionSettings = value;
	}

	/**
	 * Identifies the substitution variable.
	 *
	 * @return typically <tt>?</tt>.
	 */
	public String getParameterMarker() {
		return "?";
	}

	/**
	 * Returns whether the provider has been initialized.
	 *
	 * @return <tt>true</tt> if successfully initialized; otherwise <tt>false</tt>.
	 */
	public boolean isInitialized() {
		return this.initialized;
	}	

	/**
	 * Returns a new instance of this provider.
	 *
	 * @return driver source instance.
	 */
	public abstract DriverProvider newDriverProvider();

	/**
	 * Factory which accepts a <tt>key</tt> that specifies driver class name.
	 * 
	 * Returns an instance of the respective provider for the given driver type.
	 *
	 * @param key driver lookup.
	 * @return interface reference.
	 */
	public static DriverProvider getDriverFor(String key) throws SQLException {
		DriverProvider driverProvider;
		// The Android SQLite key is matched before the registry and loads its factory by
		// reflection, so it needs no compile-time reference.
		if(!ConfigUtils.isEmpty(key) && ConfigUtils.equalsIgnoreCase(key, "cdata.android.sqlite")) {
			try {
				driverProvider = (DriverProvider)Class.forName("core.SqlAndroidFactory").newInstance();
			} catch(Exception e) {
				throw new DriverException(e.getMessage());
			}
		} else {
			// A null key throws NullPointerException here, since only the matching branch checks
			// for empty.
			final DriverProvider source = REGISTRY.get(key.toUpperCase());
			if(source != null) {
				// Returns a new provider each call so per-connection state such as the class name
				// or settings is not shared through the registry prototype.
				driverProvider = source.newDriverProvider();
			} else {
				// Unknown keys still yield a provider; the prefix decides between the generic
				// CData and the plain generic provider.
				if(key.startsWith("cdata.jdbc.")) driverProvider = new CdataGenericDriverProvider(key);
				else driverProvider = new GenericDriverProvider(key);
			}
		}
		return driverProvider;
	}

	/**
	 * Translates the respective immediate instance query expression into a formatted string to be executed by a connection.
	 *
	 * @param node immediate instance query expression used to attain the target collection of entities.
	 * @return a formatted expression for immediate consumption by the associated JDBC connection.
	 */
	public String renderQuery(QueryNode node) throws Exception {

		// Falls back to the Sqlite dialect when the provider defines none.
		final QueryBuilder builder = (this.getDialect() == null ) ? QueryBuilder.forDialect("Sqlite") : QueryBuilder.forDialect(getDialect());

		builder.setSettings(this.getConnectionSettings());

		return builder.build(node.getStatement()); 
	}


	/**
	 * Quotes the entity or property name; Oracle and Derby providers also upper-case the result.
	 *
	 * @param symbol the entity or property name to be correctly formatted.
	 * @return symbol formatted in the proper quoted-identifier format for the respective database.
	 */
	public String formatIdentifier(String symbol) throws Exception {
		// Quoted names are upper-cased for Oracle and Derby, for example "orders" becomes
		// "ORDERS".
		return 	(!(this instanceof OracleDriverProvider ) && !(this instanceof DerbyDriverProvider)) ?  
                quoteValue(symbol) : quoteValue(symbol).toUpperCase();
	}


	/**
	 * Returns provider dependent/specific dialect query part.
	 *
	 * @param fromName the formatted name of the final projection/from clause.
	 * @param whereString refers to a translated where condition.
	 * @param orderByString the string representation of the ordered collection.
	 * @param params contains information on the nature of the paging mechanism.
	 * @return A correct query expression for the target system.
	 */
	public String buildQueryPart(String fromName, String whereString, List<String> orderByString, int[] params) throws Exception {
		return null; // no provider-specific part by default
	}

	/**
	 * Returns the current schema expression; the default returns <tt>null</tt>.
	 * 
	 * @return the expression for this presumed schema
	 */
	public String getCurrentSchema() throws Exception {
		return null;
	}

	/**
	 * Masks the identifier against a quote character.
	 *
	 * @param txt the name that is to be quoted or wrapped against an identifier.
	 * @return a formatted identifier.
	 */
	public String quoteValue(final String txt) {
		return String.format(getIdentifierFormat(), txt);
	}

	/**
	 * Reflectively call specific setter for driver properties.
	 *
	 * @param driver reference to concrete {@link Driver} instance.
	 * @param property property name.
	 * @param value property value.
	 */
	public static void setDriverProperty(Driver driver, String property, Object value) throws Exception {
		// A null value or driver leaves the driver untouched.
		if(null == value || null == driver) return;
		
		if(ConfigUtils.equalsIgnoreCase(property, "TokenStoreFactory")) {
			final Method m = driver.getClass().getMethod("setTokenStoreFactory", Object.class);
			// Invoked with a null receiver, so the setter has to be static on the driver class.
			if(null != m) m.invoke(null, value);
		}
	}
}
/* EOF */
