/*
 * Holds one account's address, display texts and tracker notice settings, and is written to JSON
 * by Preferences. A new account gets a random uuid and uses its address as its description. Its
 * number stays -1 until the first save picks one. The account sends as exactly one identity, built
 * from its address. LocalStore removes the account's rows from the app database.
 */
package com.valmelio.mailcastr;

import com.valmelio.mailcastr.database.DBMailCastr;
import com.valmelio.mailcastr.mail.Address;

import java.util.UUID;

/**
 * One signed-in mail address on this device and its settings. It is stored by save(Preferences).
 */
public class Account implements BaseAccount {
    /**
     * The key Preferences stores and caches the account under; it is set at construction or read
     * from stored JSON and has no setter.
     */
    private String uuid;
    private String email;
    private String name;
    private String description;
    /**
     * -1 marks an account that has never been saved; save() replaces it with a number of zero or
     * more.
     */
    private int accountNumber = -1;
    private boolean trackerNotify = true;
    private boolean trackerNotifyVibrate;
    private String trackerNotifySound;
    private String showImages;
    private String trackerSignatureId;
    private String trackerSignature;

    public Account(String email) {
        this.uuid = UUID.randomUUID().toString();
        this.email = email;
        this.description = email;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAccountNumber() {
        return accountNumber;
    }

    public boolean isTrackerNotify() {
        return trackerNotify;
    }

    public void setTrackerNotify(boolean trackerNotify) {
        this.trackerNotify = trackerNotify;
    }

    public boolean isTrackerNotifyVibrate() {
        return trackerNotifyVibrate;
    }

    public void setTrackerNotifyVibrate(boolean trackerNotifyVibrate) {
        this.trackerNotifyVibrate = trackerNotifyVibrate;
    }

    public String getTrackerNotifySound() {
        return trackerNotifySound;
    }

    public void setTrackerNotifySound(String trackerNotifySound) {
        this.trackerNotifySound = trackerNotifySound;
    }

    public String getShowImages() {
        return showImages;
    }

    public void setShowImages(String showImages) {
        this.showImages = showImages;
    }

    public String getTrackerSignatureId() {
        return trackerSignatureId;
    }

    public void setTrackerSignatureId(String trackerSignatureId) {
        this.trackerSignatureId = trackerSignatureId;
    }

    public String getTrackerSignature() {
        return trackerSignature;
    }

    public void setTrackerSignature(String trackerSignature) {
        this.trackerSignature = trackerSignature;
    }

    /**
     * A new account takes the number after the highest one stored.
     */
    public void save(Preferences preferences) {
        // Worked example: stored numbers 0 and 2 take the maximum from -1 to 2, and the increment
        // gives 3. With nothing stored the result is 0. An account that already has a number keeps
        // it on every later save.
        if (accountNumber < 0) {
            for (Account account : preferences.getAccounts()) {
                accountNumber = Math.max(accountNumber, account.getAccountNumber());
            }
            accountNumber++;
        }
        // This also makes this object the one Preferences hands out for this uuid, and commits the
        // JSON before returning.
        preferences.saveAccount(this);
    }

    public LocalStore getLocalStore() {
        return new LocalStore();
    }

    public Identity getIdentity(int i) {
        // Any index but 0 throws, because the account has only one identity.
        if (i != 0) {
            throw new IllegalArgumentException("Identity with index " + i + " not found");
        }
        return new Identity(email);
    }

    public Identity findIdentity(Address address) {
        // The comparison ignores case. A null address on the Address also compares unequal, so the
        // result is null.
        return email.equalsIgnoreCase(address.getAddress()) ? getIdentity(0) : null;
    }

    /**
     * The tracker rows stored on this device for the account.
     */
    public class LocalStore {
        public void delete() {
            // Rows are matched on their MailId column against this account's address. The
            // application instance must exist, so this runs only after AppClass.onCreate.
            DBMailCastr.getInstance(AppClass.getInstance()).getWritableDatabase()
                    .delete("Mails", "MailId=?", new String[]{email});
        }
    }
}
