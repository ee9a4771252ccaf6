/*
 * Receives a report that a given APN is available or not.
 */
package com.dalretra.g3eye.net.apn;

public interface APNNotifier {
	void apnAvailable(APN apn);

	void apnNotAvailable(APN apn);
}
