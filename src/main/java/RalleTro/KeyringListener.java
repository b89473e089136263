package RalleTro;

/**
 * Receives progress messages, found keys and errors while keyrings are loaded.
 */
interface KeyringListener {
   void info(String msg);

   void debug(String msg);

   void onKey(PgpKey key, boolean isMaster, boolean isSubkey);

   /**
    * code is numeric; keybox reading reports its problems with 117.
    */
   void onError(int code, String msg);
}
