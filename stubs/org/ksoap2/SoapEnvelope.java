// Stand-in for ksoap2's SoapEnvelope (not served): the SOAP version constant and the body slots
// that jz.jzdb.utils.WebServiceUtil uses.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version written (envelope namespace ENV). */
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request body element. */
	public Object bodyOut;
	/** The reply body element, set by the transport. */
	public Object bodyIn;

	public SoapEnvelope(int version) {
	}
}
