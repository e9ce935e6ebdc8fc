// Stand-in for the host's plugin API: a sample read from a CSV of events with a CellId column.
// mergeDataFile joins another CSV's columns onto the events by CellId; the format inference reads a
// data set's file and tells its delimiter and column names.
package com.treestar.flowjo.core;

import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FileFormatInference.TabularTextFormatDetails;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class CSVSample extends Sample
{
	private static final String ID = "CellId";
	private final List<List<String>> fEvents = new ArrayList<>();

	public CSVSample(Workspace workspace, File file) throws IOException
	{
		super(workspace, file);
		List<String[]> rows = readRows(file, null);
		fParameterNames.addAll(Arrays.asList(rows.get(0)));
		fNCollectedParams = fParameterNames.size();
		for (String[] row : rows.subList(1, rows.size())) fEvents.add(new ArrayList<>(Arrays.asList(row)));
	}

	public void mergeDataFile(FJFileRef ref, boolean b1, boolean b2) throws DemoModeException, IOException
	{
		List<String[]> rows = readRows(ref.getLocalFile(), null);
		List<String> header = Arrays.asList(rows.get(0));
		int id = header.indexOf(ID), ownId = fParameterNames.indexOf(ID);
		if (id < 0 || ownId < 0) throw new IOException("No " + ID + " column to join on in " + ref.getLocalFile());
		Map<String, String[]> byId = new HashMap<>();
		for (String[] row : rows.subList(1, rows.size())) byId.put(row[id], row);
		for (int col = 0; col < header.size(); col++)
		{
			if (col == id) continue;
			fParameterNames.add(header.get(col));
			for (List<String> event : fEvents)
			{
				String[] row = byId.get(event.get(ownId));
				event.add(row == null || col >= row.length ? "" : row[col]);
			}
		}
	}

	/** Reads a delimited text file into rows of fields; a null delimiter is inferred from the header. */
	public static List<String[]> readRows(File file, String delimiter) throws IOException
	{
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		if (delimiter == null) delimiter = inferDelimiter(lines.get(0));
		List<String[]> rows = new ArrayList<>();
		for (String line : lines)
			if (!line.isEmpty()) rows.add(line.split(Pattern.quote(delimiter), -1));
		return rows;
	}

	private static String inferDelimiter(String header)
	{
		String best = ",";
		for (String candidate : new String[] { "\t", ";" })
			if (header.split(Pattern.quote(candidate), -1).length > header.split(Pattern.quote(best), -1).length) best = candidate;
		return best;
	}

	public static TabularTextFormatDetails runFileFormatInference(SElement dataSet, boolean b1, boolean b2)
	{
		try
		{
			File file = new File(URI.create(dataSet.getString("uri")));
			String header = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).get(0);
			String delimiter = inferDelimiter(header);
			return new TabularTextFormatDetails(delimiter, Arrays.asList(header.split(Pattern.quote(delimiter), -1)));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public static SElement createHeaderElement(TabularTextFormatDetails details)
	{
		SElement header = new SElement("Header");
		header.setString("delimiter", details.delimiter);
		for (String name : details.columnNames)
		{
			SElement column = new SElement("Column");
			column.setString("name", name);
			header.addContent(column);
		}
		return header;
	}
}
