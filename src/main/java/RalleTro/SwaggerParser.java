/*
 * Fetches a Swagger 2 or OpenAPI JSON definition over HTTP and turns it into a SchemaRegistry of
 * info, schemes, tags, paths with their operations, parameters and responses, and schema
 * definitions. Registries are cached per URL in a static table, and the fetch and parse run under
 * a static lock with a second cache check, so concurrent callers for one URL share a single
 * result. Parsing is driven by events: onStartElement extends a key path, onValue matches that
 * path to fill whatever object is being built, and onEndElement files each finished object into
 * its parent on its closing brace, starts a fresh one and trims the path.
 */
package RalleTro;

import java.util.Hashtable;
import java.util.Vector;

public class SwaggerParser implements JsonEventHandler
{
	/**
	 * Shared by every instance and keyed by URL; nothing in this class removes entries, so a
	 * stored URL is not fetched again.
	 */
	private static final Hashtable<String, SchemaRegistry> cache = new Hashtable<String, SchemaRegistry>();
	/**
	 * Root of the schema definitions for Swagger 2; it switches to the OpenAPI components location
	 * when an "openapi" value is read, which affects only the paths compared after that.
	 */
	private String definitionsPath  = "//json//definitions";
	/**
	 * Serializes the fetch, parse and cache insertion across all instances.
	 */
	private static final Object lock = new Object();
	/**
	 * Filled during parseJson and replaced by its result in loadDefinition.
	 */
	private SchemaRegistry model = new SchemaRegistry();
	/**
	 * Key path of the element being read, with keys joined by "//", for example
	 * "//json//paths//pets//get//responses//200" for the path "/pets"; array items add an index
	 * segment.
	 */
	private String path = "";
	/**
	 * The last key opened that was neither empty nor a bracket; it is not cleared when an element
	 * ends, so it tells which field a value belongs to where the path alone cannot.
	 */
	private String lastKey = "";
	private String pathName = "";
	private String method = "";
	private String responseCode = "";
	/**
	 * Null until an OpenAPI content media type is opened for the current response.
	 */
	private String contentType;
	private String propertyName = "";
	private String definitionName = "";
	private JsonTokenizer parser = new JsonTokenizer();
	private Hashtable<String, TableDefinition> paths = new Hashtable<String, TableDefinition>();
	private Hashtable<String, ResponseDefinition> responses = new Hashtable<String, ResponseDefinition>();
	/**
	 * Shared by body-parameter schemas and by definitions; onEndElement hands the table to its
	 * owner and starts a new one.
	 */
	private Hashtable<String, SchemaField> properties = new Hashtable<String, SchemaField>();
	private Vector<ParameterDefinition> parameters = new Vector<ParameterDefinition>();
	private Vector<String> requiredNames = new Vector<String>();
	private Vector<Scheme> schemes = new Vector<Scheme>();
	private Vector<String> tags = new Vector<String>();
	private Hashtable<String, DefinitionSchema> definitions = new Hashtable<String, DefinitionSchema>();
	private Vector<TagObject> tagObjects = new Vector<TagObject>();
	/**
	 * Objects being built; onEndElement stores each one in its parent and replaces it with a new
	 * empty one.
	 */
	private TableDefinition pathItem = new TableDefinition();
	private ResponseDefinition response = new ResponseDefinition();
	private TagObject tag = new TagObject();
	private InfoDefinition info = new InfoDefinition();
	private OperationDefinition operation = new OperationDefinition();
	/**
	 * Response schema used while no response type has been read, that is while typeName is empty.
	 */
	private ValueField schema = new ValueField();
	/**
	 * The field of the body-schema property being read; a property with neither type nor $ref
	 * keeps this plain ValueField, as after each property.
	 */
	private SchemaField propertySchema = new ValueField();
	private Exception error = null;
	/**
	 * Either the typed response schema or the field of the definition property being read; it is
	 * null between definition properties and after each response.
	 */
	private PropertyDefinition currentSchema = null;
	/**
	 * Created when a parameter's "in" value is read; after each parameter it is replaced by a new
	 * PathParameter, not by null.
	 */
	private ParameterDefinition currentParameter = null;
	private DefinitionSchema currentDefinition = null;
	/**
	 * Empty until a response schema type is read; it decides between schema and currentSchema when
	 * the response is stored.
	 */
	private String typeName = "";
	/**
	 * Keeps a parameter name read before its "in" key, so the parameter created then still gets
	 * it.
	 */
	private String parameterName = "";
	/**
	 * Schema of the current body parameter, filled from that parameter's schema object.
	 */
	private TableSchema objectSchema = new TableSchema();
	/**
	 * Docs of the current tag, created on its first externalDocs value and dropped when the tag
	 * ends.
	 */
	private ExternalDocs externalDocs = null;
	/**
	 * Enum values of the current definition property, reset when that property ends.
	 */
	private Vector<String> enumValues = null;
	
	/**
	 * Runs the tokenizer with this object as handler: type "DATA" means data is the JSON text, and
	 * any other type means data is a file path.
	 */
	private SchemaRegistry parseJson(String data, String type) throws ConnectorException
	{
		parser.setHandler(this);
		parser.setValidate(false);
		parser.setLenient(true);
		if (type.equals("DATA"))
			parser.setInputData(data);
		else
			parser.setInputFile(data);
		// These settings are fixed, because the callbacks below expect bracket names and stack
		// indexes from the parser.
		parser.config("CacheContent=False");
		parser.config("TrackNameStackIndexes=True");
		parser.config("FireEndElementBeforeStackUpdate=True");
		parser.config("FireEventsOnBrackets=True");
		parser.parse();
		// A stored error is rethrown, wrapped in a ConnectorException unless it already is one.
		if (error != null)
		{
			if (error instanceof ConnectorException)
				throw (ConnectorException)error;
			else
				throw new ConnectorException("Json", ConfigUtils.getErrorMessage(error));
		}
		// The collections gathered by the callbacks are attached to the model only after parsing
		// ends.
		model.setInfo(info);
		model.setSchemes(schemes);
		model.setTags(tagObjects);
		model.setPaths(paths);
		model.setDefinitions(definitions);
		
		return model;
	}
	
	/**
	 * Without an auth code, the request uses the "authorization" value from params.
	 */
	public SchemaRegistry loadDefinition(ActionParams params, String url, ResponseCallback rc) throws ConnectorException
	{
		return loadDefinition(params, url, null, rc);
	}
	
	public SchemaRegistry loadDefinition(ActionParams params, String url, String authCode, ResponseCallback rc) throws ConnectorException
	{
		// Unlocked fast path; each Hashtable call is itself synchronized.
		if (cache.containsKey(url))
		{
			return cache.get(url);
		}
		else
		{
			synchronized (lock)
			{
				// Checked again under the lock, since another thread may have stored this URL
				// while this one waited.
				if (cache.containsKey(url))
				{
					return cache.get(url);
				}
				
				HttpRequest request = new HttpRequest(params, rc);
				
				// A non-empty auth code is sent as a bearer header in place of the configured
				// authorization.
				if (!ConfigUtils.isEmpty(authCode))
					request.addHeader("Authorization=Bearer " + authCode);
				else
					request.setAuthorization(params.getValue("authorization"));
				
				request.setUrl(url);
	
				RequestSession session = new RequestSession(request);
				
				try
				{
					HttpClient client = new HttpClient();
					String data = client.fetch(session);
					// If fetching or parsing throws, nothing is cached and the session is still
					// closed, so a later call tries again.
					model = parseJson(data, "DATA");
					cache.put(url, model);
				}
				finally
				{
					session.close();
				}
				
				return model;
			}
		}
		
	}
	
	@Override
	public void onBegin()
	{
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onMessage(int level, String token)
	{
	}

	@Override
	public void onStartElement(String name)
	{
		// Empty names and bare brackets never change lastKey or the current path/definition
		// names. An opening bracket inside an array only appends its index segment, e.g. "//[2]".
		if(name.equals("") || name.equals("[") || name.equals("{"))
		{
			if (name.equals("[") || name.equals("{"))
			{
				// The enclosing stack entry decides whether this bracket is an array item, and its
				// stack index then names the segment.
				int level = parser.getDepth() - 1;
				if (isInArray(level))
				{
					int idx = parser.getStackIndex(level - 1);
					name = "[" + idx + "]";
					path += "//" + name;
				}
				
			}
			
			return;
		}
		
		// Bracket names returned above, so lastKey always holds a real key name.
		lastKey = name;

		// These checks look at the parent path, so they must run before the key is appended below.
		// A key under paths is a path name, a key under that is an HTTP method, and a key under
		// responses is a response code.
		if (path.equals("//json//paths"))
		{
			pathName = name; 
		}
		else if (path.equals("//json//paths/" + pathName))
		{
			method = name;
		}
		else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses"))
		{
			responseCode = name;
			// Reset so that a response without a content section keeps the Swagger 2 handling.
			contentType = null;
		}
		else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//content"))
		{
			contentType = name;
		}
		else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters") && path.endsWith("schema//properties"))
		{
			propertyName = name;
		}
		else if (path.equals(definitionsPath + "//" + definitionName + "//properties") || (path.startsWith(definitionsPath + "//" + definitionName + "//allOf//[") && path.endsWith("//properties")))
		{
			propertyName = name;
		}
		else if (path.equals(definitionsPath))
		{
			definitionName = name;
			currentDefinition = new TableSchema();
			((TableSchema)currentDefinition).setType("object");
		}

		// A key such as "/pets" gets a single slash, so the path becomes "//json//paths//pets",
		// which equals "//json//paths/" + pathName in the checks above.
		if (name.startsWith("/"))
			path += "/" + name;
		else
			path += "//" + name;
		
		// A definition property starts as a plain ValueField, which is kept if only a $ref follows
		// and replaced when its type is read.
		if ((path.equals(definitionsPath + "//" + definitionName + "//properties//" + propertyName)) || (path.startsWith(definitionsPath + "//" + definitionName + "//allOf//[") && path.endsWith("//properties//" + propertyName)))
		{
			currentSchema = new ValueField();
		}
	}

	/**
	 * True when the stack entry below the given level is an opening "["; levels below 1 have no
	 * such entry.
	 */
	private boolean isInArray(int level)
	{
		if (level < 1)
			return false;
		
		String marker = parser.getStackName(level - 1);
		return marker.equals("[");
		
	}

	@Override
	public void onValue(String value)
	{
		// Quotes are stripped once here, and the later stripQuotes calls act on text that is
		// already stripped.
		String trimmedValue = ConfigUtils.stripQuotes(value, true);
		// prefix is the current definition and altPrefix is its allOf element [1], where type,
		// description, required and properties are also read; the definition's own reference may
		// come from allOf element [0].
		String prefix = definitionsPath + "//" + definitionName;
		String altPrefix = prefix + "//allOf//[1]";
		
        if (path.equals("//json//swagger"))
        {
        	model.setVersion(ConfigUtils.stripQuotes(trimmedValue, true));
        }
        else if (path.equals("//json//openapi"))
        {
        	// An "openapi" value marks the model as OpenAPI and moves the definitions root.
        	model.setVersion(ConfigUtils.stripQuotes(trimmedValue, true));
        	model.setOpenApi(true);
        	definitionsPath  = "//json//components//schemas";
        }
        else if (path.equals("//json//host"))
        {
        	model.setHost(ConfigUtils.stripQuotes(trimmedValue, true));
        }
        else if (path.equals("//json//basePath"))
        {
        	model.setBasePath(ConfigUtils.stripQuotes(trimmedValue, true));
        }
        else if (path.equals("//json//schemes"))
        {
        	// Each value of the schemes array adds one scheme.
        	schemes.add(Scheme.parse(trimmedValue));
        }
        else if (path.equals("//json//info//version"))
        {
        	info.setVersion(trimmedValue);
        }
        else if (path.equals("//json//info//title"))
        {
        	info.setTitle(trimmedValue);
        }
        else if (path.equals("//json//info//description"))
        {
        	info.setDescription(trimmedValue);
        }
        else if (path.equals("//json//info//termsOfService"))
        {
        	info.setTermsOfService(trimmedValue);
        }
        else if (path.startsWith("//json//tags"))
        {
        	// Tag fields and their externalDocs are told apart by lastKey, since both use keys
        	// like "description".
        	if (path.indexOf("externalDocs") > 0)
        	{
        		if (externalDocs == null)
            	{
        			externalDocs = new ExternalDocs();
        			tag.setExternalDocs(externalDocs);
            	}
        		
        		if (lastKey.equals("description"))
        		{
        			externalDocs.setDescription(trimmedValue);
        		}
        		else if (lastKey.equals("url"))
        		{
        			externalDocs.setUrl(trimmedValue);
        		}
        	}
        	else
        	{
	            if (lastKey.equals("name"))
	            {
	            	tag.setName(trimmedValue);
	            }
	            else if (lastKey.equals("description"))
	            {
	            	tag.setDescription(trimmedValue);
	            }
        	}
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//tags"))
        {
        	// Operation-level tag names, attached to the operation when its method ends.
        	tags.add(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//operationId"))
        {
        	operation.setOperationId(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//description"))
        {
        	operation.setDescription(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//description"))
        {
        	response.setDescription(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//$ref"))
        {
        	// Swagger 2 puts the response schema directly under the code; the OpenAPI form,
        	// checked next, puts it under content and a media type.
        	schema.setReference(trimmedValue, model.isOpenApi());
        }
        else if (contentType != null && path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//content//" + contentType + "//schema//$ref"))
        {
        	schema.setReference(trimmedValue, model.isOpenApi());
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//type") ||
        		(contentType != null && path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//content//" + contentType + "//schema//type")))
        {
        	typeName = trimmedValue;
        	// Any type not listed here falls back to StringField, so currentSchema is never null
        	// after this branch. An array response keeps the items already read.
        	if (typeName.equals("boolean"))
        		currentSchema = new BooleanField();
        	else if (typeName.equals("array"))
        		currentSchema = currentSchema instanceof ObjectField ? currentSchema : new ObjectField();
        	else if (typeName.equals("integer"))
        		currentSchema = new IntegerValueField();
        	else if (typeName.equals("string"))
        		currentSchema = new StringField();
        	else if (typeName.equals("date"))
        		currentSchema = new DateField();
        	else if (typeName.equals("date-time"))
        		currentSchema = new DateTimeField();
        	else
        		currentSchema = new StringField();

        	// The raw type string is stored, so a type mapped to StringField still keeps its own
        	// name.
        	currentSchema.setType(trimmedValue);
        	// A description read before the type was kept in schema.
        	currentSchema.setDescription(schema.getDescription());
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//additionalProperties//type"))
        {
        	(typeName.equals("") ? schema : currentSchema).setType(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//additionalProperties//format"))
        {
        	(typeName.equals("") ? schema : currentSchema).setFormat(trimmedValue);
        }
        else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//properties") && path.endsWith("$ref"))
        {
        	// A $ref anywhere within the response schema's properties is set on schema, so the
        	// last one read wins.
        	schema.setReference(trimmedValue, model.isOpenApi());
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//description"))
        {
        	// Before any type, or without one, the description goes to schema, the field used then.
        	(typeName.equals("") ? schema : currentSchema).setDescription(trimmedValue);
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//schema//items//$ref") || 
        		(contentType != null && path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//content//" + contentType + "//schema//items//$ref")))
        {
        	// Items read before the "array" type start the array field that type then keeps.
        	if (!(currentSchema instanceof ObjectField))
        		currentSchema = new ObjectField();
        	// The item holds only the reference; the referenced definition is not resolved here.
        	ValueField itemField = new ValueField();
        	itemField.setReference(trimmedValue, model.isOpenApi());
        	((ObjectField)currentSchema).setItems(itemField);
        }
        else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters") && lastKey.equals("name"))
        {
        	// The name is kept in parameterName and also set on any current parameter, so it
        	// reaches the parameter whether it comes before or after "in"; for
        	// {"name":"id","in":"path"}, "id" is held, then "in" creates a PathParameter, names it
        	// "id" and clears the holder.
        	parameterName = trimmedValue;
        	if (currentParameter != null)
        	{
        		currentParameter.setName(parameterName);
        	}
        }
        else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters"))
        {
        	if (lastKey.equals("in"))
        	{
        		// Locations other than path, body and formData become query parameters.
        		if (trimmedValue.equals("path"))
        			currentParameter = new PathParameter();
        		else if (trimmedValue.equals("body"))
        			currentParameter = new BodyParameter();
        		else if (trimmedValue.equals("formData"))
        			currentParameter = new FormParameter();
        		else
        			currentParameter = new QueryParameter();
        		
        		currentParameter.setName(parameterName);
        		parameterName = "";
        	}
        	
        	// For path and query parameters, type, required and description are chosen by key.
        	if (currentParameter instanceof PathParameter)
        	{
        		if (lastKey.equals("type"))
        		{
        			((PathParameter)currentParameter).setType(trimmedValue);
        		}
        		else if (lastKey.equals("required"))
        		{
        			currentParameter.setRequired(ConfigUtils.toBoolean(trimmedValue, false));
        		}
        		else if (lastKey.equals("description"))
        		{
        			currentParameter.setDescription(trimmedValue);
        		}
        	}
        	else if (currentParameter instanceof QueryParameter)
        	{
        		if (lastKey.equals("type"))
        			((QueryParameter)currentParameter).setType(trimmedValue);
        		else if (lastKey.equals("required"))
        			currentParameter.setRequired(ConfigUtils.toBoolean(trimmedValue, false));
        		else if (lastKey.equals("description"))
        			currentParameter.setDescription(trimmedValue);
        	}
        	else if (currentParameter instanceof BodyParameter)
        	{
        		// A "required" key on the parameter itself is a boolean flag, while the values of
        		// its schema's required array are property names collected for objectSchema.
        		if (lastKey.equals("description"))
        			currentParameter.setDescription(trimmedValue);
        		else if (lastKey.equals("required") && !path.endsWith("schema//required"))
        			currentParameter.setRequired(ConfigUtils.toBoolean(trimmedValue, false));
        		else if (path.endsWith("schema//required"))
        			requiredNames.add(trimmedValue);
        		else if (path.endsWith("schema//type"))
        			objectSchema.setType(trimmedValue);
        		else if (path.endsWith("schema//$ref"))
        			objectSchema.setReference(trimmedValue, model.isOpenApi());
        		else if (path.endsWith("schema//properties//" + propertyName + "//$ref"))
        		{
        			// A property's $ref makes a ValueField, and any type makes a StringField
        			// holding that type string.
        			propertySchema = new ValueField();
        			((ValueField)propertySchema).setReference(trimmedValue, model.isOpenApi());
        		}
        		else if (path.endsWith("schema//properties//" + propertyName + "//type"))
        		{
        			propertySchema = new StringField();
        			((StringField)propertySchema).setType(trimmedValue);
        		}
        	}
        }
        else if (path.equals(prefix + "//type") || path.equals(altPrefix + "//type"))
        {
        	// Only "array" replaces the object schema started for this definition; any other type
        	// leaves that schema as it is.
        	if (trimmedValue.equals("array"))
        	{
        		currentDefinition = new ArrayDefinition();
        		((ArrayDefinition)currentDefinition).setType(trimmedValue);
        	}
        }
        else if (path.equals(prefix + "//description") || path.equals(altPrefix + "//description"))
        {
        	if (currentDefinition instanceof ArrayDefinition)
        	{
        		((ArrayDefinition)currentDefinition).setDescription(trimmedValue);
        	}
        	else if (currentDefinition instanceof TableSchema)
        	{
        		((TableSchema)currentDefinition).setDescription(trimmedValue);
        	}
        }
        else if (path.equals(prefix + "//required") || path.equals(altPrefix + "//required"))
        {
        	// Collected until the definition ends, then set on it if it is an object schema.
        	requiredNames.add(trimmedValue);
        }
        else if (path.equals(prefix + "//$ref") || path.equals(prefix + "//allOf//[0]//$ref"))
        {
        	// currentDefinition was created when the definition key opened, so it can be set here.
        	currentDefinition.setReference(trimmedValue, model.isOpenApi());
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//$ref") || path.equals(altPrefix + "//properties//" + propertyName + "//$ref"))
        {
        	// Only MapField and ValueField take a reference; other field types ignore it.
        	if (currentSchema instanceof MapField)
    			((MapField)currentSchema).setReference(trimmedValue, model.isOpenApi());
    		else if (currentSchema instanceof ValueField)
    			((ValueField)currentSchema).setReference(trimmedValue, model.isOpenApi());
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//type") || path.equals(altPrefix + "//properties//" + propertyName + "//type"))
        {
        	// A "null" type leaves the field untouched.
        	if (ConfigUtils.equalsIgnoreCase(trimmedValue, "null")) 
        	{
        		return;
        	}
        	else
        	{
	        	// Unlisted types keep the existing field object and only update its type string.
	        	// Format values read earlier are carried into the new field, and an array keeps the
	        	// items already read.
	        	if (trimmedValue.equals("string"))
	        		currentSchema = new StringField(currentSchema.getFormat());
	        	else if (trimmedValue.equals("integer"))
	        		currentSchema = new IntegerField(currentSchema.getFormat());
	        	else if (trimmedValue.equals("array"))
	        		currentSchema = currentSchema instanceof ObjectField ? currentSchema : new ObjectField();
	        	else if (trimmedValue.equals("number"))
	        		currentSchema = new NumberField(currentSchema.getFormat());
	        	else if (trimmedValue.equals("boolean"))
	        		currentSchema = new BooleanField();
	        	else if (trimmedValue.equals("float"))
	        		currentSchema = new FloatField();
	        	else if (trimmedValue.equals("date"))
	        		currentSchema = new DateField(currentSchema.getFormat());
	        	else if (trimmedValue.equals("datetime"))
	        		currentSchema = new DateTimeField(currentSchema.getFormat());
	        	else if (trimmedValue.equals("object"))
	        		currentSchema = new MapField();
	        	
	        	currentSchema.setType(trimmedValue);
        	}
        	
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//description") || path.equals(altPrefix + "//properties//" + propertyName + "//description"))
        {
        	currentSchema.setDescription(trimmedValue);
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//format") || path.equals(altPrefix + "//properties//" + propertyName + "//format"))
        {
        	// Stored on the field, and carried into a typed field if the type comes later.
        	currentSchema.setFormat(trimmedValue);
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//enum") || path.equals(altPrefix + "//properties//" + propertyName + "//enum"))
        {
        	// There is one list per property; each value is appended to it and the list is set
        	// again on a StringField.
        	if (enumValues == null)
        		enumValues = new Vector<String>();
        	
    		enumValues.add(trimmedValue);
        	if (currentSchema instanceof StringField)
    		{
            	((StringField)currentSchema).setEnumValues(enumValues);
    		}
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//items//type") || path.equals(altPrefix + "//properties//" + propertyName + "//items//type"))
        {
        	// An array property's item type is stored as its format.
        	currentSchema.setFormat(trimmedValue);
        }
        else if (path.equals(prefix + "//properties//" + propertyName + "//items//$ref") || path.equals(altPrefix + "//properties//" + propertyName + "//items//$ref"))
        {
        	// Items read before the "array" type start the array field that type then keeps.
        	if (!(currentSchema instanceof ObjectField))
        		currentSchema = new ObjectField();
        	// The format "object" marks an array whose items are references.
        	currentSchema.setFormat("object");
        	ValueField itemField = new ValueField();
        	itemField.setReference(trimmedValue, model.isOpenApi());
        	((ObjectField)currentSchema).setItems(itemField);
        }
        else if (path.equals(prefix + "//items//$ref") || path.equals(altPrefix + "//items//$ref"))
        {
        	// Definition-level items need an ArrayDefinition, so the definition's "array" type
        	// must come first, or else the cast fails.
        	ValueField itemField = new ValueField();
        	itemField.setReference(trimmedValue, model.isOpenApi());
        	((ArrayDefinition)currentDefinition).setItems(itemField);
        }
	}

	@Override
	public void onEndElement(String name)
	{
		// Empty names change nothing, not even the path. The checks below run while path still
		// ends with the closing element's own segment, and path is trimmed only at the end.
		if(name.equals("")) 
			return;
		
        // On a tag object's closing brace the path ends with its array index, such as
        // "//json//tags//[0]"; an externalDocs brace is excluded so the tag is not stored early.
        if (path.startsWith("//json//tags") && !path.endsWith("externalDocs") && name.equals("}"))
        {
        	//contains all the tags in file so add this one to array
        	tagObjects.add(tag);
        	tag = new TagObject();
        	if (externalDocs != null)
        		externalDocs = null;
        }
		else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters") && path.endsWith("schema//properties//" + propertyName) && name.equals("}"))
		{
			// End of one body-schema property: its field is stored and a plain ValueField is
			// started for the next one.
			properties.put(propertyName, propertySchema);
			propertyName = "";
			propertySchema = new ValueField();
		}
		else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters") && path.endsWith("schema") && name.equals("}"))
		{
			// End of a parameter's schema: the required names and properties move to objectSchema,
			// and fresh collections are started for the next owner.
			objectSchema.setRequired(requiredNames);
			objectSchema.setProperties(properties);
			requiredNames = new Vector<String>();
			properties = new Hashtable<String, SchemaField>();
		}
        else if (path.startsWith("//json//paths/" + pathName + "//" + method + "//parameters//[") && path.endsWith("]") && name.equals("}"))
        {
        	// End of one parameter object, whose path ends with its index; a body parameter takes
        	// objectSchema, and a PathParameter placeholder replaces the stored parameter.
        	if (currentParameter instanceof BodyParameter)
        	{
        		((BodyParameter)currentParameter).setSchema(objectSchema);
        		objectSchema = new TableSchema();
        	}
        	
        	parameters.add(currentParameter);
        	currentParameter = new PathParameter();
        }
        else if (contentType != null && path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode + "//content//" + contentType) && name.equals("}"))
        {
        	// End of an OpenAPI media type: typeName chooses its schema and is then cleared for
        	// the next media type.
        	response.setContentSchema(contentType, typeName.equals("") ? schema : currentSchema);
        	typeName = "";
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method + "//responses//" + responseCode) && name.equals("}"))
        {
        	// End of a response: only a response without content sets a plain schema, and the
        	// schema state is then reset for the next code.
        	if (contentType == null)
        	{
        		response.setSchema(typeName.equals("") ? schema : currentSchema);
        	}
        	
        	responses.put(responseCode, response);
        	typeName = "";
        	response = new ResponseDefinition();
        	schema = new ValueField();
        	currentSchema = null;
        }
        else if (path.equals("//json//paths/" + pathName + "//" + method) && name.equals("}"))
        {
        	// End of an operation. Methods other than get, post, put, delete and patch build an
        	// operation that is never attached, yet the per-operation collections are still reset.
        	operation.setTags(tags);
        	operation.setResponses(responses);
        	operation.setParameters(parameters);
        	operation.setMethod(method);
        	
        	if (method.equals("get"))
        		pathItem.setGet(operation);
        	else if (method.equals("post"))
        		pathItem.setPost(operation);
        	else if (method.equals("put"))
        		pathItem.setPut(operation);
        	else if (method.equals("delete"))
        		pathItem.setDelete(operation);
        	else if (method.equals("patch"))
        		pathItem.setPatch(operation);
        	
        	tags = new Vector<String>();
        	responses = new Hashtable<String, ResponseDefinition>();
        	parameters = new Vector<ParameterDefinition>();
        	operation = new OperationDefinition();
        }
        else if (path.equals("//json//paths/" + pathName) && name.equals("}"))
        {
        	// End of a path item, stored under its path name.
        	paths.put(pathName, pathItem);
        	pathItem = new TableDefinition();
        }
        else if ((path.equals(definitionsPath + "//" + definitionName + "//properties//" + propertyName)) || 
        		(path.startsWith(definitionsPath + "//" + definitionName + "//allOf//[") && path.endsWith("//properties//" + propertyName)))
        {
        	// Only a closing brace with a field in progress ends the property, and a ValueField
        	// without a reference is dropped.
        	if (currentSchema != null && name.equals("}"))
        	{
        		if (currentSchema instanceof ValueField) 
        		{
        			ValueField temp = (ValueField)currentSchema;
        			if (temp.getReference() != null)
        				properties.put(propertyName, currentSchema);
        			//else - no definition of referred object to be included in the result set
        		}
        		else
        		{
        			properties.put(propertyName, currentSchema);
        		}
        		
        		propertyName = "";
        		enumValues = null;
        		currentSchema = null;
        	}
        }
        else if (path.equals(definitionsPath + "//" + definitionName) && name.equals("}"))
        {
        	// End of a definition: an object schema takes the required names and properties, an
        	// array definition does not, and both collections are reset either way.
        	if (currentDefinition instanceof TableSchema)
        	{
        		((TableSchema)currentDefinition).setRequired(requiredNames);
        		((TableSchema)currentDefinition).setProperties(properties);
        	}
        	definitions.put(definitionName, currentDefinition);
        	requiredNames = new Vector<String>();
        	properties = new Hashtable<String, SchemaField>();
        	currentDefinition = null;
        }
        
		// Closing brackets remove a segment only inside an array, where onStartElement added an
		// index, while other names remove their own key; "}" of parameter [2] turns
		// "...//parameters//[2]" into "...//parameters", and the later end of "parameters" removes
		// that too.
		if (path.length() > 0 && path.lastIndexOf("//") > -1)
		{
			if (name.equals("]") || name.equals("}"))
			{
				if (isInArray(parser.getDepth() - 1))
					path = path.substring(0, path.lastIndexOf("//")); //remove  possible index
			}
			else
				path = path.substring(0, path.lastIndexOf("//"));
		}
	}

	@Override
	public void onWhitespace(String text)
	{
	}

	@Override
	public void onSkipped(String text)
	{
	}

}
