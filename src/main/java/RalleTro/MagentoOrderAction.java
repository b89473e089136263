/*
 * Runs one order or invoice action against the REST service during init. The lower-cased
 * ActionName picks a path template and operation list from the table that registerActions fills.
 * The connection checks access for those operations before a bearer-authorized request with a
 * serialized body is sent through RestCaller. On return, one row with Success set to true is
 * added. execute and handleResults do nothing, and loadQuery returns null.
 */
package RalleTro;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/*
The MagentoOrderAction executes specific order actions.
 */
public class MagentoOrderAction extends RestQueryTask implements ActionInterface, ResultsListener {

    /**
     * Maps lower-cased action names to definitions holding the path template and the
     * comma-separated operations used for the access check.
     */
    private Hashtable actions;
    private Connection2 connection2;

    public MagentoOrderAction(){

        actions = new Hashtable();
    }

    @Override
    public void init(ActionContext context) throws ConnectorException {
        ActionParams params = context.getParams();
        ConfigUtils.copyParams(context.getConfig(), params, false);
        connection2 = (Connection2)context.getObject("connection");

        String url = params.get("Url");
        // One trailing "/" is dropped, as for the connection's other calls.
        if (ConfigUtils.endsWith(url, "/", false))
            url = url.substring(0, url.length() - 1);
        String action = context.getParams().get("ActionName");
        String id = context.getParams().get("Id");
        if(ConfigUtils.isEmpty(action) || ConfigUtils.isEmpty(id))
            throw ErrorFactory.create(393218, ErrorSource.SQL, "Both ActionName and ObjectId are required.");

        // Must run before the lookup below; repeated puts on each init overwrite the same keys.
        registerActions();

        // Makes the lookup case-insensitive, so "CancelOrder" finds "cancelorder".
        String actionKey = action.toLowerCase();
        if(!actions.containsKey(actionKey))
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "Action not supported");

        ActionDefinition actionDef = (ActionDefinition)actions.get(actionKey);
        String endpoint = actionDef.getPath();

        //Verify whether the action is supported
        if(ConfigUtils.isEmpty(endpoint)){
            throw ErrorFactory.create(327682, ErrorSource.DATA_SOURCE, "Action not supported");
        }

        // Checks access before any request is built, for example "update,upsert" for cancelorder.
        connection2.checkAccess(actionDef.getOperations(), action);
        //Merge base url to the endpoint and replace tokens; the id is encoded as one path segment
        String endpointUrl = url + "/rest" + ConfigUtils.replace(endpoint, "{id}", URLEncoder.encode(id, StandardCharsets.UTF_8).replace("+", "%20"));
        //Create Request
        HttpRequestBuilder requestBuilder  = new HttpRequestBuilder(params, connection2.getSettings());
        // The id is URL-encoded and "+" becomes "%20". A Url of "B/" with cancelorder and id "A 1"
        // gives "B/rest/V1/orders/A%201/cancel".
        requestBuilder.setUrl(endpointUrl);
        // The token is fetched with the base Url after its trailing "/" is dropped.
        requestBuilder.setAuthorization("Bearer " + fetchToken(context, params, url));
        RequestBody body = new RequestBody(requestBuilder);
        String requestPayload = new JsonMapper().serialize(body);
        //Create Rest Caller
        RestCaller restCaller = new RestCaller(context);
        restCaller.setListener(this);
        restCaller.send(requestPayload, "/json");
        context.getParams().setAccept("*");
        // Reached only when send returns without throwing; any exception leaves no row.
        context.setValue("Success", "true");
        context.addRow();
    }

    @Override
    public String loadQuery() {
        return null;
    }

    /**
     * Register the available actions and their respective paths.
     */
    private void registerActions() {

        // Each "{id}" token is replaced in init by the encoded Id.
        actions.put("cancelorder", new ActionDefinition("/V1/orders/{id}/cancel", "update,upsert"));
        actions.put("emailorder", new ActionDefinition("/V1/orders/{id}/emails", "insert"));
        actions.put("holdorder", new ActionDefinition("/V1/orders/{id}/hold", "update,upsert"));
        actions.put("unholdorder", new ActionDefinition("/V1/orders/{id}/unhold", "update,upsert"));
        actions.put("emailinvoice", new ActionDefinition("/V1/invoices/{id}/emails", "insert"));
        actions.put("voidinvoice", new ActionDefinition("/V1/invoices/{id}/void", "update,upsert"));
        actions.put("captureinvoice", new ActionDefinition("/V1/invoices/{id}/capture", "update,upsert"));
    }

    @Override
    public void execute(ActionContext actionContext) throws ConnectorException {
        return;
    }

    @Override
    public void handleResults(ArrayList<ActionParams> arrayList) throws ConnectorException {
        return;
    }
}
/* EOF */
