/*
 * Decides which WHERE conditions, sort orders and functions can be pushed to the source by feeding
 * them to a SearchCriteriaBuilder that initialize builds from the table's metadata and config.
 * Tables named in a static set refuse conditions. The exception is productcategories, which
 * accepts a condition only through an equality on id taken from the table's own where condition.
 * Listed table and column pairs get an ultimate-depth security key.
 */
package RalleTro;

import java.util.HashMap;

public class SkippableTableValidator extends BaseValidator {

	private SearchCriteriaBuilder validator;
	private ContextTable currentTable;
	/**
	 * Static, so the set is shared by all instances; registerSkippedTables refills it on each
	 * call, and the repeated puts change nothing.
	 */
	private static HashMap<String, String> skippedTables = new HashMap<String, String>();
	private TableConfig tableConfig = null;
	
	@Override
	protected ValidationResult initialize(ContextTable table) {
		// A ConnectorException here is swallowed. If it happens before the builder is created,
		// validator is not assigned by this call, and on a fresh instance the canUse methods then
		// refuse everything.
		try {
			currentTable = table;
			String schemaID = table.getSchema().getName();
			String tableName = table.getName();
			TableMetadata metadata = ConfigParser.loadMetadata(config, tableName);
			tableConfig = ConfigParser.loadTableConfig(config, tableName, true);	
			validator = new SearchCriteriaBuilder(table, metadata);
			validator.setTableConfig(ConfigParser.loadTableConfig(config,
					tableName, true));
		} catch (ConnectorException e) {
			
		}
		return super.initialize(table);		
	}
	
	
	@Override
	protected boolean canUseCondition(Condition condition, ValidationContext context) {
		if (validator == null) {
			return false;
		}
		registerSkippedTables();
		try {
			// The set is keyed by lower-case names, so the lookup lowercases the table name.
			if(skippedTables.containsKey(this.currentTable.getName().toLowerCase())){
				if(ConfigUtils.equalsIgnoreCase(this.currentTable.getName(), "productcategories")){
					return matchesRequiredCondition(condition, this.currentTable.getWhereCondition());
				}else {
					return false;
				}
			}
			// For a composite condition, strict mode starts on and is turned off when any
			// semicolon-separated required column, for example "sku;id", is not contained in the
			// condition and no required column has been found yet.
			if (condition instanceof CompositeCondition) {
				String requiredColumns = tableConfig
						.getAttribute("OTHER:REQUIRED_COLUMN_NAMES");
				if (!ConfigUtils.isEmpty(requiredColumns)) {
					validator.strictMode = true;
					for (String column : ConfigUtils.split(requiredColumns,
							true, ";")) {
						if (!validator.requiredFound
								&& !validator.containsColumn(condition, column)) {
							validator.strictMode = false;
						}
					}
				}
			}
			boolean success = validator.pushCondition(condition);
			// On failure, each unsupported sub-condition is reported on its own; when there are
			// none, a single general WHERE report is made.
			if (!success) {
				if (validator.getUnsupportedConditions().size() > 0) {
					for (int i = 0; i < validator.getUnsupportedConditions()
							.size(); i++) {
						reportUnsupported(validator
								.getUnsupportedConditions().get(i),
								ClauseType.Where);
					}
				} else {
					reportUnsupported(ClauseType.Where);
				}
			}
			return success;
		} catch (ConnectorException e) {
		}

		// Reached only when a ConnectorException was thrown, so any such error makes the condition
		// unusable.
		return false;
	}
	
	@Override
	protected boolean canUseColumn(SortOrder order, ValidationContext context) {
		if (validator == null) {
			return false;
		}
		// Sort orders are accepted only if the builder takes them.
		return validator.addSortOrder(order);
	}
	
	private void registerSkippedTables() {
		skippedTables.put("stores","");
		skippedTables.put("storewebsite","");
		skippedTables.put("storegroup","");
		skippedTables.put("productcategories","");
		skippedTables.put("eavattributeset","");
		skippedTables.put("catalogproducttypelist","");
		skippedTables.put("catalogproductattributetypeslist","");
		skippedTables.put("directorycountryinformationacquirer","");
		skippedTables.put("catalogproductlinktypelist","");
	}
	
	private boolean matchesRequiredCondition(Condition condition,Condition tableCondition) throws ConnectorException{
		if(tableCondition instanceof CompositeCondition){
			CompositeCondition compositeCondition = (CompositeCondition)tableCondition;
			// For And and Or, the condition is accepted if either side leads to a match, and the
			// left side is tried first.
			if(compositeCondition.getOperator().equals(LogicalOperator.And) ||compositeCondition.getOperator().equals(LogicalOperator.Or) ){
				return (this.matchesRequiredCondition(condition,((CompositeCondition)tableCondition).getLeft()))?true:
				this.matchesRequiredCondition(condition,((CompositeCondition)tableCondition).getRight());
			}
		}else if(tableCondition instanceof  NegatedCondition){
			this.matchesRequiredCondition(condition,((NegatedCondition)tableCondition).getCondition());
		}else if(tableCondition instanceof SubqueryCondition){
			// Subquery and exists conditions never lead to a push.
			return false;
		}else if(tableCondition instanceof ExistsCondition){
			return false;
		}else if(tableCondition instanceof ColumnRef){			
			ColumnRef conditionColumn = (ColumnRef)tableCondition;
			if(conditionColumn.getExpression() instanceof Identifier){
				Identifier identifier = (Identifier)conditionColumn.getExpression();
				// Only an equality on a column named "id", in any case, lets the condition be pushed:
				// the categories URL takes the id as its root and nothing else.
				if(identifier.getName().equalsIgnoreCase("id") && conditionColumn.getOperator() == ComparisonOperator.EQUAL){
					return validator.pushCondition(condition);
				}
			}
		}
		return false;
	}
	
	@Override
	protected boolean canUseFunction(Function function,
			ValidationContext context) {
		if (function instanceof CountFunction && ConfigUtils.equalsIgnoreCase(function.getName(),
				"COUNT")) {
			// COUNT is allowed only where the store's total_count answers it.
			return validator != null && validator.countsRecords((CountFunction) function);
		}
		return super.canUseFunction(function, context);
	}

	@Override
	protected Object getSecurityKey(ColumnRef columnRef, TableRef table,
			String column) throws ConnectorException {
		String tableName = table.getName();

		        // Table and column names are compared without regard to case. Any pair listed here
		        // returns an ultimate-depth key; all other pairs use the base class.
		        if((ConfigUtils.equalsIgnoreCase(tableName,"orders")  && ConfigUtils.equalsIgnoreCase(column,"ItemsOrderId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"inventory")  &&  ConfigUtils.equalsIgnoreCase(column,"ProductSku"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"orderitems") &&  ConfigUtils.equalsIgnoreCase(column,"ItemId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"products") &&  ConfigUtils.equalsIgnoreCase(column,"Sku"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"customers") &&  ConfigUtils.equalsIgnoreCase(column,"Id"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"customeraddresses")   &&   ConfigUtils.equalsIgnoreCase(column,"CustomerId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"customeraddress")  && ConfigUtils.equalsIgnoreCase(column,"AddressId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"productimages")   &&   ConfigUtils.equalsIgnoreCase(column,"ProductId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"productcategories")   &&   ConfigUtils.equalsIgnoreCase(column,"ProductId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"productwebsites") &&   ConfigUtils.equalsIgnoreCase(column,"ProductId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"catalogattributeset")   &&   ConfigUtils.equalsIgnoreCase(column,"attributeSetId"))
					|| (ConfigUtils.equalsIgnoreCase(tableName,"CatalogProductTierPriceTiers")   &&   ConfigUtils.equalsIgnoreCase(column,"Sku"))){
			return new Depth(Depth.Level.Ultimate);
		}

		return super.getSecurityKey(columnRef, table, column);
	}
}
