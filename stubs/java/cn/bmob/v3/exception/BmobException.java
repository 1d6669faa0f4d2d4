// Stand-in for Bmob's BmobException: the error a backend call reports to its listener.
package cn.bmob.v3.exception;

/**
 * Error of a call to the local backend. Codes it reports: 101 login failed / object not found,
 * 202 username already taken, 301 bad mobile number, 9004 file upload failed, 9015 local store
 * I/O failure, 10007 wrong SMS code.
 */
public class BmobException extends Exception {

    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
