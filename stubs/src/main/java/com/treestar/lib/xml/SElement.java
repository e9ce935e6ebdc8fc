// Stand-in for the host's plugin API: a small XML element tree with ordered attributes and children,
// written out as XML text by toString().
package com.treestar.lib.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SElement
{
	private final String fName;
	private final Map<String, String> fAttributes = new LinkedHashMap<>();
	private final List<SElement> fChildren = new ArrayList<>();

	public SElement(String name) { fName = name; }

	public String getName() { return fName; }

	/** A null child is ignored. */
	public void addContent(SElement child) { if (child != null) fChildren.add(child); }
	public void addContent(List<SElement> children) { for (SElement child : children) addContent(child); }

	public SElement getChild(String name)
	{
		for (SElement child : fChildren)
			if (child.fName.equals(name)) return child;
		return null;
	}
	public SElement getChild() { return fChildren.isEmpty() ? null : fChildren.get(0); }
	public List<SElement> getChildren() { return new ArrayList<>(fChildren); }
	public List<SElement> getChildren(String name)
	{
		List<SElement> named = new ArrayList<>();
		for (SElement child : fChildren)
			if (child.fName.equals(name)) named.add(child);
		return named;
	}
	public SElement getOrCreateChild(String name)
	{
		SElement child = getChild(name);
		if (child == null) addContent(child = new SElement(name));
		return child;
	}

	public void setAttribute(String key, String value)
	{
		if (value == null) fAttributes.remove(key);
		else fAttributes.put(key, value);
	}
	public void setString(String key, String value) { setAttribute(key, value); }
	public void setBool(String key, boolean value) { setAttribute(key, String.valueOf(value)); }
	public void setInt(String key, int value) { setAttribute(key, String.valueOf(value)); }
	public void setDouble(String key, double value) { setAttribute(key, String.valueOf(value)); }

	public String getAttribute(String key) { return fAttributes.get(key); }
	public String getAttributeValue(String key) { return fAttributes.get(key); }
	public boolean hasAttribute(String key) { return fAttributes.containsKey(key); }
	public String getString(String key) { return getString(key, ""); }
	public String getString(String key, String def) { return hasAttribute(key) ? getAttribute(key) : def; }
	public boolean getBool(String key) { return getBool(key, false); }
	public boolean getBool(String key, boolean def) { return hasAttribute(key) ? Boolean.parseBoolean(getAttribute(key)) : def; }
	public int getInt(String key) { return hasAttribute(key) ? Integer.parseInt(getAttribute(key)) : 0; }
	public double getDouble(String key) { return hasAttribute(key) ? Double.parseDouble(getAttribute(key)) : 0; }

	/** Removes the attributes and keeps the children. */
	public void clearAttributes() { fAttributes.clear(); }

	@Override
	public String toString()
	{
		StringBuilder xml = new StringBuilder("<").append(fName);
		for (Map.Entry<String, String> attribute : fAttributes.entrySet())
			xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
		if (fChildren.isEmpty()) return xml.append("/>").toString();
		xml.append('>');
		for (SElement child : fChildren) xml.append(child);
		return xml.append("</").append(fName).append('>').toString();
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
