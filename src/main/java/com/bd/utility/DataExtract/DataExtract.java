/*
 * Turns string-valued annotation columns from a metadata CSV into gates on a sample: the user
 * picks the file and columns, and the plugin writes a merge CSV, merges it into the sample, and
 * emits one gate per annotation value. promptForOptions reads the header, counts rows, collects
 * unique values per column through uniqueFinder and records the checked columns in controlID.
 * invokeAlgorithm then calls writeMergeCSV, merges its output into the CSVSample, and runs an
 * engine query built by createMergeElement and runMergeQuery. It turns each returned
 * ParameterLegend into Gating-ML through addGatingMLPlus. promptForOptions must run before
 * invokeAlgorithm, since metadataCSV, controlID and cellIDFlag come from it. getElement and
 * setElement carry that state through workspace serialization.
 */
package com.bd.utility.DataExtract;

import com.bd.utility.DataExtract.util.UtilitiesIJT;
import com.treestar.flowjo.application.engine.EngineRequestElement;
import com.treestar.flowjo.core.CSVSample;
import com.treestar.flowjo.core.DemoModeException;
import com.treestar.flowjo.core.GParameter;
import com.treestar.flowjo.core.KeywordList;
import com.treestar.flowjo.core.Sample;
import com.treestar.flowjo.engine.Query;
import com.treestar.flowjo.engine.SimpleQueryCallback;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.core.ExportFileTypes;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.core.PopulationPluginInterface;
import com.treestar.lib.file.ExtensionFileFilter;
import com.treestar.lib.file.FJFileRef;
import com.treestar.lib.file.FJFileRefFactory;
import com.treestar.lib.file.FileChooserRequest;
import com.treestar.lib.file.FileFormatInference;
import com.treestar.lib.file.LocalFile;
import com.treestar.lib.gui.GuiFactory;
import com.treestar.lib.gui.VBox;
import com.treestar.lib.gui.panels.FJLabel;
import com.treestar.lib.gui.panels.FJPanel;
import com.treestar.lib.gui.swing.FJCheckBox;
import com.treestar.lib.i18n.DictKey;
import com.treestar.lib.xml.SElement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * A single instance carries the chosen file, the column selection and the run flags from the
 * prompt through the run and into serialization.
 */
public class DataExtract implements PopulationPluginInterface
{
	public static final String pluginVersion = "0.3";
	public static final String pluginName = 						"DataExtract";
	
	//Icon images
	protected static Icon myIcon =						null;
	protected static final String hiResFig = 			"./img/DataExtract_hiRes.png";
	protected static final String sIconName = 			"./img/DataExtract.png";
	protected static final String sGifName = 			"./img/";
	
	/**
	 * Returns "SeqGeq" or "FlowJo" depending on UtilitiesIJT.isSeqGeq(), and as a side effect sets
	 * HELP to the matching help link.
	 */
	public String APP () 
	{
		String APP = null;
		if ( UtilitiesIJT.isSeqGeq() ) 
			{ APP = "SeqGeq"; HELP = "mailto:help-one@vendor.example"; } 
		else 
			{ APP = "FlowJo"; HELP = "mailto:help-two@vendor.example"; }
		return APP;
	}
	
	/**
	 * Holds one checkbox per header column, in header order, so list position equals the column
	 * index used as the key in controlID.
	 */
	public ArrayList<FJCheckBox> CheckList = new ArrayList<>();
	/**
	 * Maps each CSV column index to whether it is merged; promptForOptions fills it on OK,
	 * getElement and setElement persist it, and writeMergeCSV uses it to choose output columns.
	 */
	private HashMap<Integer, Boolean> controlID = new HashMap<Integer, Boolean>();
	private List<String> selected = new ArrayList<String>();
	private boolean isRunR ;
	private String PluginPath ;
	protected SElement fPrefs;
	protected String fPrefsFile;
	private Sample sample;
	
	public static final int 																parSelPaneH				= 300;
	public static final int 																parSelPaneW				= 400;
	public static final int 																fixedLabelW 			= 65;
	public static final int 																labelW 					= 400;
	public static final int 																labelH 					= 25;
	
	Dimension pDim01 = new Dimension(220,35);
	Dimension pDim00 = new Dimension(80,35);
	/**
	 * HELP's initializer runs before introTextClassic's, whose two APP() calls then set HELP, so
	 * the value chosen by APP() is the one kept.
	 */
	private String HELP = null;
	protected List<String>																	fParameterNames			= new ArrayList<String>();
	private String 	introTextClassic = UtilitiesIJT.makeHTMPar(
		"So you've got some data, and you've created some annotations"
		+"<br>for the cells there within a CSV file that has matching CellIds."
		+"<br>You may already be aware that you can combine those files ('merge' them)" 
		+"<br>simply by dragging and dropping the annnotations CSV onto the raw"
		+"<br>data within a " + APP()+ " workspace. Great!"
		+"<br><br>But what if my CSV file contains strings that I want to keep as"
		+"<br>gates? We know that " +APP()+ " will want to convert those strings to"
		+"<br>integer values within a derived parameter, and this is where the"
		+"<br>DataExtract utility can help."
		, 5, 9, "left",false);
		private String 	introText = UtilitiesIJT.makeHTMPar(
				"<b>DataExtract</b> is a utility plugin meant to help merge derived parameters"
						+ "<br>made up of string values ('annotations'), as opposed to integer values."
						+ "<br <br>Preview tables below show the first 20 values recorded in each column of the"
						+ "<br>meta-data CSV file selected."
						+ "<br><br>Check boxes above those columns to indicate which annotations you hope to"
						+ "<br>add into the selected population, as subpopulations."
						+"<br><br>"
						, 5, 9, "left",false);
		private String 	helpText = UtilitiesIJT.makeHTMPar(
					""
					, 5, 9, "left",false);
		private String 	citeText = UtilitiesIJT.makeHTMPar(
					""
					, 5, 9, "left",false);
		private String 	overView = UtilitiesIJT.makeHTMPar(
				"When prompted simply select your " 
				, 5, 9, "left",false);
	private boolean dataFound = false;
	/**
	 * Set by invokeAlgorithm once a legend with a parameter name is handled; the next getElement
	 * consumes it to run the one-time cleanup and then resets it.
	 */
	private boolean invFlag = false;
	/**
	 * True only when some header column, after the Cell_Index rename, is CellId; invokeAlgorithm
	 * refuses to merge without it.
	 */
	private boolean cellIDFlag = false;
	/**
	 * Rewritten by writeMergeCSV for every data row, so the value left afterwards reflects only
	 * the last row read.
	 */
	private boolean raggedFlag = false;
	private boolean hasRun = false;
	
	/**
	 * Path of the last CSV written by writeMergeCSV; the file chooser starts there, and
	 * invokeAlgorithm deletes that file after building gates.
	 */
	private String dataLocation = "";
	/**
	 * Name of the last legend parameter processed; the background cleanup queued in getElement
	 * passes it to removePInode.
	 */
	private String derivedParName = "";
	/**
	 * Path of the user's metadata CSV; once set, promptForOptions skips the file chooser and
	 * reuses it.
	 */
	private String metadataCSV = "";
	/**
	 * Grows by one space for every child gate built, across all calls on this instance; the first
	 * child id gets no suffix, the second one space, the third two.
	 */
	private String addSpace = "";
	
	private String matter;
	private SElement invokedElement;
	private SElement sampleElement;
	private SElement mergeRequest;
	
	/**
	 * Result of uniqueFinder for the file shown in the current prompt; its unique values and
	 * counts feed the column tooltips and the 256-value limit.
	 */
	public ArrayHolder arrayHolder = new ArrayHolder();
	
	//============================================================================
	public ImageIcon gifIconifier(String iconLocation) {
		// Resolves the path relative to this class's package resources.
		return new ImageIcon(DataExtract.class.getResource(iconLocation));
	}
	
	//============================================================================
	/**
	 * For serialization
	 */
	@Override
	public String getName ()
		{
		return pluginName;
		}

	//============================================================================
	/**
	 * For serialization
	 */
	@Override
	public SElement getElement ()
		{
		// The root element is named after the plugin, and every value below is stored as a child
		// or an attribute on it.
		SElement result = new SElement(getName());
		//serialize the parameter names, if any
		if(fParameterNames.isEmpty()==false)
			{
			SElement elem = new SElement("Parameters");
			result.addContent(elem);
			for (String pName : fParameterNames)
				{
				SElement e = new SElement("P");
				e.setString("name",pName);
				elem.addContent(e);
				}
			}
		result.setBool("dataFlag",dataFound);
		result.setBool("invokeFlag",invFlag);
		// Embeds the element handed to the last invokeAlgorithm; setElement later looks for it as
		// the child named "selementer".
		result.addContent(invokedElement);
		result.setString("OGCSVfile",dataLocation);
		result.setString("newCSVfile",metadataCSV);
		result.setBool("cellIDflag",cellIDFlag);
		result.setBool("raggedFlag",raggedFlag);
		result.setBool("hasRun",hasRun);
		//add our current metadata dimension selection boolean array
		if(controlID.isEmpty()==false) {
			SElement cElem = new SElement("selectedCol");
			result.addContent(cElem);
			for(Integer inter:controlID.keySet()) {
				SElement col = new SElement("col");
				col.setInt("int",inter);
				col.setBool("colBool",controlID.get(inter));
				cElem.addContent(col);
			}}
		/*
		 * after the first run, empty the metadata element before result is handed on, then
		 * remove the plugin's node in the background
		 */
		if(invFlag) {
			ExecutorService threadPool = Executors.newFixedThreadPool(1);
			invFlag = false;
			hasRun = true;
			try {
				invokedElement.clearAttributes();
				threadPool.submit(new Runnable() {
					@Override
					public void run() {
						UtilitiesIJT.removePInode(derivedParName,invokedElement);
					}
				});
				threadPool.shutdown();
			}
			catch(Exception e){
				System.out.println(e);
			}
			
		}
		return result;
		}
	//============================================================================
	/**
	 * Restores the plugin state from its serialized element.
	 */
	@Override
	public void setElement (SElement sElement)
		{
			// Right after a post-run getElement, the incoming element's attributes are cleared
			// first, so the stored values read below are not restored on that pass.
			if(hasRun) {
				sElement.clearAttributes();
				hasRun = false;
			}
		//deserialize the parameter names
		SElement params = sElement.getChild("Parameters");
		if(params!=null)
			{
			fParameterNames.clear();
			for(SElement elem : params.getChildren())
				{
				fParameterNames.add(elem.getString("name"));
				}
			}
		// Other elements
		dataFound = sElement.getBool("dataFlag",dataFound);
		dataLocation = sElement.getString("OGCSVfile",dataLocation);
		invFlag = sElement.getBool("invokeFlag");
		invokedElement = sElement.getChild("selementer");
		metadataCSV = sElement.getString("newCSVfile",metadataCSV);
		cellIDFlag = sElement.getBool("cellIDflag");
		raggedFlag = sElement.getBool("raggedFlag");
		hasRun = sElement.getBool("hasRun");
		SElement cElem = sElement.getChild("selectedCol");
		if(cElem != null) {
			controlID.clear();
			// Rebuilds controlID from the saved col entries, restoring the column selection that
			// writeMergeCSV depends on.
			for(SElement col : cElem.getChildren()) {
				controlID.put(col.getInt("int"), col.getBool("colBool"));		
			}
		}
		}
	//============================================================================
	@Override
	public ExternalAlgorithmResults invokeAlgorithm(final SElement sElement, File cmdLine, File
	dataFile) {
		// Starts as "Finished"; each failure path below overwrites the workspace string with an
		// error message.
		final ExternalAlgorithmResults results = new ExternalAlgorithmResults();
		results.setWorkspaceString("Finished");
		// The CSV is written before the checks because writeMergeCSV sets raggedFlag, which is
		// tested right after.
		String ourExport = writeMergeCSV(metadataCSV);
		try {
			// Pauses two seconds; an interrupt only prints a stack trace and the run continues.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// cellIDFlag comes from the last promptForOptions; without a CellId column the merge is
		// skipped and the run reports failure.
		if(cellIDFlag==false) {
			JOptionPane.showMessageDialog(null,
					"No 'CellId' column found - Cannot merge in the selected MetaData matrix."
					, getName()+ " error", JOptionPane.ERROR_MESSAGE);
			results.setWorkspaceString("FAILED - Make sure your meta-data has a CellId column.");
		}
		else if(raggedFlag) {
			JOptionPane.showMessageDialog(null,
					"Columns of MetaData appear to be ragged - not every"
					+ "\nrow has a corresponding column, or vice versa."
					+ "\n\nIf your MetaData CSV file contains a header, try removing that and try again."
					, getName()+ " error", JOptionPane.ERROR_MESSAGE);
			results.setWorkspaceString("FAILED - Check your meta-data and try again.");
		}
		else {
		// On Windows each backslash in the path is doubled, so C:\data\x.csv becomes
		// C:\\data\\x.csv; the regex "\\\\" matches one backslash and the replacement inserts two.
		if(UtilitiesIJT.isWindows()) {
			ourExport = ourExport.replaceAll("\\\\", "\\\\\\\\");
		}
		// Stays null if making the file reference throws; createMergeElement then calls
		// getEngineReference on it, so a failure here stops the run there.
		FJFileRef fjref = null;
		try {
			fjref = FJFileRefFactory.make(new File(ourExport).toURI());
		} catch (IOException e) {
			e.printStackTrace();
		}
		// merge the file into the sample
		try {
			((CSVSample) FJPluginHelper.getSample(sElement)).mergeDataFile( 
				FJFileRefFactory.make(new File(ourExport).toURI()), false, false);
		} catch (DemoModeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		sample = FJPluginHelper.getSample(sElement);
	    SElement samElement = sample.getDataSetTag();
	    sampleElement = sample.getElement();
	    try {
			mergeRequest = createMergeElement(fjref,sample,samElement);
		} catch (DemoModeException e) {
			e.printStackTrace();
		}
	    // Repeats the showCacheFull attribute that createMergeElement already sets on the same
	    // request.
	    mergeRequest.getOrCreateChild("Engine").setAttribute("showCacheFull", "1");
	    
	    SElement mergeResult = null;
		try {
			mergeResult = runMergeQuery(mergeRequest,fjref);
		} catch (DemoModeException e) {
			e.printStackTrace();
		}
		// Walks Engine, Sessions, Session, SampleCache and SampleCacheEntry down to Legends, each
		// via getChild; Legends holds one ParameterLegend per derived parameter created by the
		// merge.
		SElement legends = mergeResult.getChild("Engine").getChild("Sessions").getChild("Session").getChild("SampleCache")
				.getChild("SampleCacheEntry").getChild("Legends");
		if(legends != null) {
			List<SElement> legendList = legends.getChildren("ParameterLegend");
			//all we want are the GatingML events
			List<SElement> listOElements = new ArrayList<SElement>();
			// One Gating-ML root collects the gates for every legend, so each merged column adds
			// its parent and child gates to the same document.
			SElement gate = new SElement("gating:Gating-ML");
			List<String> derivedParNames = new ArrayList<>();
			for(SElement legend: legendList) {
				// derivedParName is a field and is overwritten for every legend. The background cleanup in
				// getElement uses whichever name was set last.
				derivedParName = legend.getAttribute("name");
				derivedParNames.add(derivedParName);
				// Legends with an empty or missing name get no gates, and the workspace string
				// reports an error.
				if(derivedParName!=null&&derivedParName.isEmpty()==false) {
					List<SElement>legendEntries = legend.getChildren("LegendEntry");
					//get the KEY
					HashMap<Integer, String> legendKeys = new HashMap<>();
					for(SElement legendEntry: legendEntries) {
						if(legendEntry.getAttribute("key").isEmpty()==false) {
							// This strips the "_<column>" suffix that writeMergeCSV added to each
							// value, so gate names show the original annotation. For example, key
							// "Tcell_Type" on parameter "Type" becomes "Tcell".
							String fixKey = legendEntry.getAttribute("key").replaceAll("_"+Pattern.quote(derivedParName)+"$","");
							legendKeys.put(legendEntry.getInt("value"),fixKey);
					}}
					int numClust = legendKeys.size();
					if(numClust>0) {
						gate = addGatingMLPlus(results, legendKeys, derivedParName, gate);
					}
					else {
						System.out.println("No populations found or error in setting gates from MetaData.");
						results.setWorkspaceString("Error - Check your meta-data CSV and try again");
					}
					invFlag = true;
				}
				else {
					System.out.println("the "+legend + " element didn't have a DP");
					results.setWorkspaceString("Error - Try Again with Different Settings");
				}
				
			}
			gate.addContent(listOElements);
			results.setGatingML(gate.toString());
			// dataLocation points at the CSV written by writeMergeCSV, so it is deleted once gates
			// have been built from it.
			File tempFile = new File(dataLocation);
			if(tempFile.exists()) {
				tempFile.delete();
			}
			
		}
		else {
			JOptionPane.showMessageDialog(null,
					"Something went wrong. We're sorry for this inconvenience."
					+ "\n(if possible) Please try selecting fewer dimensions for merging."
					, getName()+ " error", JOptionPane.ERROR_MESSAGE);
			results.setWorkspaceString("Error - Try Again with Different Settings");
		}
		}
		
		// Kept so the next getElement can clear this element and remove the plugin's node.
		invokedElement = sElement;
			return results;
	}
	//============================================================================
	// Builds a parent gate on the derived parameter plus one child gate per legend value
	public SElement addGatingMLPlus(ExternalAlgorithmResults result, HashMap<Integer, String> cells, String derivedParName, SElement gate) {
		SElement parentGate = new SElement("gating:RectangleGate");
		parentGate.setString("gating:id", derivedParName);
		// With codes 1 to 3, the parent gate spans 0.4 to 3.4 and covers every child window.
		SElement rangeDimElem = new SElement("gating:dimension"); //min = 0.4 and max = number of clusters + 0.4
		rangeDimElem.setDouble("gating:min",0.4);
		rangeDimElem.setDouble("gating:max",cells.keySet().size()+0.4);
		parentGate.addContent(rangeDimElem);
		SElement masterDimElem = new SElement("data-type:fcs-dimension");
		masterDimElem.setString("data-type:name", derivedParName);
		rangeDimElem.addContent(masterDimElem);
		gate.addContent(parentGate);
		// Each child gate is a window 0.8 wide around its code; code 2 gives 1.6 to 2.4. Windows
		// for consecutive integer codes never overlap, and parent_id links each child to the
		// parent's id, which is the parameter name.
		for(Integer code:cells.keySet()) {
			SElement rangeGateElem = new SElement("gating:RectangleGate"); // aka "child"
			rangeGateElem.setString("gating:id", cells.get(code)+addSpace);
			rangeGateElem.setString("gating:parent_id", derivedParName );
			gate.addContent(rangeGateElem);
			SElement dimElem = new SElement("gating:dimension"); //spans 'code' +/- 0.4
			dimElem.setDouble("gating:min", code-0.4);
			dimElem.setDouble("gating:max",code+0.4);
			rangeGateElem.addContent(dimElem);
			SElement fcsDimElem = new SElement("data-type:fcs-dimension");
			fcsDimElem.setString("data-type:name", derivedParName);
			dimElem.addContent(fcsDimElem);
			addSpace = addSpace + " ";
		}
		
		return gate; }
	
	//============================================================================
	@Override
	public List<String> getParameters () {
		return fParameterNames;
	}
	//============================================================================
	/**
	 * This finds an icon for the plugin
	 */
	@Override
	public Icon getIcon ()
		{
		// The icon is cached in a static field shared by all instances; if the resource is
		// missing, null is returned and the lookup is retried on the next call.
		if ( myIcon == null )
			{
			URL url = getClass().getResource(sIconName);
			if ( url == null )
				{
				return null;
				}
			myIcon = new ImageIcon(url);
			}
		return myIcon;
		}
	
	/**
	 * Loads the icon fresh on every call, without caching; promptForOptions uses it for the
	 * dialog's high-resolution icon.
	 */
	private Icon iconNow(String location) {
	
		Icon anIcon = null;
			{
			URL url = getClass().getResource(location);
			if ( url == null )
				{
				return null;
				}
			anIcon = new ImageIcon(url);
			}
		return anIcon;
		}
	
	
	
	//============================================================================
	/**
	 * Prompt the user to choose options for this merge plugin.
	 */
	@Override
	public boolean promptForOptions(SElement sElement, List<String> ListParams){
		List<Object> guiObjects = new ArrayList<Object>();
		File c = new File("");
		// The file chooser appears only while metadataCSV is empty. After the first OK, metadataCSV holds
		// the chosen path and later prompts reuse it.
		if(metadataCSV.isEmpty()) {c = getCSVforMerge();}
		else {c = new File(metadataCSV);}
		if(c == null) {return false;} // the file chooser was cancelled
		
		// The checkbox list must be rebuilt from scratch, because OK reads CheckList.get(i) for
		// each column index and stale boxes would shift the positions.
		CheckList.clear(); //we CLEAR every time
		// Clears the attributes of the element passed in before the options dialog is built.
		sElement.clearAttributes();
		FJLabel introLabel = new FJLabel(introText);
		guiObjects.add(introLabel);
		
		// Reset so that only a CellId column in the file now being shown can set it again below.
		cellIDFlag=false;
		
		// Stays empty when the file does not exist, so the readers below throw
		// FileNotFoundException, which is caught and printed; columns then stays empty and no
		// checkboxes appear.
		String fileName = "";
		if(c.exists()) {
			fileName = c.getAbsolutePath();
		}
		
		HashMap<Integer,String> columns = new HashMap<>();
		BufferedReader br = null;
		String header = null;
		try {
			br = new BufferedReader(new FileReader(fileName));
			header = br.readLine();
			while (header.startsWith("#")) {
				header = br.readLine();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The header is the first line not starting with "#"; its fields are split on commas into
		// columns, keyed 0, 1, 2 and so on in header order.
		if (header!=null&&header.startsWith("#")==false) {
			int j = 0;
			String[] headerFields = header.split(",");
				for(String str: headerFields) {
					// The header is the first line not starting with "#". "Cell_Index" is renamed
					// to "CellId" here and in writeMergeCSV, so checkbox names match the written
					// header.
					if(str.equals("Cell_Index")) {
						str = "CellId";
					}
					columns.put(j, str);
					j= j+1;
				}
		}
		
		JPanel componentList = new JPanel(new GridBagLayout());
		JScrollPane scrollPanel = null;
		// count the data rows
		int numRows = 0;
		BufferedReader brAlt = null;
		try {
			brAlt = new BufferedReader(new FileReader(fileName));
			String headerAlt = brAlt.readLine();
			while (headerAlt.startsWith("#")) {
				headerAlt = brAlt.readLine();
			}
			
			// Puts the same index-to-name pairs into columns again, so columns is unchanged when
			// both readers see the same header.
			if (headerAlt.startsWith("#")==false&&header!=null) {
				int j = 0;
				String[] headerFields = headerAlt.split(",");
					for(String str: headerFields) {
						if(str.equals("Cell_Index")) {
							str= "CellId";
						}
						columns.put(j, str);
						j= j+1;
					}
			}
			// Counts data rows after the header. With three rows, r1 is read first, then r2, r3
			// and null are each read with numRows incremented, giving 3; with no data rows the
			// loop never runs and numRows is 0.
			String rows = brAlt.readLine();
			
			while(rows!=null) {
				rows = brAlt.readLine();
				numRows++;
			}
			brAlt.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// uniqueFinder sizes each column's value slots from numRows, so the row count must be
		// taken first.
		arrayHolder = uniqueFinder(columns,c,numRows);
		int columnIndex = 0;

		
		// columnIndex advances with each value, so it stays equal to the column's position in
		// CheckList and in arrayHolder.
		for(String value:columns.values()) {
			String toolTip = "<b>Unique Values:</b> <br>";
			int ctr = 0;
			
			// Lists non-null unique values until the 26th: after 25 values ctr reaches 25, the
			// 26th value is appended, then an ellipsis and a remaining count taken from rowsPerCol
			// minus 25, and the loop stops.
			for(String v:arrayHolder.uniqueValues[columnIndex])
			{
				if(v!=null) {
					toolTip = toolTip+v+"<br>";
					if(ctr>24) {
						toolTip = toolTip+ "..."+
							"<br><i>("+(arrayHolder.rowsPerCol.get(columnIndex) - ctr) + 
							" more unique values)</i>";
						break;
					}
					else {
						ctr++;
					}
				}
			}
			FJLabel label = new FJLabel(value+":");
			label.setToolTipText(UtilitiesIJT.makeHTMPar(toolTip, 5, 8, "left", false));
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			FJCheckBox metaCheckbox= new FJCheckBox();
			metaCheckbox.setToolTipText(
					UtilitiesIJT.htmlTooltipPref + "Check to Merge this Column" + UtilitiesIJT.htmlTooltipSuff);
			// CellId is always checked and sets cellIDFlag. Its box gets no panel further down, so
			// the user cannot untick it, but it stays in CheckList and is recorded as selected.
			if(value.equals("CellId")) {
				metaCheckbox.setSelected(true);
				cellIDFlag = true;
			}
			else {
				metaCheckbox.setSelected(false);
			}
			metaCheckbox.setHorizontalAlignment(SwingConstants.LEFT);
			GuiFactory.setSizes(null,new Dimension(200,12));
			GuiFactory.setSizes(metaCheckbox,new Dimension(50,25));
			// Columns whose rowsPerCol count exceeds 256 get a disabled, unchecked box and a
			// greyed label, so they are stored as false in controlID and never written out.
			if(arrayHolder.rowsPerCol.getOrDefault(columnIndex, 0)>256) { // if number of unique values
				metaCheckbox.setOpaque(true);
				metaCheckbox.setEnabled(false);
				label.setOpaque(true);
				label.setForeground(Color.gray);
				metaCheckbox.setToolTipText("More than 200 unique values for this category - too many gates for us to create!");
			}
			CheckList.add(metaCheckbox);
			
			
			Scanner scan = null;
			try {
				scan = new Scanner(new File(c.getAbsolutePath()));
				scan.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			
				DefaultTableModel model = new DefaultTableModel();
				model.addColumn(" ");
				DefaultTableModel newModel = new DefaultTableModel();
				// restart at the first data row so every column previews the same rows
				try {
					if (br != null) {
						br.close();
					}
					br = new BufferedReader(new FileReader(fileName));
					String previewHeader = br.readLine();
					while (previewHeader != null && previewHeader.startsWith("#")) {
						previewHeader = br.readLine();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Here we get the data from the CSV and send it to the row array
								// and in doing so limit the number of rows to 20
				for(int m = 1; m<21; m++) {
					String line = null;
					try {
						line = br.readLine();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (line == null) {
						break;
					}
					// The -1 limit keeps trailing empty fields, so "a,b," yields three fields and
					// an empty last column previews as blank.
					String[] fields = line.split(",", -1);
					// find the index of this column
					int columnPos = 0;
					
					// Takes the last index whose header equals this column's name, so with
					// duplicate header names every duplicate previews the last one's data.
					for(int colIndex:columns.keySet()) {
						if(value.equals(columns.get(colIndex))){
							columnPos = colIndex;
						}
					}
					// a short (ragged) row previews its missing field as empty
					String field = columnPos < fields.length ? fields[columnPos] : "";
					model.addRow(new String[] {field});
				}
				JTable table = new JTable(model);
				table.setModel(model);
				JScrollPane scrollPane = new JScrollPane(table);
				scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
				table.setFillsViewportHeight(true);
				
				FJPanel tablePanel = new FJPanel();
				tablePanel.add(scrollPane);
				Dimension tableSize = new Dimension(30,300);
				tablePanel.setPreferredSize(tableSize);
				// EXPERIMENTAL AREA
				boolean falseFlag = false;
				if(falseFlag) {
					
					FJLabel uniqueLabel = new FJLabel("\nUnique Values:");
					Vector colVect = new Vector(arrayHolder.intHasher.get(columnIndex));
					model.addColumn(" ", colVect);
					JTable newTable = new JTable(newModel);
					JScrollPane newScrollPane = new JScrollPane(newTable);
					FJPanel newPanel = new FJPanel();
					newPanel.add(newScrollPane);
					newPanel.setPreferredSize(tableSize);

				}
		
				// CellId gets no panel of its own; every other column shows its checkbox, label
				// and preview stacked vertically.
				if(value.equals("CellId")) {} else {
				VBox columnBox = new VBox(
												new Component[] {Box.createVerticalGlue(),
																				metaCheckbox,
																				label,
																				tablePanel,
																				Box.createVerticalGlue()});
				
				
				componentList.add(columnBox,UtilitiesIJT.HorizontalGBCplus(columnIndex,0));
				}
			columnIndex++;
		}
		try {
			if (br != null) {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		scrollPanel = new JScrollPane(componentList);
		scrollPanel.createHorizontalScrollBar();
		scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPanel.setWheelScrollingEnabled(true);
		scrollPanel.validate();
		scrollPanel.setPreferredSize(new Dimension(6,400));
		guiObjects.add(scrollPanel);
		
	    // Blocks in a modal OK/Cancel dialog holding the intro label and the scrollable column
	    // panels.
	    int option = JOptionPane.showConfirmDialog(null, guiObjects.toArray(), getName()+" "+getVersion(),
			
		JOptionPane.OK_CANCEL_OPTION,JOptionPane.PLAIN_MESSAGE,iconNow(hiResFig));
		if(option==JOptionPane.OK_OPTION) {
			// Copies each column's checkbox state into controlID by index, which requires
			// CheckList to hold exactly one box per columns key, in the same order.
			for(Integer i:columns.keySet()) {
				controlID.put(i, CheckList.get(i).isSelected());
			}
			
			isRunR=true;
				
			// Remembering the path makes later prompts skip the file chooser and gives
			// invokeAlgorithm the file to read.
			metadataCSV = c.getAbsolutePath();
			return true;
		}
		else {
		return false;
		}
	}
	
	/**
	 * Holds the per-column unique values and their counts for the current file, as gathered by
	 * uniqueFinder.
	 */
	public class ArrayHolder{
		// We load the CSV in such a way that we can keep rows to a minimum
		 // and still have access to all the data necessary
			HashMap<Integer,List<String>> intHasher = new HashMap<>();
			int n; // number of columns in our header
			int m;  // number of rows held per column
			/**
			 * n and m are still 0 when this initializer runs, so the array starts empty until
			 * uniqueFinder assigns a sized one.
			 */
			String[][] uniqueValues = new String[n][m];
			HashMap<Integer,Integer> rowsPerCol = new HashMap<>();
		}
	
	/**
	 * Gives each header column numRows+1 slots, then scans the data rows and stores every
	 * non-empty field not already seen in that column. Fields past the header's width are ignored.
	 */
	public ArrayHolder uniqueFinder(HashMap<Integer,String> columns,File c, int numRows) {
		ArrayHolder ourArrays = new ArrayHolder();
		ourArrays.n = columns.keySet().size();
		ourArrays.m = numRows+1;
		ourArrays.uniqueValues = new String[columns.keySet().size()][numRows+1];
		
		String line;
		String csvSplitter = ",";
		
		try {
			BufferedReader reader = new BufferedReader(new FileReader(c.getAbsolutePath()));
			line = null;
			while((line = reader.readLine()).startsWith("#")){
				// skip the comment lines
			}
			
			//line is now our first line free of # symbols, i.e. the header
			
			int rowCount = 0;
			
			while((line = reader.readLine())!=null) {
				// Without a limit, split drops trailing empty fields, so those cells are never
				// examined.
				String[] cols = line.split(csvSplitter);
				int k = 0;
				for(String field:cols) {
					boolean foundFlag = false;
					if(field.isEmpty()==false && k < ourArrays.n) { // fields past the header's columns are skipped
						if(ourArrays.uniqueValues[k] != null) {
							List<String> storedValues = new ArrayList<>();
							for(String stored:ourArrays.uniqueValues[k]) {
								if(stored!=null) {
									if(stored.equals(field)) {
										foundFlag = true;
									}
									else {storedValues.add(stored);} }}
							// if we didn't find our string - add it and update rowsPerCol
							if(foundFlag) {
							}
							else {
								// storedValues holds every non-null value already stored, so counter is
								// the next free slot after them.
								int counter = storedValues.size()+1;
								// Slot 0 is never filled: for a column reading A, B, A, A goes to
								// slot 1, B to slot 2, and the second A is found and skipped.
								// Readers therefore skip null slots.
								ourArrays.uniqueValues[k][counter] = field;
								//we add our string in
								if(ourArrays.rowsPerCol.get(k)==null) {
									ourArrays.rowsPerCol.put(k,storedValues.size()); }
								else {ourArrays.rowsPerCol.replace(k,ourArrays.rowsPerCol.get(k),storedValues.size()+1);}
								} } }
					k++;
					}
				rowCount++; }
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ourArrays; 
	}
	
	//============================================================================
	/**
	 * Expects CSV so we can write out info for it in a compatible format
	 */
	@Override
	public ExportFileTypes useExportFileType ()
		{
		// Requests that the host supply the population's data in CSV channel format.
		return ExportFileTypes.CSV_CHANNEL;
		}
	//============================================================================
	/**
	 * Plugin version
	 */
	@Override
	public String getVersion ()
		{
		return pluginVersion;
		}
	
	/**
	 * Opens a single-file, CSV-only chooser, starting at the last written merge file when there is
	 * one; promptForOptions treats a null result as a cancel.
	 */
	private File getCSVforMerge() {
		FileChooserRequest request = new FileChooserRequest();
		request.title = new DictKey("Select MetaData CSV File");
		ExtensionFileFilter csvFilter = new ExtensionFileFilter(
				new DictKey("fj.document.type.csv"),true,new String[] {"csv"});
		request.filter = csvFilter;
		request.saveFile = false;
		request.filesOnly = true;
		request.multiple = false;
		
		// start in the last used location, if any
		if (dataLocation != null && dataLocation.isEmpty() == false) {
			File f = new File(dataLocation);
			request.startLocation = new LocalFile(f.getAbsolutePath());
		}
		File file = UtilitiesIJT.browseForFiles(request);
		return file;
	}
	
	/**
	 * Builds a string of countMs-1 'm' characters and prints it, so 3 gives "mm" and 0 or 1 give
	 * an empty string.
	 */
	private String countMetaData(int countMs) {
		String count = "";
		for(int i = 1; i < countMs; i++){
			count = "m"+count;
		}
		System.out.println("how many metadata parameters selected?:");
		System.out.println(count);
		return count;
	}
	private List<GParameter> fAnalyticParameters = new ArrayList<GParameter>();
	public List<GParameter> getAnalyticParameters ()
		{
			return fAnalyticParameters;
		}
	//============================================================================
	private Map<FJFileRef, FileFormatInference.TabularTextFormatDetails> fMergedFiles = new LinkedHashMap<>();
	/**
	 * Returns the live map, not a copy, so callers share this instance's state.
	 */
	public Map<FJFileRef, FileFormatInference.TabularTextFormatDetails> getMergedFiles ()
		{
		return fMergedFiles;
		}
	protected KeywordList fKeywordList = null;

	//============================================================================
	// Builds the engine request that merges the CSV file into the sample
	public SElement createMergeElement(FJFileRef ref, Sample sample, SElement elementSample) throws DemoModeException {
		// The request holds two parts under FcmlQuery: the sample's own data-set tag, then a
		// MergeDataFile element whose DataSet points at the merge CSV through its engine
		// reference. ref must not be null.
		SElement fcml = new EngineRequestElement("csvSample");
		SElement fcmlQuery = fcml.getChild("FcmlQuery");
		SElement elem = null;
		SElement dataset = elementSample;
		fcmlQuery.addContent(dataset);
		elem = new SElement("MergeDataFile");
		fcmlQuery.addContent(elem);
		dataset = new SElement("DataSet");
		elem.addContent(dataset);
		
		String refl = ref.getEngineReference();
		dataset.setString("uri", refl);
		//Information Helper - using parse to find delimeter, headers, path, etc
		FileFormatInference.TabularTextFormatDetails details = CSVSample.runFileFormatInference(dataset, true, false);
		
		SElement header = CSVSample.createHeaderElement(details);
		dataset.addContent(header);
		
		fcml.getOrCreateChild("Engine").setAttribute("showCacheFull", "1");
		return fcml;
		}
	// Runs the query and returns the engine's result
	public SElement runMergeQuery( SElement fcml,FJFileRef ref) throws DemoModeException {
		// Caching is disabled on the query, and the method returns whatever result the callback
		// holds once executeQuery returns.
		SimpleQueryCallback callback = new SimpleQueryCallback();
		Query query = new Query(fcml,callback);
		query.setNoCaching();
		query.executeQuery();
		SElement resultElem = callback.getResultElement();
		return resultElem;
		}
	//============================================================================
	// Writes the selected columns to a new CSV next to the input, suffixing values with their column name
	private String writeMergeCSV(String importCSVFilePath) {
		File c = new File(importCSVFilePath);
		// Writes the output beside the input file, named writeToMerge_ plus the current
		// milliseconds, so repeated runs create new files.
		File csFileOut = new File(c.getParentFile().getAbsolutePath()+"/writeToMerge_"+ System.currentTimeMillis()+".csv");
		String csFile = csFileOut.getAbsolutePath();
		BufferedReader reader = null;
		BufferedWriter output = null;
		String line;
		String csvSplitter = ",";
		try {
			reader = new BufferedReader(new FileReader(c.getAbsolutePath()));
			output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csFile),"UTF-8"));
			line = null; //this is our line CSV splitter for each row in the metadata CSV
			// Comment lines are skipped; the first line without "#" is taken as the header.
			while((line = reader.readLine()).startsWith("#")){
				// skip the comment lines
			}
			boolean falseFlag = false;
			if(falseFlag) {
				// Write FJ 10.7+ Preprocessing Metadata Header Block
				output.write("[Metadata]");
				output.newLine();
				
				output.write("$DataType,Expression");
				output.newLine();
				
				output.write("$Organization,ParamsInCols");
				output.newLine();
				
				output.write("$ParamTypes,Im");
				output.newLine();					
				output.write("$EventTypes,Iv");
				output.newLine();
				
				output.write("");// write blank space between the header block and data
				output.newLine();
				
				output.write("[Data]");
				output.newLine();
			}
			// The header is split on commas and Cell_Index is renamed to CellId, matching the
			// names the prompt showed and the CellId check.
			String [] headerFields = line.split(csvSplitter);
			String [] header = new String[headerFields.length];
			int headerIndex = 0;
			for(String hStr:headerFields) {
				if(hStr.equals("Cell_Index")) {
					hStr = "CellId";
				}
				header[headerIndex] = hStr; 
				headerIndex++;
			}
			String outRow = "";
			String outLine = "";
			// The output header lists the checked column names in controlID key order; the
			// trailing comma is removed after each addition.
			for(int colIndex:controlID.keySet()) {
				if(controlID.get(colIndex)) {
					outRow = outRow+header[colIndex]+",";
					selected.add(header[colIndex]);
					}
				outLine = outRow.replaceAll(",$","");
			}
			output.write(outLine);
			output.newLine();
			while((line = reader.readLine())!=null) { //we read in all the data points...
				String [] cols = line.split(csvSplitter, -1);
				// A row is written only when its field count equals the number of header columns
				// recorded in controlID; with a four-column header, the row "1,a,b" is skipped and
				// sets raggedFlag.
				if(cols.length == controlID.keySet().size()) { // prevent ragged files
					outRow = "";
					outLine = "";
					for(int colIndex:controlID.keySet()) {
						
						if(controlID.get(colIndex)) {
							if(header[colIndex].equals("CellId")) {
								outRow = outRow+cols[colIndex]+",";
								} // we write out our data
							else if(cols[colIndex].isEmpty()) {
								outRow = outRow+cols[colIndex]+",";} // we do NOT mark this if there is NO data
							else {
								// Values get a suffix made of an underscore and the column name,
								// so "Tcell" in column "Type" becomes "Tcell_Type". CellId values
								// and empty cells are written unchanged.
								outRow = outRow+cols[colIndex]+"_"+header[colIndex]+","; //we write out our data
							}
							selected.add(header[colIndex]);
							}
						outLine = outRow.replaceAll(",$","");
					}
					output.write(outLine);
					output.newLine();
				raggedFlag = false;
				}
				else {raggedFlag = true;}
				}
			output.close();
			reader.close();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Records the output path so invokeAlgorithm can delete it after gating and the next file
		// chooser starts in the same folder.
		this.dataLocation = csFile;
		return csFile;
		}
}
