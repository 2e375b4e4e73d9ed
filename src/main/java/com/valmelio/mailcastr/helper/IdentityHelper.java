/*
 * Picks the account identity that a message was addressed to: the first match among TO addresses,
 * then among CC addresses, and otherwise the identity at index 0.
 */
package com.valmelio.mailcastr.helper;

import com.valmelio.mailcastr.Account;
import com.valmelio.mailcastr.Identity;
import com.valmelio.mailcastr.mail.Address;
import com.valmelio.mailcastr.mail.Message;

public class IdentityHelper {
    
    public static Identity getRecipientIdentityFromMessage(Account account,
							   Message message) {
	Identity matchingIdentity = null ;
	for(Address address : message.getRecipients(Message.RecipientType.TO)) {
	    matchingIdentity = account.findIdentity(address) ;
	    if(matchingIdentity != null) {
		break;
	    }
	}
	// CC is searched only when no TO address matched, so a TO match wins over any CC match.
	if(matchingIdentity == null) {
	    Address[] ccAddresses = message.getRecipients(Message.RecipientType.CC) ;
	    if(ccAddresses.length > 0) {
		for(Address address : ccAddresses) {
		    matchingIdentity = account.findIdentity(address) ;
		    if(matchingIdentity != null) {
			break ;
		    }
		}
	    }
	}
	// This fallback also covers a message with no recipients at all.
	if(matchingIdentity == null) {
	    return account.getIdentity(0);
	}
	return matchingIdentity ;
    }
    
}
