/*
 * Encrypts and decrypts strings with a 32-byte AES key, taken from a passphrase-derived value or
 * from a stored encoded key. Text becomes UTF-8 bytes, goes through AesCipher with the key and is
 * encoded to a string; decrypt reverses those steps.
 */
package RalleTro;

/** 
 * Layer over the abstract cipher implementation. Specifies the AES256 method for ciphering.
 */

class AesKeyCipher
extends AbstractCipher
{    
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
		// Only the first 32 of the 48 derived bytes become the key; the rest are discarded.
		byte[] derived = AbstractCipher.deriveKey(passphrase,48);
    	byte[] key = new byte[32];
		System.arraycopy(derived, 0, key, 0, key.length);
    
		return new AesKeyCipher(key, false);
	}
  
  public static AesKeyCipher fromStoredKey(String storedKey)
  throws Exception{
    try{
      byte[] decoded = ConfigUtils.decode(storedKey);
      // A stored key that decodes to at least 32 bytes is used directly, cut to 32; shorter, null
      // or undecodable input falls back to treating the whole string as a passphrase.
      if(decoded!=null && decoded.length >= 32){
        byte[] key = new byte[32];
        System.arraycopy(decoded, 0, key, 0, key.length);
        
        return new AesKeyCipher(key, true);
      }
    }
    catch(Exception ex){/* Assume an improperly formatted key */}
    
    return fromPassphrase(storedKey);
  }
  
	@Override
	public String getName(){
		// The name tells which factory path produced the key.
		return newFormat ? "AES256PKNEW" : "AES256PK";
	}

	@Override
	public String encrypt(String plainText) throws Exception {
		byte[] plainBytes = ConfigUtils.getBytes(plainText,"utf-8");
		return ConfigUtils.encode(cipher.encrypt(keyBytes,plainBytes));
	}

	@Override
	public String decrypt(String encrypted) throws Exception{
		byte[] cipherBytes = ConfigUtils.decode(encrypted);
		return ConfigUtils.newString(cipher.decrypt(keyBytes,cipherBytes),"utf-8");
	}

	@Override
	public void clear(){}
}
