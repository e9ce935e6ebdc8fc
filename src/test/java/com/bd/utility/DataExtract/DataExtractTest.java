/*
 * Exercises the DataExtract plug-in end to end on a sample loaded into a host workspace. Before
 * each test, the example metadata and sample CSVs are copied into a temporary folder, and the
 * plug-in's node is attached under the sample's node. A test queues answers with Dialogs.answer
 * before it calls promptForOptions or invokeAlgorithm, because those calls do not return until
 * their modal dialogs are dismissed. The file chooser for the metadata CSV comes first, then the
 * column options dialog, and in failing runs an error message. The tests then check the state
 * saved by getElement, the returned Gating-ML, and what the sample and open windows show
 * afterward.
 */
package com.bd.utility.DataExtract;

import static com.bd.utility.DataExtract.Dialogs.*;
import static org.junit.Assert.*;

import com.treestar.flowjo.core.Sample;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.xml.SElement;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import example.HostExample;

public class DataExtractTest
{
	/**
	 * A fresh folder per test, so the file count checked after a merge sees only this test's
	 * files.
	 */
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * An unanswered modal dialog would block the test thread for good, so the 60 second limit
	 * turns a hang into a failure.
	 */
	@Rule public Timeout timeout = Timeout.seconds(60);

	/**
	 * JUnit builds a new test instance per test, so each test gets its own plug-in with empty
	 * state.
	 */
	private final DataExtract plugin = new DataExtract();
	private File metadata;
	private File sampleFile;
	private SElement element;

	@Before
	public void load() throws IOException
	{
		// The copies are made into the temporary folder so that whatever the plug-in writes beside
		// the sample stays out of the source tree.
		metadata = copy("metadata.csv");
		sampleFile = copy("sample.csv");
		element = HostExample.load(sampleFile, plugin);
	}

	private File copy(String name) throws IOException
	{
		// Files.copy throws if the target already exists, which the fresh per-test folder rules
		// out.
		return Files.copy(Paths.get("example", name), folder.getRoot().toPath().resolve(name)).toFile();
	}

	private File write(String name, String text) throws IOException
	{
		// getBytes uses the platform charset, which is fine here because the test CSVs are plain
		// ASCII.
		return Files.write(folder.getRoot().toPath().resolve(name), text.getBytes()).toFile();
	}

	private Sample sample() { return FJPluginHelper.getSample(element); }

	private boolean prompt(File csv, Consumer<JDialog> options)
	{
		// The steps are queued in order: the file chooser is answered with the CSV first, then the
		// options dialog gets the given consumer.
		answer(choose(csv), options);
		return plugin.promptForOptions(element, sample().getParameterNames());
	}

	private ExternalAlgorithmResults run(File csv, String... columns)
	{
		// Asserting true means OK was pressed in the options dialog, so invokeAlgorithm runs on
		// stored choices.
		assertTrue(prompt(csv, tick(columns)));
		return plugin.invokeAlgorithm(element, null, sampleFile);
	}

	/** The ticked state of each column as getElement saves it. */
	private static Map<Integer, Boolean> ticked(SElement state)
	{
		// Keyed by column index from "int"; a HashMap so the comparison in tests ignores the order
		// of the children.
		Map<Integer, Boolean> ticked = new HashMap<>();
		for (SElement col : state.getChild("selectedCol").getChildren())
			ticked.put(col.getInt("int"), col.getBool("colBool"));
		return ticked;
	}

	@Test
	public void isListedInTheHost()
	{
		// These are the values the host reads to list the plug-in; the icon is 16 pixels wide.
		assertEquals("DataExtract", plugin.getName());
		assertEquals("0.3", plugin.getVersion());
		assertEquals(16, plugin.getIcon().getIconWidth());
		assertEquals(ExportFileTypes.CSV_CHANNEL, plugin.useExportFileType());
		assertTrue(plugin.getParameters().isEmpty());
	}

	@Test
	public void okStoresTheTickedColumnsAndTheMetadataPath()
	{
		// The dialog's contents are recorded while it is open, on the event thread, because they
		// are gone once OK closes it.
		List<Object> seen = new ArrayList<>();
		Consumer<JDialog> look = dialog -> {
			// The tooltip of the "Type:" label lists that column's distinct values separated by
			// <br>.
			seen.add(label(dialog, "Type:").getToolTipText());
			seen.add(find(dialog, JTable.class).get(1).getModel());
			seen.add(find(dialog, JCheckBox.class).size());
		};
		// look runs before tick, so it sees the dialog as opened, before any box is clicked or OK
		// pressed.
		assertTrue(prompt(metadata, look.andThen(tick("Type"))));
		assertTrue(seen.get(0).toString().contains("<br>Tcell<br>Bcell<br>NK<br>"));
		javax.swing.table.TableModel stage = (javax.swing.table.TableModel) seen.get(1);
		assertEquals(6, stage.getRowCount());
		assertEquals("", stage.getValueAt(5, 0));
		// The metadata has three columns, but only two check boxes appear because the CellId
		// column gets none.
		assertEquals("the CellId box is hidden", 2, seen.get(2));
		SElement state = plugin.getElement();
		assertEquals(metadata.getAbsolutePath(), state.getString("newCSVfile"));
		Map<Integer, Boolean> expected = new HashMap<>();
		expected.put(0, true); // Cell_Index, read as CellId and preselected
		expected.put(1, true);
		expected.put(2, false);
		// The saved state still holds all three columns, so the hidden CellId column appears as
		// ticked even though it had no box.
		assertEquals(expected, ticked(state));
	}

	@Test
	public void cancelAnswersFalseAndStoresNothing()
	{
		// This Cancel is pressed in the file chooser, so the options dialog never opens.
		answer(press("Cancel"));
		assertFalse("cancelled in the file chooser", plugin.promptForOptions(element, sample().getParameterNames()));
		// This time a file is chosen, but the options dialog is cancelled.
		assertFalse(prompt(metadata, press("Cancel")));
		SElement state = plugin.getElement();
		assertEquals("", state.getString("newCSVfile"));
		assertNull(state.getChild("selectedCol"));
	}

	@Test
	public void previewsTwentyRowsAndDisablesColumnsOfMoreThan256Values() throws IOException
	{
		StringBuilder csv = new StringBuilder("CellId,Barcode,Type,Empty\n");
		// 300 rows: CellId and Barcode take 300 distinct values, Type cycles t1, t2, t0, and Empty
		// is blank on every row, so only Barcode exceeds the limit.
		for (int i = 1; i <= 300; i++) csv.append(i).append(",bc").append(i).append(",t").append(i % 3).append(",\n");
		List<Object> seen = new ArrayList<>();
		Consumer<JDialog> look = dialog -> {
			for (JCheckBox box : find(dialog, JCheckBox.class)) seen.add(box.isEnabled());
			JTable table = find(dialog, JTable.class).get(0);
			seen.add(table.getRowCount());
			// Checks that the first cell's left edge lies inside the enclosing panel, so the
			// preview starts in view.
			Container panel = SwingUtilities.getAncestorOfClass(FJPanel.class, table);
			Rectangle cell = SwingUtilities.convertRectangle(table, table.getCellRect(0, 0, false), panel);
			seen.add(cell.x >= 0 && cell.x < panel.getWidth());
		};
		assertFalse(prompt(write("many.csv", csv.toString()), look.andThen(press("Cancel"))));
		// The three box states in component order (Barcode disabled, Type and Empty enabled), then
		// the preview's row count of 20, then the cell-position check.
		assertEquals(Arrays.asList(false, true, true, 20, true), seen);
	}

	@Test
	public void mergeBuildsAParentGatePerColumnAndAChildGatePerValue() throws Exception
	{
		ExternalAlgorithmResults results = run(metadata, "Type", "Stage");
		assertEquals("Finished", results.getWorkspaceString());
		// The default DocumentBuilderFactory is not namespace aware, so tag and attribute names
		// are matched with their "gating:" prefix.
		NodeList gates = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(results.getGatingML())))
				.getElementsByTagName("gating:RectangleGate");
		Map<String, String> found = new LinkedHashMap<>();
		for (int i = 0; i < gates.getLength(); i++)
		{
			Element gate = (Element) gates.item(i);
			Element dim = (Element) gate.getElementsByTagName("gating:dimension").item(0);
			// Top-level gates have an empty parent_id, which is why their expected strings start
			// with a space.
			found.put(gate.getAttribute("gating:id").trim(), gate.getAttribute("gating:parent_id") + " "
					+ dim.getAttribute("gating:min") + ".." + dim.getAttribute("gating:max"));
		}
		Map<String, String> expected = new LinkedHashMap<>();
		// Each value k gets a child gate from k-0.4 to k+0.4, e.g. NK as value 3 gives 2.6..3.4.
		// The parent spans 0.4 to n+0.4 for n values, e.g. 3 types give 0.4..3.4. The value order
		// matches the uniqueFinder test.
		expected.put("Type", " 0.4..3.4");
		expected.put("Tcell", "Type 0.6..1.4");
		expected.put("Bcell", "Type 1.6..2.4");
		expected.put("NK", "Type 2.6..3.4");
		expected.put("Stage", " 0.4..2.4");
		expected.put("early", "Stage 0.6..1.4");
		expected.put("late", "Stage 1.6..2.4");
		assertEquals(expected, found);
		// The merge adds each ticked column as a parameter of the sample.
		assertTrue(sample().getParameterNames().containsAll(Arrays.asList("Type", "Stage")));
		// The two files counted are the metadata.csv and sample.csv copied in load.
		assertEquals("the written CSV is deleted", 2, folder.getRoot().list().length);
	}

	@Test
	public void metadataWithoutCellIdOrWithRaggedRowsEndsInTheErrorDialog() throws IOException
	{
		List<Object> messages = new ArrayList<>();
		for (String csv : new String[] { "Name,Type\na,x\nb,y\n", "CellId,Type\n1,t1,long\n2,t2\n3\n" })
		{
			// A new plug-in and node for each case keep the first case's state out of the second.
			DataExtract fresh = new DataExtract();
			SElement node = HostExample.load(sampleFile, fresh);
			// Three dialogs per case: the file chooser, the options dialog, and the error message
			// whose text is kept.
			answer(choose(write("bad.csv", csv)), tick("Type"), read(messages));
			// The prompt still succeeds; the bad file only fails later, in invokeAlgorithm, which
			// then returns no Gating-ML.
			assertTrue(fresh.promptForOptions(node, sample().getParameterNames()));
			assertNull(fresh.invokeAlgorithm(node, null, sampleFile).getGatingML());
		}
		assertTrue(messages.get(0).toString().startsWith("No 'CellId' column found"));
		assertTrue(messages.get(1).toString().startsWith("Columns of MetaData appear to be ragged"));
	}

	@Test
	public void stateRoundTripsIntoANewInstance()
	{
		assertTrue(prompt(metadata, tick("Stage")));
		SElement state = plugin.getElement();
		DataExtract restored = new DataExtract();
		restored.setElement(state);
		// The state is compared as XML text: restoring it into a new plug-in and saving again must
		// give the same output.
		assertEquals(state.toString(), restored.getElement().toString());
	}

	@Test
	public void saveAfterARunOpensTheHistogramAndRemovesThePluginNode() throws InterruptedException
	{
		run(metadata, "Type", "Stage");
		// An attribute the plug-in did not set, so the check below shows whether later work
		// touches the state returned here.
		element.setString("host", "value"); // the host's own attribute on the plug-in's node
		SElement state = plugin.getElement();
		String saved = state.toString();
		// Removal of the plug-in's node happens after getElement returns, so the test polls up to
		// 100 times every 100 ms, 10 seconds in all.
		for (int i = 0; i < 100 && !sample().getSampleNode().getChildren().isEmpty(); i++) Thread.sleep(100);
		assertTrue(sample().getSampleNode().getChildren().isEmpty());
		assertEquals("the background work leaves the saved state as it was", saved, state.toString());
		boolean histogram = false;
		for (Frame frame : Frame.getFrames())
			histogram |= frame.isShowing() && frame.getTitle().equals("sample.csv: Stage Histogram");
		assertTrue(histogram);
	}

	@Test
	public void uniqueFinderKeepsEachValueOnceAndSkipsCommentLines()
	{
		HashMap<Integer, String> columns = new HashMap<>();
		columns.put(0, "CellId");
		columns.put(1, "Type");
		columns.put(2, "Stage");
		// Column 0 is CellId; its values are not collected into uniqueValues.
		DataExtract.ArrayHolder holder = plugin.uniqueFinder(columns, metadata, 6);
		// Slot 0 of each value array stays null and values start at slot 1, which matches the gate
		// numbering from 1 in the merge test; unfilled slots are null.
		assertEquals(Arrays.asList(null, "Tcell", "Bcell", "NK", null, null, null), Arrays.asList(holder.uniqueValues[1]));
		assertEquals(Arrays.asList(null, "early", "late", null, null, null, null), Arrays.asList(holder.uniqueValues[2]));
		// rowsPerCol holds the count of distinct values per column, 3 for Type.
		assertEquals(Integer.valueOf(3), holder.rowsPerCol.get(1));
	}
}
