// Stand-in for ksoap2's PropertyInfo (not served): name and value of one child of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {
	public String name;
	public Object value;
}
