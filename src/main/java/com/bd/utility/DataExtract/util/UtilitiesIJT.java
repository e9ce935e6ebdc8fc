/*
 * Static helpers shared by the plugin's Swing dialogs and its FlowJo or SeqGeq integration. Most
 * methods build and size one widget, give it an HTML tooltip made by makeHTMPar, add it to a panel
 * the caller passes in, and return it so the caller can read its value later. Other methods detect
 * the host (Windows or SeqGeq), run shell commands, open URLs, fetch text over HTTP, write
 * Gating-ML gates into algorithm results, and open a histogram gate window before removing the
 * plugin's own node. setTheTable chains readUrl, the plugins-folder preference and toTableModeler
 * to show published plugins in a table. The only static state is the three tooltip constants.
 */
package com.bd.utility.DataExtract.util;

import com.treestar.Prefs;
import com.treestar.flowjo.application.graphwindow.gatewindow.GateWinController;
import com.treestar.flowjo.application.workspace.manager.FJApplication;
import com.treestar.flowjo.core.GraphSpec;
import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.core.nodes.PopNode;
import com.treestar.flowjo.core.nodes.templating.ExternalPopNode;
import com.treestar.flowjo.engine.EngineManager;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.data.StringUtil;
import com.treestar.lib.file.FileChooserRequest;
import com.treestar.lib.file.FileUtil;
import com.treestar.lib.file.LocalFile;
import com.treestar.lib.file.ui.FJFileChooser;
import com.treestar.lib.fjml.PrefsFJML;
import com.treestar.lib.fjml.types.DisplayType;
import com.treestar.lib.fjml.types.StringAttributeDescriptor;
import com.treestar.lib.gui.FJButton;
import com.treestar.lib.gui.GuiFactory;
import com.treestar.lib.gui.HBox;
import com.treestar.lib.gui.numberfields.FJFormattedTextField;
import com.treestar.lib.gui.numberfields.IntlFormatter;
import com.treestar.lib.gui.numberfields.RangedDoubleTextField;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilitiesIJT {

	public static final int fixedToolTipW = 300;
	/**
	 * Wraps tooltip text in a paragraph fixed at 300 pixels wide, so long text wraps instead of
	 * stretching the tooltip; pair it with htmlTooltipSuff.
	 */
	public static final String htmlTooltipPref = "<html><p width=\"" + fixedToolTipW + "\">";
	public static final String htmlTooltipSuff = "</p></html>";

	public UtilitiesIJT() {

	}

	public static boolean isWindows() {
		if (EngineManager.isWindows()) {
			return true;
		} else
			return false;
	}

	/**
	 * Compares case-insensitively against the host's app name, and returns false when no
	 * application instance or name exists yet.
	 */
	public static boolean isSeqGeq()
	{
		if(FJApplication.getInstance()!=null 
				&& FJApplication.getInstance().getAppName()!=null 
				&& FJApplication.getInstance().getAppName().toLowerCase().contains("seqgeq"))
			return true;
		else return false;
	}

	/**
	 * t is the body, w the paragraph width in pixels, s the font size in pixels and a the
	 * alignment value; bold wraps t in b tags. For example, ("Hi", 100, 9, "left", false) yields a
	 * paragraph with width 100px and font-size 9px around "Hi".
	 */
	public static String makeHTMPar(String t, int w, int s, String a, boolean bold) {
		String ret = "<html><p style=" + "\"width: " + w + "px;\"" + " style=\"font-size:" + s + "px\""
				+ " text-align:" + '"' + a + '"' + ">";
		if (bold)
			ret = ret + "<b>";
		ret = ret + t;
		if (bold)
			ret = ret + "</b>";
		ret = ret + "</p></html>";

		return ret;
	}

	// make links
	public static FJLabel makeCLink(final String html, FJLabel wrapper) {
		// Only the visible text loses its http, https or mailto prefix; the click handler still
		// browses the full original string. The wrapper argument is not read.
		String htmlShort = html.replace("https://", "").replace("http://", "").replace("mailto:", "");
		FJLabel CLink = new FJLabel(htmlShort);
		CLink.setForeground(Color.BLUE.darker());
		CLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		CLink.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(html));
				} catch (IOException | URISyntaxException e1) {
					e1.printStackTrace();
				}
			}

			public void mouseEntered(MouseEvent e) {

				// On hover the plain text is swapped for anchor markup, so it looks like a link
				// only while the pointer is over it; mouseExited restores the plain text.
				CLink.setText("<html><a href='" + html + "'>" + htmlShort + "</a></html>");
			}

			public void mouseExited(MouseEvent e) {
				CLink.setText(htmlShort);
			}
		});

		return CLink;
	}

	/**
	 * Same behavior as makeCLink, but the shown text is the given alias instead of a trimmed form
	 * of the target.
	 */
	public static FJLabel makeCLinkAliase(final String html, final String aliase) {
		String htmlShort = aliase;
		FJLabel CLink = new FJLabel(htmlShort);
		CLink.setForeground(Color.BLUE.darker());
		CLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		CLink.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(html));
				} catch (IOException | URISyntaxException e1) {
					e1.printStackTrace();
				}
			}

			public void mouseEntered(MouseEvent e) {

				CLink.setText("<html><a href='" + html + "'>" + htmlShort + "</a></html>");
			}

			public void mouseExited(MouseEvent e) {
				CLink.setText(htmlShort);
			}
		});

		return CLink;
	}

	/**
	 * Writes one rectangle gate per cluster, numbered from 1, on the single dimension parName,
	 * each spanning 0.3 on either side of its cluster number. For parName "Cluster" and nClust 3,
	 * the gates are Cluster_1 (0.7 to 1.3), Cluster_2 (1.7 to 2.3) and Cluster_3 (2.7 to 3.3). An
	 * nClust of zero or less writes an empty Gating-ML element.
	 */
	public static void addGatingML(ExternalAlgorithmResults results, String parName, int nClust) {
		SElement gatingml = new SElement("gating:Gating-ML");
		for (int i = 1; i <= nClust; i++) {
			SElement gate = new SElement("gating:RectangleGate");
			gate.setString("gating:id", parName + "_" + i);
			gatingml.addContent(gate);

			SElement dimElem = new SElement("gating:dimension");
			dimElem.setDouble("gating:min", i - 0.3);
			dimElem.setDouble("gating:max", i + 0.3);
			gate.addContent(dimElem);

			SElement fcsDimElem = new SElement("data-type:fcs-dimension");
			fcsDimElem.setString("data-type:name", parName);
			dimElem.addContent(fcsDimElem);
		}

		results.setGatingML(gatingml.toString());
	}

	/**
	 * Any system other than Windows runs the open command with a fixed application bundle path,
	 * and Windows goes through cmd start. In both cases a launch failure is only printed, and
	 * nothing reports it to the caller.
	 */
	public static void openInChrome(URL url) {
		if (!isWindows()) {
			Runtime rt = Runtime.getRuntime();
			String[] cmd = new String[4];

			cmd[0] = "/usr/bin/open";
			cmd[1] = "-a";
			cmd[2] = "/Applications/Google Chrome.app";
			cmd[3] = url.toString();

			try {
				rt.exec(cmd);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				Runtime.getRuntime().exec(new String[] { "cmd", "/c", "start chrome " + url.toString() });
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * currGY is the grid row and horizonal the column; width is the column span, x and y are the
	 * weights, and align is used as the fill constant.
	 */
	public static GridBagConstraints addGBC(int currGY, int horizonal, int width, double x, double y, int align) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = horizonal;
		gbc.gridy = currGY;
		gbc.gridwidth = width;
		gbc.fill = align;
		gbc.weightx = x;
		gbc.weighty = y;
		return gbc;
	}

	/**
	 * Gives one cell that fills both ways with horizontal weight 0.3 and no vertical weight;
	 * HorizontalGBCplus gives the same constraints with the column first and the row second.
	 */
	public static GridBagConstraints GBCplus(int currGY, int horizontal) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = horizontal;
		gbc.gridy = currGY;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = .3;
		gbc.weighty = 0;
		return gbc;
	}

	public static GridBagConstraints HorizontalGBCplus(int currGX, int vertical) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = currGX;
		gbc.gridy = vertical;
		gbc.gridwidth = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = .3;
		gbc.weighty = 0;
		return gbc;
	}

	/**
	 * Returns the text before " :: " of the last selected value, so "FSC-A :: Forward" gives
	 * "FSC-A". With nothing selected, parVar comes back unchanged. A value that starts with " :: "
	 * is kept whole, because the index must be above zero.
	 */
	public static String FJParSetter(JList parList, String parVar) {
		for (Object obj : parList.getSelectedValuesList()) {
			String parName = obj + "";
			int parDescIndex = parName.indexOf(" :: ");
			if (parDescIndex > 0) {
				parName = parName.substring(0, parDescIndex);
			}
			parVar = parName;
		}
		return parVar;

	}

	/**
	 * The model must be a DefaultListModel, or the cast throws, and it is appended to, so calling
	 * this twice lists each name twice. el and Width are not read.
	 */
	public static JPanel universalSingleParamSelector(SElement el, ListModel model, JList FJParNamList,
			List<String> parameterNames, int Width) {

		for (String param : parameterNames) {
			((DefaultListModel) model).addElement(param);
		}
		// Only one parameter can be selected
		FJParNamList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane FJpane = new JScrollPane(FJParNamList);
		GuiFactory.setSizes(FJpane, new Dimension(300, 150));
		FJpane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		JPanel parPane = new JPanel();
		parPane.add(FJpane);

		return parPane;

	}


	/**
	 * setSelectedIndex(0) throws on an empty array, so the caller must pass at least one entry.
	 */
	public static JComboBox<String> fjSeListBox(JPanel home, String[] stArrayList, String toolTip) {

		JComboBox<String> fjSeListBox = new JComboBox<String>(stArrayList);
		fjSeListBox.setSelectedIndex(0);
		String realToolTop = UtilitiesIJT.makeHTMPar(toolTip, 100, 9, "left", false);
		fjSeListBox.setToolTipText(realToolTop);
		GuiFactory.setSizes(fjSeListBox, new Dimension(400, 25));
		home.add(fjSeListBox);
		fjSeListBox.addActionListener(fjSeListBox);
		return fjSeListBox;
	}


	/**
	 * The value entered is kept within min and max by RangedDoubleTextField. home must use a
	 * GridBagLayout, because the label and field box are added with GridBagConstraints at row
	 * curGy and column horizontal.
	 */
	public static RangedDoubleTextField fjDblFieldBox(JPanel home, int curGy, String fieldText, String fieldToolTip,
			double min, double max, double deFault, int horizontal) {
		FJLabel FJLabel1 = new FJLabel(fieldText);
		RangedDoubleTextField fjFieldBox = new RangedDoubleTextField(min, max, new IntlFormatter(4));
		fjFieldBox.setValue(deFault);
		String realToolTop = UtilitiesIJT.makeHTMPar(fieldToolTip, 200, 9, "left", false);
		fjFieldBox.setToolTipText(realToolTop);
		fjFieldBox.setHorizontalAlignment(FJLabel.RIGHT);
		GuiFactory.setSizes(FJLabel1, new Dimension(66, 25));
		GuiFactory.setSizes(fjFieldBox, new Dimension(100, 25));
		home.add(new HBox(new Component[] { FJLabel1, fjFieldBox }), addGBC(curGy, horizontal, 1, .5, 0, GridBagConstraints.BOTH));
		return fjFieldBox;
	}

	/**
	 * Builds exactly the same ranged label-and-field pair as fjDblFieldBox, returned through its
	 * FJFormattedTextField supertype.
	 */
	public static FJFormattedTextField fjTextFieldBox(JPanel home, int curGy, String fieldText, String fieldToolTip,
			double min, double max, double deFault, int horizontal) {
		FJLabel FJLabel1 = new FJLabel(fieldText);
		RangedDoubleTextField fjFieldBox = new RangedDoubleTextField(min, max, new IntlFormatter(4));
		fjFieldBox.setValue(deFault);
		String realToolTop = UtilitiesIJT.makeHTMPar(fieldToolTip, 200, 9, "left", false);
		fjFieldBox.setToolTipText(realToolTop);
		fjFieldBox.setHorizontalAlignment(FJLabel.RIGHT);
		GuiFactory.setSizes(FJLabel1, new Dimension(66, 25));
		GuiFactory.setSizes(fjFieldBox, new Dimension(100, 25));
		home.add(new HBox(new Component[] { FJLabel1, fjFieldBox }), addGBC(curGy, horizontal, 1, .5, 0, GridBagConstraints.BOTH));
		return fjFieldBox;
	}
	
	public static FJFormattedTextField fjBasicTextFieldBox(JPanel home, String fieldToolTip,
			String deFault) {
		FJFormattedTextField fjFieldBox = new FJFormattedTextField();
		fjFieldBox.setValue(deFault);
		String realToolTop = UtilitiesIJT.makeHTMPar(fieldToolTip, 200, 9, "left", false);
		fjFieldBox.setToolTipText(realToolTop);
		fjFieldBox.setHorizontalAlignment(FJLabel.LEFT);
		GuiFactory.setSizes(fjFieldBox, new Dimension(66, 25));
		Dimension dimDim = new Dimension(66, 25);
		fjFieldBox.setPreferredSize(dimDim);
		home.add(fjFieldBox);
		return fjFieldBox;
	}
	
	/**
	 * deFault becomes the initial hidden text, and the caller reads the entry back from the
	 * returned field.
	 */
	public static JPasswordField fjBasicPasswordFieldBox(JPanel home, String fieldToolTip,
			String deFault) {
		JPasswordField fjFieldBox = new JPasswordField(deFault);
		String realToolTop = UtilitiesIJT.makeHTMPar(fieldToolTip, 200, 9, "left", false);
		fjFieldBox.setToolTipText(realToolTop);
		fjFieldBox.setHorizontalAlignment(FJLabel.LEFT);
		GuiFactory.setSizes(fjFieldBox, new Dimension(66, 25));
		Dimension dimDim = new Dimension(66, 25);
		fjFieldBox.setPreferredSize(dimDim);
		home.add(fjFieldBox);
		return fjFieldBox;
	}
	
	/**
	 * Same as fjBasicTextFieldBox except setEditable(false), so the user can read the shown value
	 * but not change it.
	 */
	public static FJFormattedTextField fjBasicTextFieldBoxStatic(JPanel home, String fieldToolTip,
			String deFault) {
		FJFormattedTextField fjFieldBox = new FJFormattedTextField();
		fjFieldBox.setValue(deFault);
		String realToolTop = UtilitiesIJT.makeHTMPar(fieldToolTip, 200, 9, "left", false);
		fjFieldBox.setToolTipText(realToolTop);
		fjFieldBox.setHorizontalAlignment(FJLabel.LEFT);
		fjFieldBox.setEditable(false);
		GuiFactory.setSizes(fjFieldBox, new Dimension(66, 25));
		Dimension dimDim = new Dimension(66, 25);
		fjFieldBox.setPreferredSize(dimDim);
		home.add(fjFieldBox);
		return fjFieldBox;
	}

	/**
	 * Builds a button that, on each click, lists the plugins published on the exchange API in a
	 * table. Each click starts a new list of rows.
	 */
	public static FJButton setTheTable(String setText) {

		FJButton button = new FJButton();
		button.setText(setText);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A fresh list per click, so rows from an earlier click never carry over.
				ArrayList<PluginRow> rows = new ArrayList<PluginRow>();
				// API for all Plugs... retrieving all Versions
				String jobject = null;
				// On a network or HTTP failure, jobject stays null, the JSON parsing is skipped
				// and the table shows headers only.
				try {
					jobject = readUrl("https://www.flowjo.com/exchange-api/plugins");

				} catch (Exception e1) {
					e1.printStackTrace();
				}
				String pName = null;
				String version = null;
				JSONArray jsonarray = null;
				// PlugIn Folder(s)
				File folder = null;
				String folderPath = (String) Prefs.getPrefs().get(PrefsFJML.Plugins.folder);
				// With an empty preference no folder is used, and the code falls through to the
				// message naming the host application.
				if(!folderPath.isEmpty())
					folder = new File(folderPath);
				File[] listOfFiles = null ;
				if(folder != null && folder.exists() && folder.listFiles().length>0)
				{
				listOfFiles = folder.listFiles();
				}
				else if(isSeqGeq())
				{
					JOptionPane.showMessageDialog(null, 
							"Could not find any JAR files in the plugins folder.\n"
							+ "If plugins folder was just set, try restarting SeqGeq");
				}
				else
					JOptionPane.showMessageDialog(null, 
							"Could not find any JAR files in the plugins folder.\n"
							+ "If plugins folder was just set, try restarting FlowJo");
					
				// Retrieving all installed Versions
				HashMap<String, String> listOfFilesArray = new HashMap<String, String>();
				for (int k = 0; listOfFiles != null && k < listOfFiles.length; k++) {
					String PIFile = listOfFiles[k].getName();
					if (PIFile.contains(".jar")) {
						// Drops everything from "_v" or "-v" onward to get the name, so
						// "DataExtract_v1.2.jar" maps to "DataExtract"; a later jar with the same
						// name overwrites the earlier entry in the map.
						String PIName = PIFile.replaceAll("(\\_v.+)", "").replaceAll("(\\-v.+)", "");
						// Keeps the text after the last "_v" or "-v", then removes a final four
						// characters that begin with a dot or a letter of "jar";
						// "DataExtract_v1.2.jar" gives "1.2".
						String PIVersion = PIFile.replaceAll(".+(_v)", "").replaceAll(".+(-v)", "").replaceAll("[.jar]...$", "");
						listOfFilesArray.put(PIName, PIVersion);
					}

				}
				List<String> testArray = new ArrayList<String>();
				// Scrapping page for all Plugins
				try {
					if (jobject != null) {
						jsonarray = new JSONArray(jobject);
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							JSONArray applications = jsonobject.getJSONArray("applications");
							List<String> appNames = new ArrayList<String>();
							for (int n = 0; n < applications.length(); n++) {
								JSONObject application = applications.getJSONObject(n);
								appNames.add(application.getString("name"));
							}
							String latestVersion = null;
							// An entry whose shortName contains "Script" keeps pName from the
							// entry before it and leaves latestVersion null.
							if (!jsonobject.getString("shortName").contains("Script")) {
								pName = jsonobject.getString("shortName");
								version = jsonobject.getString("versions");
								// isolating version number
								String versionText = version.replaceFirst("[^0-9\\.]", "").replaceAll("^/[ ].+", "");
								latestVersion = versionText.replaceAll("\\{", "").replaceAll("[^0-9\\.]", "")
										.replaceAll("[^0-9\\.][.*$]]", "").split("\\.\\.")[0];

								JSONArray jlist = new JSONArray(jsonobject.getString("versions"));

							}
							String placeHolder = null;
							if (listOfFilesArray.containsKey(pName)) {
								placeHolder = listOfFilesArray.get(pName);
							}

							else if (!listOfFilesArray.containsKey(pName))
								placeHolder = "NA";
							else
								System.out.println("Something weird happened here...");
							PluginRow row = new PluginRow();

							// Only the first entry for each name becomes a row, and later
							// duplicates are dropped.
							if (!testArray.contains(pName)) {
								row.name = pName;
								row.latestVersion = latestVersion;
								row.application = appNames;
								rows.add(row);
							}
							testArray.add(pName);

						}

					}
				}

				catch (JSONException e1) {
					e1.printStackTrace();
				}

				TableModel modelT = toTableModeler(rows);

				// Overriding isCellEditable makes every cell read-only, so the dialog only
				// displays data.
				JTable tabular = new JTable(modelT) {

					public boolean isCellEditable(int row, int column) {
						return false;
					}
				};

				FJPanel p = new FJPanel();
				JScrollPane js = new JScrollPane(tabular);

				p.add(js);

				p.show(true);
				Point pt = GraphicsEnvironment.getLocalGraphicsEnvironment().getCenterPoint();
				p.setLocation(pt);
				JOptionPane.showMessageDialog(null, p);

			}
		});
		return button;

	}

	/**
	 * One table row: fields are package-private and filled directly by setTheTable.
	 */
	static class PluginRow {
		String name;
		String latestVersion;
		List<String> application;
		
	}

	/**
	 * Columns follow the field order of PluginRow. The application list is shown through its
	 * toString.
	 */
	public static TableModel toTableModeler(ArrayList<PluginRow> rows) {
		// An empty row list still returns a model with the three headers and no rows.
		DefaultTableModel model = new DefaultTableModel(new Object[] { "Plugin", "Latest Version", "Application" }, 0);
		
		for (int l = 0; l < rows.size(); l++) {
			model.addRow(new Object[] { rows.get(l).name, rows.get(l).latestVersion, rows.get(l).application });
		}
		return model;
	}

	/**
	 * Runs arg through bash on non-Windows systems or cmd on Windows, with stderr merged into
	 * stdout, and keeps only the first output line. It stays null if the process cannot start or
	 * prints nothing.
	 */
	public static String checkCMD(String arg) {
		String vString = null;
		if (!isWindows()) {
			String[] cmd = {"bash", "-c", arg};
			
			try {
				ProcessBuilder builder = new ProcessBuilder(cmd);
				builder.redirectErrorStream(true);
				Process p = builder.start();
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				vString = r.readLine();
				r.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}

		} else {
			String[] cmd = { "cmd", "/c", arg };
			try {
				ProcessBuilder builder = new ProcessBuilder(cmd);
				builder.redirectErrorStream(true);
				Process p = builder.start();
				BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
				vString = r.readLine();
				r.close();

			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		if (arg.equals("R --version") | arg.equals("r")) {
			if (vString == null)
				vString = "";
			// The R version line has the form "version (date) -- codename". These steps take the
			// text before " (" as the version, the text after the last space with its parentheses
			// removed as the date, and the text after " -- " as the code name.
			String versionNumberNDate = vString.replaceAll("( -- )(.+)", "");
			String versionNumber = versionNumberNDate.replaceAll("( \\()(.+)", "");
			String Rdate = versionNumberNDate.replaceAll("(.+)( )", "").replaceAll("[\\(\\)]", "");
			String codeName = vString.replaceAll("(.+)( -- )", "");
			// A null first line was turned into an empty string above, so a missing R install
			// shows the install hint instead of throwing.
			if (!vString.isEmpty()) {

				vString = makeHTMPar(
						"<p text-align:center>" + versionNumber + "<br>" + codeName + "<br>" + Rdate + "</p>", 5, 8,
						"left", true);

			} else
				vString = makeHTMPar(
						"<p text-align:center>No R install detected.<br>Follow link "
						+ "(left) to get<br>the latest installer</p>",
						5, 8, "left", true);
		} else if (arg.equals("which r") | arg.equals("where r")) {

			// On Windows, the "\R.exe" suffix is cut from the path, so a result ending in
			// "bin\R.exe" becomes its folder.
			if (isWindows() && vString != null) {
				vString = vString.replaceAll("(\\\\R.exe)", "");
			}
		}
		return vString;
	}

	/**
	 * Reads the whole body in 1024-character chunks with the platform default charset; any failure
	 * propagates, and the reader is closed in every case.
	 */
	public static String readUrl(String urlString) throws Exception {
		BufferedReader reader = null;
		try {
			URL url = new URL(urlString);
			reader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringBuffer buffer = new StringBuffer();
			char[] chars = new char[1024];
			int read;
			while ((read = reader.read(chars)) != -1)
				buffer.append(chars, 0, read);

			return buffer.toString();
		} finally {
			if (reader != null)
				reader.close();
		}
	}

	// Let the user pick a file or folder location
	public static File browseForFiles(FileChooserRequest request) {
		final FJFileChooser chooser = new FJFileChooser();
		chooser.setDialogTitle(request.getTitle().lookup());
		File directory = null;
		// A local file start location is replaced by its parent folder; anything else falls back
		// to the user's home folder.
		if (request.startLocation instanceof LocalFile) {
			directory = request.startLocation.getLocalFile();
			if (directory.isFile())
				directory = directory.getParentFile();
		}
		if (directory == null)
			directory = new File(System.getProperty("user.home"));
		chooser.setCurrentDirectory(directory);

		int mode = JFileChooser.FILES_AND_DIRECTORIES;
		if (request.filesOnly)
			mode = JFileChooser.FILES_ONLY;
		// Checked after filesOnly, so directoriesOnly wins when both flags are set.
		if (request.directoriesOnly)
			mode = JFileChooser.DIRECTORIES_ONLY;

		chooser.setFileSelectionMode(mode);
		chooser.setMultiSelectionEnabled(request.multiple);
		if (request.approveButton != null)
			chooser.setApproveButtonText(request.getApproveButton().lookup());

		if (request.saveFile) {
			if (!StringUtil.isEmpty(request.defaultFilename))
				chooser.setSelectedFile(new File(directory, request.defaultFilename));
		}

		int result;
		// The dialog must run on the event dispatch thread. Off that thread, invokeAndWait blocks
		// until the user answers, and the AtomicInteger carries the result out of the Runnable.
		if (SwingUtilities.isEventDispatchThread()) {
			result = request.saveFile
					? chooser.showSaveDialog(request.parentComponent)
					: chooser.showOpenDialog(request.parentComponent);
		}
		else {
			final AtomicInteger aResult = new AtomicInteger();
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						aResult.set(request.saveFile
								? chooser.showSaveDialog(request.parentComponent)
								: chooser.showOpenDialog(request.parentComponent));
					}
				});
			}
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			result = aResult.get();
		}
		// Cancel, close and error all return null, as does a failed invokeAndWait.
		if (result != JFileChooser.APPROVE_OPTION)
			return null;

		File file = chooser.getSelectedFile();
		if (request.saveFile && request.saveFile)
			FileUtil.ensureParentExists(file);
		return file;
	}

	/**
	 * Only prints two license descriptors to standard output; nothing reads or returns their
	 * values.
	 */
	public static void coolAreasToExplore() {
		StringAttributeDescriptor userEmail00 = PrefsFJML.License.FlowJoSender;
		StringAttributeDescriptor userEmail01 = new StringAttributeDescriptor("License/", "userEmail", "");
		System.out.println("What is the FlowJo Portal's UserName options?: ");
		System.out.println("Test 00" + userEmail00 + "Test 01" + userEmail01);
	}

	// remove the P-Inode
	public static void removePInode(String derParName, SElement selement) {
		Sample sample = FJPluginHelper.getSample(selement);
		// Falls back to the sample's root node when the plugin node has no parent population.
		PopNode o = (FJPluginHelper.getParentPopNode(selement)) == null ? sample.getSampleNode()
				: FJPluginHelper.getParentPopNode(selement);
		try {
			// Blocks the calling thread for two seconds before the graph spec is read.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Works on a clone, so settings applied below do not change the node's own graph spec.
		GraphSpec nodeSpec = o.getGraphSpec().clone(o.getSample());
		if(isSeqGeq())
		nodeSpec.setPivot(false);
		// Make a sample editor for that node using the cloned graph spec
		if(isSeqGeq())
		{
			nodeSpec.setAxisNames(derParName, "Histogram");
		}
			else	
				nodeSpec.setXAxisName(derParName);
		nodeSpec.setType(DisplayType.Histogram);
		// Opens a histogram window on the derived parameter: init places it at the workspace
		// frame's screen position, and eval loads its data before it is shown.
		GateWinController ctrl = new GateWinController(o, nodeSpec);
		Point pter=o.getWorkspace().getJFrame().getLocationOnScreen();
		ctrl.init(pter);
		// Load data based on sample
		if(isSeqGeq())
		o.getSample().exportAnalyticParameters();
		ctrl.eval(true);
		ctrl.getFrame().setVisible(true);

		// get() throws NoSuchElementException if no child's name contains "DataExtract"; only the
		// first match is removed.
		ExternalPopNode pluginNode = (ExternalPopNode) o.getChildren().stream()
				.filter(appNode -> appNode.getName().contains("DataExtract")).findFirst().get();
		o.removeAnalysisNode(pluginNode);
	}

}
