/*
 * Tests the static helpers of UtilitiesIJT: platform and application checks, HTML text and hover
 * links, Gating-ML gates per cluster, GridBag constraints, Swing field builders and a
 * single-parameter selector. It also covers a plugin table fetched over https, command output, URL
 * reading and a file chooser built from a request. Tests that open modal dialogs queue their
 * answers with Dialogs.answer before the blocking call. Network tests use an HttpServer on the
 * loopback address. Some tests replace the running application, so a new default application is
 * created after each test.
 */
package com.bd.utility.DataExtract.util;

import static com.bd.utility.DataExtract.Dialogs.*;
import static org.junit.Assert.*;

import com.treestar.flowjo.application.workspace.manager.FJApplication;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.file.FileChooserRequest;
import com.treestar.lib.file.LocalFile;
import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.i18n.DictKey;
import com.sun.net.httpserver.HttpServer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

public class UtilitiesIJTTest
{
	@Rule public TemporaryFolder folder = new TemporaryFolder();
	@Rule public Timeout timeout = Timeout.seconds(60);

	/**
	 * Tests create applications under other names, and the application created last is the one the
	 * helpers see, so the default is restored after every test.
	 */
	@After
	public void restartTheDefaultApplication() { new FJApplication("Stand-in host"); }

	@Test
	public void tellsThePlatformAndTheRunningApplication()
	{
		// isWindows must agree with the os.name property.
		assertEquals(System.getProperty("os.name").startsWith("Windows"), UtilitiesIJT.isWindows());
		new FJApplication("SEQGEQ 2");
		// isSeqGeq follows the name the latest application was created with.
		assertTrue(UtilitiesIJT.isSeqGeq());
		new FJApplication("Stand-in host");
		assertFalse(UtilitiesIJT.isSeqGeq());
	}

	@Test
	public void wrapsTextAsAnHtmlParagraph()
	{
		// Arguments are text, width in px, font size in px, alignment, and bold; bold wraps the
		// text in <b>, and <br> in the text passes through.
		assertEquals("<html><p style=\"width: 5px;\" style=\"font-size:9px\" text-align:\"left\"><b>a<br>b</b></p></html>",
				UtilitiesIJT.makeHTMPar("a<br>b", 5, 9, "left", true));
		assertEquals("<html><p style=\"width: 200px;\" style=\"font-size:8px\" text-align:\"center\">a</p></html>",
				UtilitiesIJT.makeHTMPar("a", 200, 8, "center", false));
	}

	private static void mouse(FJLabel link, int id)
	{
		// Entered and exited events are dispatched straight to the label, so no real pointer is
		// needed.
		link.dispatchEvent(new MouseEvent(link, id, 0, 0, 1, 1, 0, false));
	}

	@Test
	public void linkLabelsShowTheAddressOrAliasAndTurnIntoAnAnchorOnHover()
	{
		FJLabel link = UtilitiesIJT.makeCLink("mailto:help@example.org", null);
		FJLabel alias = UtilitiesIJT.makeCLinkAliase("https://example.org/help", "Help");
		// With no alias, the label shows the address without its scheme; with an alias, it shows
		// the alias.
		assertEquals("help@example.org", link.getText());
		assertEquals("Help", alias.getText());
		mouse(link, MouseEvent.MOUSE_ENTERED);
		mouse(alias, MouseEvent.MOUSE_ENTERED);
		// Hovering replaces the text with an HTML anchor to the full address, and leaving restores
		// the plain text.
		assertEquals("<html><a href='mailto:help@example.org'>help@example.org</a></html>", link.getText());
		assertEquals("<html><a href='https://example.org/help'>Help</a></html>", alias.getText());
		mouse(link, MouseEvent.MOUSE_EXITED);
		assertEquals("help@example.org", link.getText());
	}

	@Test
	public void addsOneNarrowGatePerCluster()
	{
		ExternalAlgorithmResults results = new ExternalAlgorithmResults();
		// Cluster k gets the gate id Cl_k spanning k-0.3 to k+0.3, e.g. cluster 2 spans 1.7..2.3;
		// the gates have no parent.
		UtilitiesIJT.addGatingML(results, "Cl", 2);
		assertEquals("<gating:Gating-ML>"
				+ "<gating:RectangleGate gating:id=\"Cl_1\"><gating:dimension gating:min=\"0.7\" gating:max=\"1.3\">"
				+ "<data-type:fcs-dimension data-type:name=\"Cl\"/></gating:dimension></gating:RectangleGate>"
				+ "<gating:RectangleGate gating:id=\"Cl_2\"><gating:dimension gating:min=\"1.7\" gating:max=\"2.3\">"
				+ "<data-type:fcs-dimension data-type:name=\"Cl\"/></gating:dimension></gating:RectangleGate>"
				+ "</gating:Gating-ML>", results.getGatingML());
	}

	@Test
	public void gridBagConstraintsPlaceByRowAndColumn()
	{
		// The first argument is the row and the second the column: addGBC(3, 2, ...) gives gridx 2
		// and gridy 3, with width 4.
		GridBagConstraints gbc = UtilitiesIJT.addGBC(3, 2, 4, .5, .1, GridBagConstraints.VERTICAL);
		assertEquals(Arrays.asList(2, 3, 4, GridBagConstraints.VERTICAL, .5, .1),
				Arrays.asList(gbc.gridx, gbc.gridy, gbc.gridwidth, gbc.fill, gbc.weightx, gbc.weighty));
		GridBagConstraints byRow = UtilitiesIJT.GBCplus(1, 7);
		// GBCplus takes row then column, HorizontalGBCplus column then row, so both calls place at
		// column 7, row 1, filling BOTH with weightx .3.
		GridBagConstraints byColumn = UtilitiesIJT.HorizontalGBCplus(7, 1);
		for (GridBagConstraints plus : Arrays.asList(byRow, byColumn))
			assertEquals(Arrays.asList(7, 1, 1, GridBagConstraints.BOTH, .3, 0.0),
					Arrays.asList(plus.gridx, plus.gridy, plus.gridwidth, plus.fill, plus.weightx, plus.weighty));
	}

	@Test
	public void choosesOneParameterAndStripsItsDescription()
	{
		DefaultListModel<String> model = new DefaultListModel<>();
		JList<String> list = new JList<>(model);
		// Entries have the form "name :: description"; the selector adds one component to the pane
		// and limits the list to one selection.
		JPanel pane = UtilitiesIJT.universalSingleParamSelector(null, model, list, Arrays.asList("FSC :: size", "x :: y"), 300);
		assertEquals(1, pane.getComponentCount());
		assertEquals(ListSelectionModel.SINGLE_SELECTION, list.getSelectionMode());
		// With nothing selected, the given default is returned.
		assertEquals("none chosen", UtilitiesIJT.FJParSetter(list, "none chosen"));
		list.setSelectedIndex(0);
		assertEquals("FSC", UtilitiesIJT.FJParSetter(list, null));
		model.addElement(" :: at the start");
		list.setSelectedIndex(2);
		// An entry whose separator begins at index 0 comes back whole rather than as an empty
		// name.
		assertEquals(" :: at the start", UtilitiesIJT.FJParSetter(list, null));
	}

	@Test
	public void fieldBuildersAddTheirFieldWithTooltipSizeAndDefault()
	{
		JPanel home = new JPanel(new GridBagLayout());
		// Each builder adds exactly one component to home, six in all.
		JComboBox<String> box = UtilitiesIJT.fjSeListBox(home, new String[] { "a", "b" }, "pick");
		JFormattedTextField dbl = UtilitiesIJT.fjDblFieldBox(home, 0, "Alpha", "tip", 0, 10, 25, 0);
		JFormattedTextField ranged = UtilitiesIJT.fjTextFieldBox(home, 1, "Beta", "tip", -1, 1, -3, 0);
		JFormattedTextField text = UtilitiesIJT.fjBasicTextFieldBox(home, "tip", "abc");
		JPasswordField secret = UtilitiesIJT.fjBasicPasswordFieldBox(home, "tip", "pw");
		JFormattedTextField fixed = UtilitiesIJT.fjBasicTextFieldBoxStatic(home, "tip", "ro");
		assertEquals(6, home.getComponentCount());
		assertEquals("a", box.getSelectedItem());
		assertEquals(UtilitiesIJT.makeHTMPar("pick", 100, 9, "left", false), box.getToolTipText());
		// The double and ranged fields start at 10.0 and -1.0 from their arguments; the text,
		// password and static fields hold the given strings.
		assertEquals(Arrays.asList(10.0, -1.0, "abc", "pw", "ro"),
				Arrays.asList(dbl.getValue(), ranged.getValue(), text.getValue(), new String(secret.getPassword()), fixed.getValue()));
		// Tooltips are made with makeHTMPar: 100 px wide for the combo box, 200 px for the other
		// fields.
		assertEquals(UtilitiesIJT.makeHTMPar("tip", 200, 9, "left", false), secret.getToolTipText());
		assertEquals(100, dbl.getPreferredSize().width);
		assertEquals(66, secret.getPreferredSize().width);
		assertTrue(text.isEditable());
		assertFalse(fixed.isEditable());
	}

	/** A server on this machine that answers every request with the body. */
	private static HttpServer serve(String body) throws IOException
	{
		// Port 0 lets the system pick a free port, and the content length is the exact byte count
		// of the body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, body.getBytes().length);
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		return server;
	}

	@Test
	public void tableListsPluginVersionAndApplications() throws Exception
	{
		UtilitiesIJT.PluginRow row = new UtilitiesIJT.PluginRow();
		row.name = "Clusterer";
		row.latestVersion = "2.1";
		row.application = Arrays.asList("A", "B");
		TableModel table = UtilitiesIJT.toTableModeler(new ArrayList<>(Collections.singletonList(row)));
		assertEquals(Arrays.asList("Plugin", "Latest Version", "Application"),
				Arrays.asList(table.getColumnName(0), table.getColumnName(1), table.getColumnName(2)));
		// The application column holds a list, shown through its toString.
		assertEquals(Arrays.asList("Clusterer", "2.1", "[A, B]"),
				Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2).toString()));
		FJButton button = UtilitiesIJT.setTheTable("Plugins");
		assertEquals("Plugins", button.getText());

		// the button's https address is answered by a server on this machine
		HttpServer server = serve("[{\"shortName\":\"Clusterer\",\"versions\":\"[{\\\"version\\\":\\\"2.1\\\"}]\",\"applications\":[{\"name\":\"A\"}]}]");
		// The factory can be set only once per JVM, and a second call throws an Error. Here it
		// sends every https address to the local server and leaves other protocols to the default
		// handlers.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			protected URLConnection openConnection(URL u) throws IOException {
				return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
			}
		});
		List<String> shown = new ArrayList<>();
		Consumer<JDialog> look = dialog -> {
			JTable list = find(dialog, JTable.class).get(0);
			shown.add(list.getRowCount() + " " + list.getValueAt(0, 0) + " " + list.getValueAt(0, 1) + " " + list.getValueAt(0, 2));
		};
		// each click first tells that the plugins folder holds no jar
		answer(press("OK"), look.andThen(press("OK")), press("OK"), look.andThen(press("OK")));
		try
		{
			button.doClick();
			// After the second click the table still has one row, so rows from the first click are
			// not kept.
			button.doClick();
		}
		finally
		{
			// The server is stopped in finally so that its port is freed even when a click fails.
			server.stop(0);
		}
		assertEquals("each click lists the plugins once", Arrays.asList("1 Clusterer 2.1 [A]", "1 Clusterer 2.1 [A]"), shown);
	}

	@Test
	public void checkCmdAnswersTheFirstLineAndFormatsRsVersion() throws Exception
	{
		// The ";" only splits the commands if checkCMD passes the line to a shell; only the first
		// output line, "one", is returned.
		assertEquals("one", UtilitiesIJT.checkCMD("echo one; echo two"));
		// R must be on the PATH. Its first output line is split the same way checkCMD formats it:
		// the version comes before " (", the date is the last word before " -- " without
		// parentheses, and the code name follows " -- ".
		Process r = new ProcessBuilder("R", "--version").start();
		String line = new BufferedReader(new InputStreamReader(r.getInputStream())).readLine();
		String head = line.substring(0, line.indexOf(" -- "));
		String version = head.substring(0, head.indexOf(" ("));
		String date = head.substring(head.lastIndexOf(' ') + 1).replace("(", "").replace(")", "");
		String codeName = line.substring(line.indexOf(" -- ") + 4);
		assertEquals(UtilitiesIJT.makeHTMPar("<p text-align:center>" + version + "<br>" + codeName + "<br>" + date + "</p>",
				5, 8, "left", true), UtilitiesIJT.checkCMD("R --version"));
	}

	@Test
	public void readsTheWholePageAtAUrl() throws Exception
	{
		char[] page = new char[5000];
		Arrays.fill(page, 'x');
		// A 5000-character page with a different last character, so a read that stops early or
		// drops the tail fails.
		page[4999] = 'y';
		HttpServer server = serve(new String(page));
		try
		{
			assertEquals(new String(page), UtilitiesIJT.readUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		}
		finally
		{
			server.stop(0);
		}
	}

	@Test
	public void fileChooserFollowsTheRequestAndAnswersTheChosenFileOrNull() throws Exception
	{
		File start = folder.newFile("start.csv");
		FileChooserRequest open = new FileChooserRequest();
		open.title = new DictKey("Pick");
		// The chooser opens in the folder that holds this start file, not on the file itself.
		open.startLocation = new LocalFile(start.getPath());
		open.filesOnly = true;
		open.multiple = true;
		open.approveButton = new DictKey("Take");
		List<Object> seen = new ArrayList<>();
		Consumer<JDialog> look = dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			seen.addAll(Arrays.asList(dialog.getTitle(), chooser.getCurrentDirectory(), chooser.getFileSelectionMode(),
					chooser.isMultiSelectionEnabled(), chooser.getApproveButtonText()));
		};
		answer(look.andThen(choose(start)));
		assertEquals(start, UtilitiesIJT.browseForFiles(open));
		// The title and approve text come from the DictKeys, and filesOnly gives FILES_ONLY with
		// multiple selection on.
		assertEquals(Arrays.asList("Pick", folder.getRoot(), JFileChooser.FILES_ONLY, true, "Take"), seen);

		FileChooserRequest save = new FileChooserRequest();
		save.title = new DictKey("Save");
		save.saveFile = true;
		save.filesOnly = true;
		// With both flags set, directoriesOnly wins: the chooser is in DIRECTORIES_ONLY, recorded
		// as the sixth entry after the first look's five.
		save.directoriesOnly = true;
		save.startLocation = new LocalFile(folder.getRoot().getPath());
		// Approving with nothing selected returns this default name resolved against the start
		// folder, and its missing parent folder is created.
		save.defaultFilename = "new/out.csv";
		answer(dialog -> {
			JFileChooser chooser = find(dialog, JFileChooser.class).get(0);
			seen.add(chooser.getFileSelectionMode());
			chooser.approveSelection();
		});
		File saved = UtilitiesIJT.browseForFiles(save);
		assertEquals(new File(folder.getRoot(), "new/out.csv"), saved);
		assertTrue("the parent folder is made", saved.getParentFile().isDirectory());
		assertEquals(JFileChooser.DIRECTORIES_ONLY, seen.get(5));
		// Cancelling returns null.
		answer(press("Cancel"));
		assertNull(UtilitiesIJT.browseForFiles(open));
	}
}
