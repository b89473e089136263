package RalleTro;

import java.util.List;

/**
 * A rule made of predicate sets (each a Condition[]) and attribute sets (each an Attribute[]).
 */
interface ConditionRule extends Rule {
	List getPredicates(SessionInfo session, boolean all);

	List getAttributes(SessionInfo session, boolean all);
}
