/*
 * Holds the outcome of an update check in public fields; toString prints all five, in declaration
 * order, as one bracketed line.
 */
package com.cydetia.customer.model;

public class UpdateBean {
	public boolean succes;
	public String downloadUrl;
	public String message;
	public String latestVersion;
	public int updateStrategy;
	@Override
	public String toString() {
		return "UpdateBean [succes=" + succes + ", downloadUrl=" + downloadUrl
				+ ", message=" + message + ", latestVersion=" + latestVersion
				+ ", updateStrategy=" + updateStrategy + "]";
	}

}
