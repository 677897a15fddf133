/*
 * Sends a SOAP request to a remote web service with ksoap2 and turns the reply into Java objects.
 * callWebservice packs the caller's parameters and a sign value into an RPC body and posts it. It
 * returns the raw response, or null if the call fails. toObject copies a reply object's
 * properties, by name, onto the public fields of a given class through reflection, converting text
 * to each field's type. toObjects and toObjectList run toObject over every child of a reply,
 * giving an array or a list.
 */
package jz.jzdb.utils;

import android.content.ContentValues;

import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtil {
	/**
	 * 
	 * 功能描述: 调用远程webService。
	 * 
	 * @param WebServiceUrl
	 *            服务URL地址
	 * @param method
	 *            调用的方法名
	 * @param values
	 *            方法里需要传递的参数
	 * @return 服务返回的结果，失败时为null
	 */
	public static Object callWebservice(String WebServiceUrl, String method, ContentValues values) {
		// Stays null when the call throws, so callers must treat null as failure.
		Object result = null;
		SoapObject rpc = new SoapObject("http://tempuri.org/", method);
		if (values != null) {
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				// Every value is sent as its toString text, so a null value in values would throw
				// here; callers must not put nulls in.
				rpc.addProperty(entry.getKey(), entry.getValue().toString());
				// Only the parameter's name is logged: values carry passwords and card data.
				System.out.println(entry.getKey() + "----------->webService");
			}
		}

		// The sign is appended after the caller's parameters on every call, including calls with
		// no values.
		rpc.addProperty("sign", EncryptionUtils.getSign());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
		envelope.bodyOut = rpc;

		// Makes ksoap2 encode the body in the form .NET services expect, with namespace-qualified
		// parameter names.
		envelope.dotNet = true;
		// 等价于envelope.bodyOut = rpc;

		envelope.setOutputSoapObject(rpc);
		HttpTransportSE ht = new HttpTransportSE(WebServiceUrl);
		ht.debug = true;
		// The SOAP action is the same fixed namespace plus the method name, matching the RPC body
		// built above.
		String SOAP_ACTION = "http://tempuri.org/" + method;

		try {
			ht.debug = true;
			ht.call(SOAP_ACTION, envelope);
			// In ksoap2 a SOAP fault is thrown as SoapFault, a subclass of IOException, so a
			// server-side fault is also caught below and yields null.
			result = envelope.getResponse();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 
	 * 功能描述: 将调用Web服务返回的SoapObject对象转换为指定的DataInfo实体类
	 * 
	 * @param result
	 *            Web服务返回的SoapObject对象
	 * @param classType
	 *            DataInfo类
	 * @return DataInfo对象
	 */
	public static Object toObject(Object result, Class<?> classType) {
		// Only a SoapObject is mapped. A null or any other type, including a SoapPrimitive, gives
		// null, and a String is passed back unchanged.
		Object resultListJob = null;
		if (result == null) {
			resultListJob = null;
		} else if (result instanceof String) {
			resultListJob = result;
		} else if (result instanceof SoapObject) {
			SoapObject so = (SoapObject) result;
			try {
				// classType needs a public no-arg constructor. Any exception below stops the loop
				// and gives null, not a part-filled object.
				resultListJob = classType.newInstance();
				System.out.println(so.getNamespace());
				
				// Properties with a null value, or with no public field of the same name (getField
				// also finds inherited public fields), are skipped, and the field keeps its
				// default.
				for (int i = 0; i < so.getPropertyCount(); i++) {
					PropertyInfo pinfo = new PropertyInfo();
					so.getPropertyInfo(i, pinfo);// 将WebService返回的值赋给PropertyInfo
					System.out.println(pinfo.name);
					Object value = so.getProperty(i);
					if (value == null) {
						continue;
					}
					Field field = null;
					try {
						field = classType.getField(pinfo.name);
					} catch (NoSuchFieldException e) {
						continue;
					}
					
					String typeName = field.getType().getName();
					System.out.println(typeName);
					// Text is converted according to the field's type. Any other type keeps the
					// raw value, and if set rejects it the result is null.
					if (typeName.equals("int")) {
						// For example the text "42" becomes Integer 42, which set unboxes into an
						// int field. Text that is not a number throws NumberFormatException, so
						// the whole result becomes null.
						value = Integer.valueOf(value.toString());
					} else if (typeName.equals("short")) {
						value = Short.valueOf(value.toString());
					} else if (typeName.equals("long")) {
						value = Long.valueOf(value.toString());
					} else if (typeName.equals("byte")) {
						value = Byte.valueOf(value.toString());
					} else if (typeName.equals("float")) {
						value = Float.valueOf(value.toString());
					} else if (typeName.equals("double")) {
						value = Double.valueOf(value.toString());
					} else if (typeName.equals("java.math.BigInteger")) {
						value = new BigInteger(value.toString());
					} else if (typeName.equals("boolean")) {
						value = Boolean.valueOf(value.toString());
					} else if (typeName.equals("char")) {
						// Takes only the first character; empty text throws and makes the whole
						// result null.
						value = value.toString().charAt(0);
					} else if (typeName.equals("java.util.Date")) {
						// Date.parse throws IllegalArgumentException on text it cannot read, which
						// again gives null for the whole object.
						value = new Date(Date.parse(value.toString()));
					} else if (typeName.equals("java.lang.String")) {
						value = value.toString();
					}
					classType.getField(pinfo.name).set(resultListJob, value);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultListJob = null;
			}
		} else {
			resultListJob = null;
		}
		return resultListJob;
	}

	/**
	 * 
	 * 功能描述: 将SoapObject的每个子项转换为指定类的对象数组
	 * 
	 * @param result
	 * @param classType
	 * @return
	 */
	public static Object[] toObjects(Object result, Class<?> classType) {
		// Null, not an empty array, when result is not a SoapObject. The array length always
		// equals the child count, and a child that fails to convert leaves null in its slot.
		Object[] resultList = null;
		if (result != null && result instanceof SoapObject) {
			SoapObject so = (SoapObject) result;
			int cnt = so.getPropertyCount();
			resultList = new Object[cnt];
			for (int i = 0; i < cnt; i++) {
				resultList[i] = toObject(so.getProperty(i), classType);
			}
		}
		return resultList;
	}

	/**
	 * Same mapping as toObjects, but returns an ArrayList; null, not an empty list, when result is
	 * not a SoapObject.
	 */
	public static ArrayList<Object> toObjectList(Object result, Class<?> classType) {
		ArrayList<Object> resultList = null;
		if (result != null && result instanceof SoapObject) {
			SoapObject so = (SoapObject) result;
			int cnt = so.getPropertyCount();
			resultList = new ArrayList<Object>();
			for (int i = 0; i < cnt; i++) {
				resultList.add(toObject(so.getProperty(i), classType));
			}
		}
		return resultList;
	}
}
