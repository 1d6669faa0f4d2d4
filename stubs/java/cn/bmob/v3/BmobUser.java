// Stand-in for Bmob's BmobUser: accounts (class _User) of the local backend and the logged-in
// user, kept in BmobStore.
package cn.bmob.v3;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * The password is kept on the record only: users read back from the backend carry none.
 */
public class BmobUser extends BmobObject {

    private String username;
    private String password;
    private String mobilePhoneNumber;
    private Boolean mobilePhoneNumberVerified;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return mobilePhoneNumber;
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        this.mobilePhoneNumber = mobilePhoneNumber;
    }

    public Boolean getMobilePhoneNumberVerified() {
        return mobilePhoneNumberVerified;
    }

    public void setMobilePhoneNumberVerified(Boolean mobilePhoneNumberVerified) {
        this.mobilePhoneNumberVerified = mobilePhoneNumberVerified;
    }

    /**
     * Adds this user (a taken username gives error 202) and logs it in; the listener gets the new
     * user as read back from the backend.
     */
    @SuppressWarnings("unchecked")
    public <T> void signUp(final SaveListener<T> listener) {
        Object user = null;
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                if (findUser("username", username) != null) {
                    throw new BmobException(202, "username '" + username + "' already taken.");
                }
                String objectId = BmobStore.insert(this);
                BmobStore.setCurrentUserId(objectId);
                user = BmobStore.materialize(BmobStore.findRecord("_User", objectId), getClass(),
                        Collections.<String>emptySet());
            }
        } catch (BmobException e) {
            error = e;
        }
        final T result = (T) user;
        final BmobException failure = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, failure);
            }
        });
    }

    /**
     * Logs in the user whose username (or mobile number) is the account; an unknown account or a
     * wrong password gives error 101.
     */
    public static <T> void loginByAccount(String account, String password, final LogInListener<T> listener) {
        T user = null;
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                // Only the username and mobilePhoneNumber fields are matched against the account
                // in this stub, unlike the Bmob SDK, whose loginByAccount also accepts an email
                // address.
                JsonObject record = findUser("username", account);
                if (record == null) {
                    record = findUser("mobilePhoneNumber", account);
                }
                JsonElement stored = record == null ? null : record.get("password");
                if (stored == null || !stored.getAsString().equals(password)) {
                    throw new BmobException(101, "username or password incorrect.");
                }
                String objectId = record.get("objectId").getAsString();
                BmobStore.setCurrentUserId(objectId);
                Class<T> type = BmobStore.typeArgument(listener, LogInListener.class);
                user = BmobStore.materialize(record, type, Collections.<String>emptySet());
            }
        } catch (BmobException e) {
            error = e;
        }
        final T result = user;
        final BmobException failure = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, failure);
            }
        });
    }

    /** The logged-in user as it is now in the backend, or null when nobody is logged in. */
    public static <T> T getCurrentUser(Class<T> type) {
        // Each call in this stub rereads the session and the _User record from the files, so it
        // reflects later changes to that record. The Bmob SDK instead returns the user it cached
        // on the device at the last login or sign-up.
        try {
            synchronized (BmobStore.LOCK) {
                String objectId = BmobStore.currentUserId();
                JsonObject record = objectId == null ? null : BmobStore.findRecord("_User", objectId);
                return record == null ? null
                        : BmobStore.materialize(record, type, Collections.<String>emptySet());
            }
        } catch (BmobException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static void logOut() {
        try {
            synchronized (BmobStore.LOCK) {
                BmobStore.setCurrentUserId(null);
            }
        } catch (BmobException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Sets the password of the user whose mobile number the SMS code was last sent to (see
     * BmobSMS); an unknown code gives error 10007, no user with that number error 101.
     */
    public static void resetPasswordBySMSCode(String smsCode, String newPassword, UpdateListener listener) {
        BmobException error = null;
        try {
            synchronized (BmobStore.LOCK) {
                JsonObject codes = BmobSMS.codes();
                String phone = null;
                for (Map.Entry<String, JsonElement> entry : codes.entrySet()) {
                    if (entry.getValue().getAsString().equals(smsCode)) {
                        phone = entry.getKey();
                    }
                }
                if (phone == null) {
                    throw new BmobException(10007, "SMS code is not correct.");
                }
                JsonArray records = BmobStore.table("_User");
                JsonObject record = null;
                for (JsonElement r : records) {
                    JsonElement number = r.getAsJsonObject().get("mobilePhoneNumber");
                    if (number != null && number.getAsString().equals(phone)) {
                        record = r.getAsJsonObject();
                    }
                }
                if (record == null) {
                    throw new BmobException(101, "no user has the mobile number " + phone + ".");
                }
                record.addProperty("password", newPassword);
                record.addProperty("updatedAt", BmobStore.format(new Date()));
                BmobStore.write("_User", records);
                BmobSMS.useCode(phone);
            }
        } catch (BmobException e) {
            error = e;
        }
        BmobStore.deliver(listener, error);
    }

    private static JsonObject findUser(String key, String value) throws BmobException {
        for (JsonElement record : BmobStore.table("_User")) {
            JsonElement field = record.getAsJsonObject().get(key);
            if (field != null && field.isJsonPrimitive() && field.getAsString().equals(value)) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }
}
