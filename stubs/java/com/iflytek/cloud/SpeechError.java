package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's session error: a code and its description as the message.
 */
public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(errorCode + ": " + description);
    }
}
