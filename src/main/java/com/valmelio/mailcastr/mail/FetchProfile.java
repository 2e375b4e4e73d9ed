/*
 * List of Item values saying which parts of a message to fetch.
 */
package com.valmelio.mailcastr.mail;

import java.util.ArrayList;

public class FetchProfile extends ArrayList<FetchProfile.Item> {

    public enum Item {
        /*MESSAGE FETCHING CONSTANTS*/
        FLAGS, ENVELOPE, STRUCTURE, BODY_SANE, BODY
    }
}
