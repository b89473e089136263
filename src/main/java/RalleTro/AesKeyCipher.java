package RalleTro;

/** 
 * Layer over the abstract cipher implementation. Specifies the AES256 method for ciphering.
 */

class AesKeyCipher
extends AbstractCipher
{    
	/**
	 * Key material is always 32 bytes, taken from a longer digest or a decoded stored key.
	 */
	private final byte[] keyBytes;
	private final AesCipher cipher;
  private final boolean newFormat;

	private AesKeyCipher(byte[] sharedKey, boolean newFormat)
	throws Exception
	{
		this.cipher = new AesCipher();
		this.keyBytes = sharedKey;
    this.newFormat = newFormat;
	}

	public static AesKeyCipher fromPassphrase(String passphrase)
	throws Exception{
		// A 48-byte derivation is cut to its first 32 bytes.
		byte[] digest = AbstractCipher.deriveKey(passphrase,48);
    	byte[] hash = new byte[32];
		System.arraycopy(digest, 0, hash, 0, hash.length);
    
		return new AesKeyCipher(hash, false);
	}
  
  /**
   * A stored key that decodes to at least 32 bytes is used directly as the new format; otherwise
   * the string is treated as a passphrase.
   */
  public static AesKeyCipher fromStoredKey(String storedKey)
  throws Exception{
    try{
      byte[] digest = ConfigUtils.decode(storedKey);
      if(digest!=null && digest.length >= 32){
        byte[] hash = new byte[32];
        System.arraycopy(digest, 0, hash, 0, hash.length);
        
        return new AesKeyCipher(hash, true);
      }
    }
    catch(Exception ex){/* Assume an improperly formatted key */}
    
    return fromPassphrase(storedKey);
  }
  
	@Override
	public String getName(){
		// The name records which path built the key.
		return newFormat ? "AES256PKNEW" : "AES256PK";
	}

	@Override
	public String encrypt(String plainText) throws Exception {
		byte[] d = ConfigUtils.getBytes(plainText,"utf-8");
		return ConfigUtils.encode(cipher.encrypt(keyBytes,d));
	}

	@Override
	public String decrypt(String encrypted) throws Exception{
		byte[] password = ConfigUtils.decode(encrypted);
		return ConfigUtils.newString(cipher.decrypt(keyBytes,password),"utf-8");
	}

	@Override
	public void clear(){}
}
