/*
 * A checked exception carrying an integer code that tells callers which download step failed;
 * VersionUpdate.downFile throws it with one of the constants below and a message.
 */
package com.dalretra.g3eye.net;

public class RequestException extends Exception {
	private static final long serialVersionUID = 1L;
	public static final int NETWORK_CONNECT_EXCEPTION = 101;
	public static final int GETFILESIZE_EXCEPTION = 102;
	public static final int FILE_READ_EXCEPTION = 103;
	public static final int URL_EXCEPTION = 104;
	public static final int DOWNLOAD_FAILED = 105;
	public static final int FILESTREAM_CLOSE_EXCEPTION = 106;
	private int code;
	
	public RequestException(int code){
		this.code = code;
	}
	public RequestException(int code,String msg){
		super(msg);
		this.code = code;
	}
	public int getCode(){
		return this.code;
	}
}
