// Stand-in for the host's plugin API: the engine's merge query. It reads the file named by
// FcmlQuery/MergeDataFile/DataSet@uri with the delimiter of that data set's header, and answers the
// legends of its text columns: one ParameterLegend a column that holds a value that is not a number,
// with one LegendEntry a distinct non-empty value, coded 1, 2, 3 ... in order of first appearance.
package com.treestar.flowjo.engine;

import com.treestar.flowjo.core.CSVSample;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query
{
	private final SElement fRequest;
	private final SimpleQueryCallback fCallback;

	public Query(SElement request, SimpleQueryCallback callback)
	{
		fRequest = request;
		fCallback = callback;
	}

	/** The stand-in engine keeps no cache. */
	public void setNoCaching() { }

	public void executeQuery()
	{
		SElement dataSet = fRequest.getChild("FcmlQuery").getChild("MergeDataFile").getChild("DataSet");
		List<String[]> rows;
		try
		{
			rows = CSVSample.readRows(new File(URI.create(dataSet.getString("uri"))),
					dataSet.getChild("Header").getString("delimiter"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		SElement result = new SElement("EngineResponse");
		SElement legends = result.getOrCreateChild("Engine").getOrCreateChild("Sessions").getOrCreateChild("Session")
				.getOrCreateChild("SampleCache").getOrCreateChild("SampleCacheEntry").getOrCreateChild("Legends");
		String[] header = rows.get(0);
		for (int col = 0; col < header.length; col++)
		{
			Map<String, Integer> codes = new LinkedHashMap<>();
			boolean text = false;
			for (String[] row : rows.subList(1, rows.size()))
			{
				String value = col < row.length ? row[col] : "";
				if (value.isEmpty()) continue;
				text |= !isNumber(value);
				codes.putIfAbsent(value, codes.size() + 1);
			}
			if (!text) continue;
			SElement legend = new SElement("ParameterLegend");
			legend.setString("name", header[col]);
			for (Map.Entry<String, Integer> code : codes.entrySet())
			{
				SElement entry = new SElement("LegendEntry");
				entry.setString("key", code.getKey());
				entry.setInt("value", code.getValue());
				legend.addContent(entry);
			}
			legends.addContent(legend);
		}
		fCallback.fResult = result;
	}

	private static boolean isNumber(String value)
	{
		try
		{
			Double.parseDouble(value);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
