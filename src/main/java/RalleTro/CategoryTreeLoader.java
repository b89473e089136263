/*
 * Runs a paged REST query for one table and writes the records it gets back as connector rows.
 * execute builds the page size, the start or resume URL and the repeat-element XPath, then calls
 * the connector with this object as result listener. writeResult turns each received record into
 * rows: productcategories records are walked recursively through nested children_data_ keys by
 * collectChildren, which writes one row per category through writeCategory. Count queries write a
 * count value instead. attributeCodes, rows and the two flags are set in execute and read by
 * writeResult and copyAttribute, so execute must run first.
 */
package RalleTro;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Consulta paginada de registros.
 */
public class CategoryTreeLoader extends RestQueryTask
implements ActionInterface, ResultListener
{
  /**
   * Filled per column by ConfigParser.collectAttribute from OTHER:INTERNALNAME; copyAttribute
   * reads each key as a record field code and its value as the field to write, following chains
   * where a value is itself a key.
   */
  private Hashtable attributeCodes = new Hashtable();
  private Boolean countQuery = false;
  /**
   * Stays "0" unless a resume value from rows@next replaces it.
   */
  private String resultsSoFar = "0";
  private int resultCount = 0;
   private int maxRows;
  private int pageLimit = 100;
  private boolean isCategoryEntity = false;
  /**
   * Holds values found by required lookups in copyAttribute for the current record; writeResult
   * clears it after each record.
   */
  private Hashtable visitedIds = new Hashtable();
   /**
    * Incremented for each category node found by collectChildren; count queries on categories
    * report it as count.
    */
   private int childCount = 0;


   @Override

  /**
   * Listar con paginado.
   */
  public void execute(final ActionContext context) throws
    ConnectorException
  {
    // Inicialización de contexto.
    this.init(context);

    // A value of 0 or less is treated as no row limit by the page size choice below.
    this.maxRows = this.query.getMaxRows();

    this.tableInfo =
      ConfigParser.loadTableConfig(this.connector, this.tableName, true);

    this.statement.setTableConfig(this.tableInfo);

    // Max number of records to return.
    this.pageLimit = (this.maxRows > 0 && this.maxRows < this.pageSize) ?
      this.maxRows : this.pageSize;
    // Example: maxRows 25 with pageSize 100 gives pages of 25; maxRows 0 or 500 gives pageSize.
    this.statement.setPageSize(this.pageLimit);

    // Inicializar qué página obtenemos.
    String url = this.statement.buildQuery();

    // Caso de continuación de paginado.
    if (!ConfigUtils.isEmpty(this.connector.getValue("rows@next")))
    {
      // rows@next holds "url|count", for example "nextUrl|200" resumes at nextUrl with resultCount
      // 200.
      final String[] next_info = ConfigUtils.split(this.connector.getValue(
            "rows@next"), "|");
      url = next_info[0];
      this.resultsSoFar = next_info[1];
      this.resultCount =
        ConfigUtils.toInt(this.resultsSoFar, 0);
    }

    String repeatElementXPath = "";

    // An explicit OTHER:SELECTXPATH overrides the derived path.
    if (!ConfigUtils.isEmpty(this.tableInfo.getAttribute("OTHER:SELECTXPATH")))
    {
      repeatElementXPath =
      this.tableInfo.getAttribute("OTHER:SELECTXPATH");
    }
    else
    {
      // Since && binds tighter than ||, comment tables always use /json/items/, as do
      // non-filterable tables not listed as ignored.
      if (!this.statement.isFilterable() &&
      !this.getIgnoredTables().containsKey(this.tableName.toLowerCase()) ||
         this.getCommentFields().containsKey(this.tableName.toLowerCase()))
      {
        repeatElementXPath = "/json/items/";
      }
      else
      {
        repeatElementXPath = "/json/";
      }
    }

    // Both flags must be set before connector.execute, because writeResult reads them for every
    // record.
    this.countQuery = this.statement.getCountOnly();
    this.isCategoryEntity =
    ConfigUtils.equalsIgnoreCase(this.tableName, "productcategories");

    for (final ColumnInfo column :
       this.metadata.getColumns())
    {
      ConfigParser.collectAttribute("OTHER:INTERNALNAME",
        this.attributeCodes, column);
      ConfigParser.addAggregate(column, this.request,
          "OTHER:AGGREGATENAME",
          "aggregatepath#",
        "aggregatename#",
        repeatElementXPath);
    }

    // Columns marked other:mirror that have a value in the query's table become fixed name/value
    // pairs, which writeResult copies onto every record.
    this.addMappedValues(this.metadata, this.query, "other:mirror", this.rows);

    // Set the request parameters
    this.request.set("url", url);
    this.request.set("limit",
      ConfigUtils.intToString(this.maxRows));
    this.request.set("resultsSoFar", this.resultsSoFar);
    this.request.set("isCountQuery",
      ConfigUtils.boolToString(this.countQuery));
    this.request.set("requesttype",
      "GET");
    this.request.set("repeatElementXPath",
      repeatElementXPath);

    // Execute the REST request
    final int rowsBefore = this.connector.getRows().size();
    this.connector.execute(new PagedQueryHandler(), this.request, this);

    // A COUNT gives one row even when the store finds nothing.
    if (this.countQuery && this.connector.getRows().size() == rowsBefore)
    {
      this.connector.setValue("count", "0");
      this.connector.addRow();
    }
  }


   /**
    * Adds one {name, value} pair per column that both carries the given attribute and has a
    * non-empty value in the node's table.
    */
   private void addMappedValues(final TableMetadata source, final QueryNode
    node, final String attributeName, final Vector<String[]> values)
  {
     for (final ColumnInfo column :
       source.getColumns())
    {
      final String value =
      ConfigParser.findValue(node.getTable(), column.getName())
      ;

      if (!ConfigUtils.isEmpty(column.getAttribute(attributeName)) &&
      !ConfigUtils.isEmpty(value))
      {
        values.add(new String[]
          {
            column.getName(), value
          });
      }
    }
  }


   /**
    * Table names are matched in lower case; only the keys matter, the values are empty.
    */
   protected Hashtable<String, String> getCommentFields()
  {
     final Hashtable<String, String> tables =
    new Hashtable();
    tables.put("salesinvoicecomments", "");
    tables.put("salesshipmentcomments", "");
    tables.put("salescreditmemocomments", "");
    tables.put("ordercomments",
      "");

    return tables;
  }


   @Override

  /**
   * Recibe un registro de la respuesta y escribe sus valores.
   */
  public void writeResult(final ActionParams
  row) throws ConnectorException
  {
    // Category counts come from walking the tree; other tables take the total from the
    // __totalCount__ field.
    if (this.countQuery)
    {
      if (this.isCategoryEntity)
      {
        // The walk starts at the top-level parent_id keys with an empty prefix and level 0, with a
        // fresh sibling table per record.
        this.collectChildren(row, "parent_id",
          "", 0,
          new Hashtable<Integer, Integer>());
        this.connector.setValue("count",
          ConfigUtils.intToString(this.childCount));
      }
      else
      {
        this.connector.setValue("count",
          row.getValue("__totalCount__"));
      }
    }
    else
    {
      if (this.isCategoryEntity)
      {
        this.collectChildren(row, "parent_id",
          "",
          0, new Hashtable<Integer, Integer>());

        // Returning skips the final addRow, since writeCategory already added one row per
        // category.
        return;
      }

      for (int x = 0; x < this.rows.size(); x++)
      {
        row.set(this.rows.get(x)[0], this.rows.get(x)[1]);
      }

      final Enumeration attrCodes = this.attributeCodes.keys();

      while (attrCodes.hasMoreElements())
      {
        // Passing false makes copyAttribute write into the record rather than only collect the
        // value.
        this.copyAttribute(((String) attrCodes.nextElement()).toLowerCase(),
          row, false, this.visitedIds);
      }

      // Cleared so that values fetched for one record do not carry into the next.
      this.visitedIds.clear();

      // Handle dynamic custom_attributes
      final String attrCodeKey = "custom_attributes_attribute_code";
      // The first custom attribute has no index; later ones are custom_attributes_1_...,
      // custom_attributes_2_..., and the loop stops at the first missing code.
      final String attrCode = row.getValue(attrCodeKey);

      if (!ConfigUtils.isEmpty(attrCode))
      {
        String valueKey = "custom_attributes_value";
        String value = row.getValue(valueKey);
        this.connector.setValue(attrCode, value);

        boolean done = false;
        for (int i = 1; !done; i++)
        {
          final String code =
          row.getValue("custom_attributes_" + i +
              "_attribute_code");

          if (ConfigUtils.isEmpty(code)) {
            done = true;
            break;
          }

          try
          {
            valueKey = "custom_attributes_" + i +
              "_value";
            value = row.getValue(valueKey);
          }
          catch (final ConnectorException e)
          {
            value = "";
             final String error =
            ConfigUtils.getErrorMessage(e);

            // When a key has several values they are joined with ", ", for example red and blue
            // give "red, blue"; any other error is rethrown.
            if (error.startsWith(
                    "More than one value is available for the attribute"))
            {
               final int size =
              row.count(valueKey);

              for (int y = 0; y < size; y++)
              {
                if (value.length() == 0)
                {
                  value = value + row.get(valueKey, y);
                }
                else
                {
                  value = value + ", " +
                    row.get(valueKey, y);
                }
              }
            }
            else
            {
              throw e;
            }
          }
          finally
          {
            // Runs even when the error is rethrown, and then sets the code to an empty value.
            this.connector.setValue(code, value);
          }
        }
      }
    }

    this.connector.addRow();
  }


   /**
    * Takes the record's first value for attrCode, falling back to the connector's current value;
    * when the target field is itself a key, it recurses with isRequired true, which only stores
    * that value in fetchedValues, and a stored value for attrCode wins over the record's own when
    * writing.
    */
   private void copyAttribute(final String attrCode, final ActionParams
    row, final boolean isRequired, final Hashtable
    fetchedValues) throws ConnectorException
  {
     String value =
    row.get(attrCode, 0);

    // The all-zero date is treated like an empty value.
    if (ConfigUtils.isEmpty(value) ||
    ConfigUtils.equalsIgnoreCase(value, "0000-00-00 00:00:00"))
    {
      value = this.connector.getValue(attrCode);
    }

    if (value != null)
    {
      final String field =
      (String) this.attributeCodes.get(attrCode);

      if (this.attributeCodes.containsKey(field.toLowerCase()))
      {
        this.copyAttribute(field.toLowerCase(), row, true, fetchedValues);
      }

      if (isRequired)
      {
        fetchedValues.put(attrCode, value);
      }
      else
      {
        if (fetchedValues.containsKey(attrCode))
        {
          row.set(field, (String) fetchedValues.get(attrCode));
        }
        else
        {
          row.set(field, value);
        }
      }
    }
  }


   // Recorre los nodos de un nivel y luego desciende a sus "children_data_".
   private void collectChildren(final ActionParams row,
    final String label,
    final String parentKey, final Integer level,
    final Hashtable<Integer, Integer> siblingCounts) throws ConnectorException
  {
     // Keys grow as parentKey + [n_] + label, for example parent_id, 1_parent_id, 2_parent_id,
     // until one is empty; cnt ends as the number found.
     String key =
    parentKey + label;
     int cnt = 0;
     String prefix;

    while (!ConfigUtils.isEmpty(row.getValue(key)))
    {
      this.childCount++;

      if (!this.countQuery)
      {
        this.writeCategory(row, key);
      }

      cnt++;
      prefix = cnt + "_";
      key = parentKey + prefix + label;
    }

    final Integer pos =
    Integer.valueOf(level.intValue() + 1);
    siblingCounts.put(pos, Integer.valueOf(cnt));

    // Each sibling i is then searched under parentKey + (i_ or nothing) + children_data_, for
    // example children_data_parent_id and 1_children_data_parent_id; recursion stops when a prefix
    // has no parent_id.
    for (int i = 0; i < siblingCounts.get(pos).intValue(); i++)
    {
      final String childPrefix = i == 0 ? "" : i + "_";
      this.collectChildren(row, label, parentKey + childPrefix +
        "children_data_",
        pos, siblingCounts);
    }
  }


   /**
    * Each column is read by putting the field name in place of parent_id in the key, for example
    * 1_children_data_parent_id becomes 1_children_data_name.
    */
   private void writeCategory(final ActionParams
  row, final String parentKey) throws ConnectorException
  {
    this.connector.setValue("ParentId",
      row.getValue(parentKey));
    this.connector.setValue(
        "IsActive", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "is_active")));
    this.connector.setValue("Level",
      row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "level")));
    this.connector.setValue(
        "Name", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "name")));
    this.connector.setValue(
        "Id", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "id")));
    this.connector.setValue(
        "ProductCount", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "product_count")));
    this.connector.setValue(
        "Position", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "position")));
    this.connector.setValue(
        "CreatedAt", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "created_at")));
    this.connector.setValue(
        "UpdatedAt", row.getValue(ConfigUtils.replace(parentKey,
          "parent_id",
          "updated_at")));
    this.connector.addRow();
  }


   /**
    * The request URL comes from statement.buildQuery in execute, so no query text is given here.
    */
   @Override
  public String loadQuery()
  {
     return "";
  }
}
