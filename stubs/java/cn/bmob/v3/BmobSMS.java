// Stand-in for Bmob's BmobSMS: SMS verification codes issued by the local backend and sent
// through the SMS stand-in SmsInbox.
package cn.bmob.v3;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

/**
 * The code last sent to each number is kept (in _sms.json) until it is used by verifySmsCode or
 * BmobUser.resetPasswordBySMSCode.
 */
public class BmobSMS {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Sends a new 6-digit code to an 11-digit mobile number (else error 301); the listener gets
     * the SMS id.
     */
    public static void requestSMSCode(String phone, String template, final QueryListener<Integer> listener) {
        Integer smsId = null;
        BmobException error = null;
        try {
            checkPhone(phone);
            synchronized (BmobStore.LOCK) {
                String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
                JsonObject sms = BmobStore.readObject("_sms");
                JsonObject codes = sms.has("codes") ? sms.getAsJsonObject("codes") : new JsonObject();
                codes.addProperty(phone, code);
                sms.add("codes", codes);
                smsId = SmsInbox.deliver(phone, template, code);
                BmobStore.write("_sms", sms);
            }
        } catch (BmobException e) {
            error = e;
        }
        final Integer result = smsId;
        final BmobException failure = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(result, failure);
            }
        });
    }

    /** Checks the code last sent to the number: a wrong code gives error 10007. */
    public static void verifySmsCode(String phone, String code, UpdateListener listener) {
        BmobException error = null;
        try {
            checkPhone(phone);
            synchronized (BmobStore.LOCK) {
                JsonObject codes = codes();
                if (!codes.has(phone) || !codes.get(phone).getAsString().equals(code)) {
                    throw new BmobException(10007, "SMS code is not correct.");
                }
                useCode(phone);
            }
        } catch (BmobException e) {
            error = e;
        }
        BmobStore.deliver(listener, error);
    }

    /** The pending codes by mobile number. */
    static JsonObject codes() throws BmobException {
        JsonObject sms = BmobStore.readObject("_sms");
        return sms.has("codes") ? sms.getAsJsonObject("codes") : new JsonObject();
    }

    static void useCode(String phone) throws BmobException {
        JsonObject sms = BmobStore.readObject("_sms");
        if (sms.has("codes")) {
            sms.getAsJsonObject("codes").remove(phone);
            BmobStore.write("_sms", sms);
        }
    }

    private static void checkPhone(String phone) throws BmobException {
        if (phone == null || !phone.matches("\\d{11}")) {
            throw new BmobException(301, "'" + phone + "' is not a valid mobile number.");
        }
    }
}
