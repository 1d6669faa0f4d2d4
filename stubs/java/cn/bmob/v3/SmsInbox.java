// Stand-in for the SMS network that delivers Bmob's verification codes: every message is logged
// and kept (in files/bmob/_inbox.json), so the code sent to a number can be read back.
package cn.bmob.v3;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import cn.bmob.v3.exception.BmobException;

/**
 * The phone side of BmobSMS.
 */
public final class SmsInbox {

    private static final String TAG = "SmsInbox";

    private SmsInbox() {
    }

    /** Delivers the code to the number; returns the message's id (1, 2, ...). */
    static int deliver(String phone, String template, String code) throws BmobException {
        JsonArray inbox = inbox();
        int smsId = inbox.size() + 1;
        String text = "[" + template + "] verification code " + code;
        JsonObject message = new JsonObject();
        message.addProperty("smsId", smsId);
        message.addProperty("phone", phone);
        message.addProperty("code", code);
        message.addProperty("text", text);
        message.addProperty("time", BmobStore.format(new Date()));
        inbox.add(message);
        BmobStore.write("_inbox", inbox);
        Log.i(TAG, "SMS " + smsId + " to " + phone + ": " + text);
        return smsId;
    }

    /** The code in the last message sent to the number, or null when none was sent. */
    public static String lastCode(String phone) {
        try {
            synchronized (BmobStore.LOCK) {
                String code = null;
                for (JsonElement message : inbox()) {
                    JsonObject m = message.getAsJsonObject();
                    if (m.get("phone").getAsString().equals(phone)) {
                        code = m.get("code").getAsString();
                    }
                }
                return code;
            }
        } catch (BmobException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static JsonArray inbox() throws BmobException {
        JsonElement json = BmobStore.read("_inbox");
        return json == null ? new JsonArray() : json.getAsJsonArray();
    }
}
