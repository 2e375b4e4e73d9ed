/*
 * Reads and writes the accounts and the backend records as Gson JSON strings in one private
 * SharedPreferences file named "accounts". Keys are a prefix followed by the uuid or the email.
 * getPreferences normalises any Context to the application context, so every caller gets the same
 * instance. Account reads pass through kept(), which gives callers the cached object for a uuid
 * rather than a fresh parse. Backend records are not cached, so each read builds new objects.
 * Every write uses commit, so it has finished when the method returns.
 */
package com.valmelio.mailcastr;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The accounts of this device and their backend records, stored as JSON in their own preferences
 * file, so clearing the default preferences leaves them in place. The application has one
 * Preferences, which hands every caller the same Account object for the same account.
 */
public class Preferences {
    /**
     * The two prefixes let both kinds share one file, and load() picks entries by prefix.
     */
    private static final String ACCOUNT = "account.";
    private static final String MAILCASTR_ACCOUNT = "mailcastr.";

    /**
     * Weak keys let an entry go once its context is no longer referenced.
     */
    private static final Map<Context, Preferences> preferences = new WeakHashMap<>();

    private final SharedPreferences storage;
    private final Gson gson = new Gson();
    private final Map<String, Account> accountsByUuid = new HashMap<>();

    private Preferences(Context context) {
        storage = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences(Context context) {
        Context app = context.getApplicationContext();
        synchronized (preferences) {
            Preferences appPreferences = preferences.get(app);
            if (appPreferences == null) {
                preferences.put(app, appPreferences = new Preferences(app));
            }
            return appPreferences;
        }
    }

    /**
     * The Account object already handed out for the stored one, else the stored one.
     */
    private synchronized Account kept(Account stored) {
        // When an object is already cached, the freshly parsed copy is dropped. Callers then see
        // the cached object's in-memory values, even if they were never saved.
        Account account = accountsByUuid.get(stored.getUuid());
        if (account == null) {
            accountsByUuid.put(stored.getUuid(), account = stored);
        }
        return account;
    }

    private <T> List<T> load(String prefix, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                // The cast relies on every value under a prefix being a String, which holds
                // because this class writes only with putString.
                list.add(gson.fromJson((String) entry.getValue(), type));
            }
        }
        return list;
    }

    /**
     * Accounts in the order of their account numbers.
     */
    public List<Account> getAccounts() {
        List<Account> accounts = new ArrayList<>();
        for (Account stored : load(ACCOUNT, Account.class)) {
            accounts.add(kept(stored));
        }
        // Accounts with equal numbers keep the order of getAll(), which is not defined.
        Collections.sort(accounts, (a, b) -> a.getAccountNumber() - b.getAccountNumber());
        return accounts;
    }

    public Account getAccount(String uuid) {
        String json = storage.getString(ACCOUNT + uuid, null);
        return json == null ? null : kept(gson.fromJson(json, Account.class));
    }

    public Account getDefaultAccount() {
        List<Account> accounts = getAccounts();
        // Returns the account with the lowest number, or null when no account is stored.
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public synchronized void deleteAccount(Account account) {
        // Clearing the cache entry means a later getAccount for this uuid finds no stored JSON and
        // returns null.
        accountsByUuid.remove(account.getUuid());
        storage.edit().remove(ACCOUNT + account.getUuid()).commit();
    }

    synchronized void saveAccount(Account account) {
        // The saved object replaces any earlier cached object for its uuid.
        accountsByUuid.put(account.getUuid(), account);
        storage.edit().putString(ACCOUNT + account.getUuid(), gson.toJson(account)).commit();
    }

    public MailcastrAccount getMailcastrAccount(String email) {
        String json = storage.getString(MAILCASTR_ACCOUNT + email, null);
        // A new object on every call. Two calls give two separate records.
        return json == null ? null : gson.fromJson(json, MailcastrAccount.class);
    }

    public List<MailcastrAccount> getMailcastrAccounts() {
        return load(MAILCASTR_ACCOUNT, MailcastrAccount.class);
    }

    public void deleteAccount(MailcastrAccount account) {
        storage.edit().remove(MAILCASTR_ACCOUNT + account.getEmail()).commit();
    }

    void saveMailcastrAccount(MailcastrAccount account) {
        storage.edit().putString(MAILCASTR_ACCOUNT + account.getEmail(), gson.toJson(account)).commit();
    }
}
