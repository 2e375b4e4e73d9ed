/*
 * Splits an email address string around the '@' sign. The two getters cut at the last '@', while
 * splitEmail cuts at every '@'.
 */
package com.valmelio.mailcastr.helper;

public final class EmailHelper {
    
    public static String getLocalPartFromEmailAddress( String email ) {
	String local ;
	
	int last_at = email.lastIndexOf('@') ;
	
	if(last_at == -1 || last_at+1 == email.length()) {
	    local = null ;
	} else {
	    local = email.substring(0, last_at);
	}
	
	return local ;
    }
    
    public static String getDomainFromEmailAddress( String email ) {
	String domain ;
	
	int last_at = email.lastIndexOf('@') ;
	
	if(last_at == -1 || last_at+1 == email.length()) {
	    domain = null ;
	} else {
	    domain = email.substring( last_at+1 ) ;
	}
	
	return domain ;
    }
    
    public static String[] splitEmail(String email) {
	// For "a@b@c" the result is {"a","b"} and "c" is dropped; with no '@' the second entry stays
	// "".
	String[] emailSplit = email.split("@");
	String[] returnValue = { "", "" };
	if (emailSplit.length > 0) {
	    returnValue[0] = emailSplit[0];
	}
	if (emailSplit.length > 1) {
	    returnValue[1] = emailSplit[1];
	}
	return returnValue;
    }
}
