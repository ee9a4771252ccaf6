/*
 * Checked exception that carries an int error code along with the usual message; the constants 101
 * to 106 name the failure kinds.
 */
package com.dalretra.g3eye.app;

public class RequestException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int NETWORK_CONNECT_EXCEPTION = 101;

    public static final int GETFILESIZE_EXCEPTION = 102;

    public static final int FILE_READ_EXCEPTION = 103;

    public static final int URL_EXCEPTION = 104;
    public static final int DOWNLOAD_FAILED = 105;
    public static final int NETWORK_NO_CONNECTIVITY = 106;

    private int code;

    /**
     * Any int is accepted; the code is not checked against the constants and cannot change after
     * construction.
     */
    public RequestException(int code) {
        super();
        this.code = code;
    }

    public RequestException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
