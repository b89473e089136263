/*
 * Copies connection properties into action parameters, checks the ones the chosen auth scheme
 * requires, and makes sure the connection carries a session value. The session is the configured
 * access token, or a token fetched by posting the user and password through a PagedQueryHandler
 * query when the scheme is basic or no token is set. A session already stored under _session is
 * left as it is.
 */
package RalleTro;

/**
 * Contains logic to apply connection settings and perform authentication against the server.
 */
public class ConnectionAuthenticator{

  public static void applyConnectionSettings(ActionContext ctx, ActionParams config)
      throws ConnectorException{

    Connection2 connect = (Connection2) ctx.getObject("connection");
    ConfigParser.applyConnection(config, connect);

    String authScheme = connect.getProperty("authscheme");
    boolean isBasicAuthScheme = ConfigUtils.equalsIgnoreCase(authScheme, "basic");
    boolean isTokenScheme = ConfigUtils.equalsIgnoreCase(authScheme, "token");

    String url = connect.getProperty("url");
    
    if(!ConfigUtils.isEmpty(url)){
      // Only one trailing slash is removed, so a url ending in "x/" becomes "x" before endpoint
      // paths are appended.
      if(url.endsWith("/"))
        url = url.substring(0, url.length()-1);
      config.set("url", url);
    }
    else
      throw ErrorFactory.create(327683,ErrorSource.DATA_SOURCE,"Connection property {0} is required.","url");

    String accessToken = connect.getProperty("accesstoken");
    // Each credential is required only under its scheme: accesstoken for token, user and password
    // for basic; any other scheme lets them stay empty.
    if (ConfigUtils.isEmpty(accessToken) && isTokenScheme)
      throw ErrorFactory.create(327683, ErrorSource.DATA_SOURCE, "Connection property {0} is required.", "accesstoken");
    
    if (!ConfigUtils.isEmpty(connect.getProperty("user")))
      config.set("user", connect.getProperty("user"));
    else if (isBasicAuthScheme)
      throw ErrorFactory.create(327683, ErrorSource.DATA_SOURCE, "Connection property {0} is required.", "user");

    if (!ConfigUtils.isEmpty(connect.getProperty("password")))
      config.set("password", connect.getProperty("password"));
    else if (isBasicAuthScheme)
      throw ErrorFactory.create(327683, ErrorSource.DATA_SOURCE, "Connection property {0} is required.", "password");

    if (!ConfigUtils.isEmpty(connect.getProperty("PageSize")))
      config.set("PageSize", connect.getProperty("PageSize"));

    if (!ConfigUtils.isEmpty(connect.getProperty("StoreCode")))
      config.set("StoreCode", connect.getProperty("StoreCode"));

    if(ConfigUtils.isEmpty(connect.getProperty("_session"))){
      String sessionId;
      // Basic always requests a fresh token, even when an access token is also configured.
      if (isBasicAuthScheme || (ConfigUtils.isEmpty(accessToken)) )
        sessionId = requestAccessToken(ctx, config, url, connect.getProperty("user"), connect.getProperty("password"));
      else
        sessionId = accessToken;
      connect.setProperty("_session",sessionId);       
    }
  }

  private static String requestAccessToken(ActionContext ctx, ActionParams config, 
  String url, String user, String password) throws ConnectorException{
    ActionParams headers = ctx.createParams();
    // The copy keeps the connection parameters already set, such as url, user and password, and
    // the lines below override the fields the token call needs.
    ConfigUtils.copyParams(config, headers, true);
    headers.set("isTokenRequest", "true");
    headers.set("requesttype", "POST");
    headers.set("postData", buildCredentialsJson(user, password));
    headers.set("url", url + "/rest/V1/integration/admin/token");
    PagedQueryHandler action = new PagedQueryHandler();
    ActionParams[] token = ctx.runQuery(action, headers);
    // Only the first returned row is read, and whitespace around its token value is trimmed.
    return token[0].getValue("token").trim();
  }
  
  protected static String buildCredentialsJson(String user, String password)
      throws ConnectorException{
    JsonBuilder json = new JsonBuilder();
    json.add("/json/username", user, JsonBuilder.STRING);
    json.add("/json/password", password, JsonBuilder.STRING);
    return json.toString();

  }
}
