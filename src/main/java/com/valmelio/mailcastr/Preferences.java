package com.valmelio.mailcastr;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The accounts of this device and their backend records, stored as JSON in their own preferences
 * file, so clearing the default preferences leaves them in place.
 */
public class Preferences {
    private static final String ACCOUNT = "account.";
    private static final String MAILCASTR_ACCOUNT = "mailcastr.";

    private final SharedPreferences storage;
    private final Gson gson = new Gson();

    private Preferences(Context context) {
        storage = context.getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public static Preferences getPreferences(Context context) {
        return new Preferences(context);
    }

    private <T> List<T> load(String prefix, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : storage.getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix)) {
                list.add(gson.fromJson((String) entry.getValue(), type));
            }
        }
        return list;
    }

    /**
     * Accounts in the order of their account numbers.
     */
    public List<Account> getAccounts() {
        List<Account> accounts = load(ACCOUNT, Account.class);
        Collections.sort(accounts, (a, b) -> a.getAccountNumber() - b.getAccountNumber());
        return accounts;
    }

    public Account getAccount(String uuid) {
        String json = storage.getString(ACCOUNT + uuid, null);
        return json == null ? null : gson.fromJson(json, Account.class);
    }

    public Account getDefaultAccount() {
        List<Account> accounts = getAccounts();
        return accounts.isEmpty() ? null : accounts.get(0);
    }

    public void deleteAccount(Account account) {
        storage.edit().remove(ACCOUNT + account.getUuid()).commit();
    }

    void saveAccount(Account account) {
        storage.edit().putString(ACCOUNT + account.getUuid(), gson.toJson(account)).commit();
    }

    public MailcastrAccount getMailcastrAccount(String email) {
        String json = storage.getString(MAILCASTR_ACCOUNT + email, null);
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
