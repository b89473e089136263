package RalleTro;

/**
 * The clause a part of a statement stands in.
 */
public enum ClauseType {
   /**
    * Used for select-list items such as functions the store cannot compute.
    */
   Select,
   Where,
   OrderBy
}
