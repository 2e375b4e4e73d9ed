package com.valmelio.mailcastr.search;

import com.valmelio.mailcastr.BaseAccount;

/**
 * An entry of an account list that stands for a search over accounts rather than one address.
 * This app has none to offer.
 */
public abstract class SearchAccount implements BaseAccount {
}
