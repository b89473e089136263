/*
 * Checks which of a configured list of element names are present in an element context, using one
 * of seven rule types, and reports at most one error per call through an ErrorReporter. The list
 * is filled with addElement and the rule is picked with setRuleType before validate runs. The rule
 * type defaults to paired. The element at index 0 is the primary element for the conditional,
 * list-conditional and first-then-none rules. Each rule reports its own code: exclusion 42, paired
 * 40, required 41, one-or-none 46, conditional 43, list conditional 44, first-then-none 45.
 */
package RalleTro;

import java.util.Vector;

public class ContainerRuleValidator extends ResultBase {

	/**
	 * Values 1 to 7 select a rule in validate; any other value makes validate do nothing.
	 */
	private int ruleType;
	/**
	 * Order matters: index 0 is read as the primary element, and messages list names in insertion
	 * order.
	 */
	private Vector elements = new Vector();
	
	public ContainerRuleValidator() {
		// paired rule by default
		ruleType = 2;
	}
	
	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException when no element has been added, so rules 5
	 * to 7 need at least one element.
	 */
	public String getPrimaryElement() {
		return (String)elements.get(0);
	}

	public void validate(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// A null reporter skips every check, not just the reporting.
		if(validator == null) { return; }
		
		switch(ruleType) {
			case 1:
				validateExclusion(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 2:
				validatePaired(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 3:
				validateRequired(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 4:
				validateOneOrNone(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 5:
				validateConditional(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 6:
				validateListConditional(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
			case 7:
				validateFirstThenNone(ctx, elementID, tagName, startLine, startColumn, endLine, validator);
			break;
		}
	}
	
	private void validateOneOrNone(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		
		// see if more than one are present and only then validation fails
		Vector failed = new Vector();
		// collect the elements that are present
		for (int i = 0; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			if(isPresent(ctx, element)) {
				failed.add(element);
			}
		}

		// Zero or one present element passes; for example, with A, B and C configured and A and C
		// present, the message ends "A, C".
		if(failed.size() > 1) {
			// validation failed
			String errMsg = "One or None validation failed. Only one of the elements can be present or none should be present, but the following elements are present: ";
			
			// build a list of the elements that created a problem
			for (int i = 0; i < failed.size(); i++) {
				if(i > 0) { errMsg += ", "; }
				errMsg += (String)failed.get(i);
			}
			validator.report(46, errMsg, elementID,
				tagName, "000", "8", "I12", startLine, startColumn, endLine);
		}
	}

	private void validateFirstThenNone(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// first element drives validation
		boolean isPresent = isPresent(ctx, getPrimaryElement());
		
		// When the primary element is absent, the other elements are not checked at all.
		if(!isPresent) {
			// the primary element is missing, ignore validation
			return;
		}
		
		// collect the other elements that are present
		String errMsg = "";
		// Starts at 1 so the primary element is never counted against itself.
		for (int i = 1; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			if(isPresent(ctx, element)) {
				if(errMsg.length() > 0) {
					errMsg += ", ";
				}
				errMsg += element;
			}
		}

		if(errMsg.length() > 0) {
			// validation failed
			errMsg = "First, then None validation failed. Since element " + getPrimaryElement() + 
				" is present, none of these elements can be present: " + errMsg;
			validator.report(45, errMsg, elementID,
				tagName, "000", "8", "I12", startLine, startColumn, endLine);
		}
	}

	private void validatePaired(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		
		// The rule fails only when some elements are present and others are not. For example, with
		// A, B and C and only A present, missing becomes "B, C" and code 40 is reported. With none
		// or all present, nothing is reported.
		boolean validated = true;
		boolean hasValue = false;
		String missing = "";
		
		for (int i = 0; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			if(isPresent(ctx, element)) {
				hasValue = true;
			} else {
				validated = false;
				if(missing.length() > 0) {
					missing += ", ";
				}
				missing += element;
			}
		}
		
		// paired rule also validates that no elements are missing; missing one or more
		// elements automatically fails the overall validation
		if(hasValue && !validated) {
			String errMsg = "Paired rule validation failed. The following elements are missing from this container: " + missing;			
			validator.report(40, errMsg, elementID,
				tagName, "000", "8", "1", startLine, startColumn, endLine);
		}
	}
	
	private void validateRequired(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// at least one of the required elements must be present
		boolean hasValue = false;
		String missing = "";
		// The loop stops at the first present element, so the missing list is complete whenever it
		// is used. With no elements configured, hasValue stays false and the rule reports with an
		// empty list.
		for (int i = 0; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			missing += element;
			
			if(i < (elements.size()-1)) {
				missing += ", ";
			}
			
			if(isPresent(ctx, element)) {
				hasValue = true;
				break;
			}
		}
		
		if(!hasValue) {
			String errMsg = "Required rule validation failed. At least one of the following elements must be present in this container: " + missing;			
			validator.report(41, errMsg, elementID,
				tagName, "000", "8", "I9", startLine, startColumn, endLine);
		}
	}
	
	private void validateExclusion(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// if one of the elements is present then the others must not be present as well
		// see if more than one are present and only then validation fails
		boolean hasValue = false;
		boolean failed = false;
		String missing = "";
		// The loop stops as soon as a second present element is seen. One present element or none
		// passes.
		for (int i = 0; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			missing += element;
			
			if(i < (elements.size()-1)) {
				missing += ", ";
			}
			
			if(isPresent(ctx, element)) {
				if(hasValue) {
					failed = true;
					break;
				} else {
					hasValue = true;
				}
			}
		}

		if(failed) {
			// validation failed
			String errMsg = "Exclusion rule validation failed. Only one of the of the following elements can be present in this container: " 
				+ missing;			
			validator.report(42, errMsg, elementID,
				tagName, "000", "8", "I12", startLine, startColumn, endLine);
		}
	}
	
	private void validateConditional(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// primary element drives validation
		boolean hasValue = isPresent(ctx, this.getPrimaryElement());
		
		if(!hasValue) {
			// the primary element is missing, ignore validation
			return;
		}
		
		String missing = "";
		// Every non-primary element must be present once the primary is; each absent one is added
		// to the comma-separated list.
		for (int i = 1; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			
			if(!isPresent(ctx, element)) {
				if(missing.length() > 0) {
					missing += ", ";
				}
				missing += element;
			}
		}
		
		if(missing.length() > 0) {
			// validation failed
			String errMsg = "Conditional rule validation failed. " + this.getPrimaryElement() + 
				" is present, but the following elements are missing from this container: " + missing;
			validator.report(43, errMsg, elementID,
				tagName, "000", "8", "I12", startLine, startColumn, endLine);
		}
	}
	
	private void validateListConditional(ElementContext ctx, int elementID, String tagName,
			int startLine, int startColumn, int endLine, ErrorReporter validator) {
		// primary element drives validation
		boolean hasValue = isPresent(ctx, this.getPrimaryElement());
		
		if(!hasValue) {
			// the primary element is missing, ignore validation
			return;
		}
		
		int count = 0;
		String missing = "";
		for (int i = 1; i < elements.size(); i++) {
			String element = (String)elements.get(i);
			
			if(isPresent(ctx, element)) {
				count++;
			} else {
				missing += element;
				if(i < (elements.size()-1)) {
					missing += ", ";
				}
			}
		}
		
		// At least one non-primary element must be present. If the primary is the only element,
		// count stays 0 and the rule always reports when the primary is present.
		if(count < 1) {
			// validation failed
			String errMsg = "List Conditional rule validation failed. " + this.getPrimaryElement() + 
				" is present, but none of the following elements could be found in this container: " + missing;
			validator.report(44, errMsg, elementID,
				tagName, "000", "8", "I12", startLine, startColumn, endLine);
		}
	}
	
	// check if an element is present in the document
	private boolean isPresent(ElementContext ctx, String element) {
		// Presence is decided entirely by the context's hasElement for the given name.
		return (ctx.hasElement(element));
	}

	public void setRuleType(int ruleType) { this.ruleType = ruleType; }

	public void addElement(String element) { elements.add(element); }
}
