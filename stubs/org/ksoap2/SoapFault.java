// Stand-in for ksoap2's SoapFault (not served): a <Fault> in the reply body, thrown as an IOException.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
