package RalleTro;

class TokenEncoder
extends AbstractSlot {
    
	/**
	 *  Encode a secret based on whatever slot encoding is currently specified. 
	 */	
 public String encodeSecret(String user, String password, String secret)
 { 
   String signatureSecret = secret + '\0' + user + '\0' + password; 
   
   if (index != -1) 
    signatureSecret = ByteUtils.encode(index, signatureSecret); 
   
   if (index == 1) { 
     // strip line breaks from the encoded value
     signatureSecret = signatureSecret.replace("\r", "").replace("\n", ""); 
   } 
   
   return signatureSecret; 
    
 }

}
