/*
 * Lenient JSON field readers and an XML point-list parser, shared through one lazily created
 * instance. Each JSON getter returns a zero value (empty string, false or 0) when the key is
 * absent, the value reads as the text null, or the conversion throws, so callers never handle
 * JSONException. parse turns each point element of an XML stream into a map.
 */
package com.valnorix.cplusschool.Utils;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Function implements Serializable {

	public static Function myfunction;

	/**
	 * Checks again inside the class lock so concurrent first calls don't each construct one.
	 */
	public static Function getInstance() {
		if (myfunction == null) {
			synchronized (Function.class) {
				if (myfunction == null) {
					myfunction = new Function();
				}
			}
		}
		return myfunction;
	}

	public String getString(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				// A JSON null reads back as the text null, so both it and a literal string null
				// become empty.
				if ("null".equals(jo.getString(name))) {
					return "";
				}
				return jo.getString(name);
			} catch (JSONException e) {
				return "";
			}
		} else {
			return "";
		}
	}

	public boolean getBoolean(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				if ("null".equals(jo.getString(name))) {
					return false;
				}
				// getBoolean accepts a boolean or the strings true and false; anything else throws
				// and becomes false.
				return jo.getBoolean(name);
			} catch (JSONException e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public int getInteger(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				if ("null".equals(jo.getString(name))) {
					return 0;
				}
				// getInt also accepts numeric strings and drops fractions, so 3.7 or the string
				// 3.7 yield 3.
				return jo.getInt(name);
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public float getFloat(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				if ("null".equals(jo.getString(name))) {
					return 0;
				}
				// Formatting rounds to two decimals, e.g. 3.14159 becomes 3.14; Locale.US keeps
				// the dot that parseFloat needs, where a comma locale would write 3,14.
				return Float.parseFloat(String.format(Locale.US, "%.2f", jo.getDouble(name)));
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public double getDouble(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				if ("null".equals(jo.getString(name))) {
					return 0;
				}
				return Double.parseDouble(String.format(Locale.US, "%.2f", jo.getDouble(name)));
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	public long getLong(JSONObject jo, String name) {
		if (jo.has(name)) {
			try {
				if ("null".equals(jo.getString(name))) {
					return 0;
				}
				return jo.getLong(name);
			} catch (JSONException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}



	/**
	 * Each point element under the root yields one map, even an empty one; only direct children
	 * name, lng and lat are copied as text, and a district_text child adds city set to cityName,
	 * ignoring its own text. Malformed XML throws from parse.
	 */
	public List<HashMap<String, String>> parse(InputStream xml, String cityName) throws Exception{
		List<HashMap<String, String>> locations=new ArrayList<>();
		DocumentBuilderFactory factory= DocumentBuilderFactory.newInstance();
		try {
			// Where supported, a document with a DOCTYPE declaration then fails to parse.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// the platform parser does not support this feature
		}
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc=builder.parse(xml);
		Element root=doc.getDocumentElement();
		NodeList areaList=root.getElementsByTagName("point");

		for(int j=0;j<areaList.getLength();j++){
			Node areaNode=areaList.item(j);
			NodeList childList = areaNode.getChildNodes();
			HashMap<String, String> location=new HashMap<>();
			for (int k=0;k<childList.getLength();k++) {
				Node node = childList.item(k);
				String nodeName=node.getNodeName();

				if("name".equals(nodeName)){
					location.put("name", node.getTextContent());
				}else if("lng".equals(nodeName)){
					location.put("lng", node.getTextContent());
				}else if("lat".equals(nodeName)){
					location.put("lat", node.getTextContent());
				}else if("district_text".equals(nodeName)){
					location.put("city", cityName);
				}
			}
			locations.add(location);
		}
		return locations;
	}


}
