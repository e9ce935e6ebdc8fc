// The host's part of a run, done with the stand-in host of stubs/: it loads a sample CSV into a
// workspace, hands the plug-in the element of its node, and runs the plug-in as the host does.
// Usage: HostExample <sample.csv> [application name]
package example;

import com.bd.utility.DataExtract.DataExtract;
import com.treestar.flowjo.application.workspace.Workspace;
import com.treestar.flowjo.application.workspace.manager.FJApplication;
import com.treestar.flowjo.core.CSVSample;
import com.treestar.flowjo.core.nodes.templating.ExternalPopNode;
import com.treestar.lib.FJPluginHelper;
import com.treestar.lib.core.ExternalAlgorithmResults;
import com.treestar.lib.xml.SElement;

import java.io.File;
import java.io.IOException;
import javax.swing.JFrame;

public class HostExample
{
	public static void main(String[] args) throws IOException
	{
		new FJApplication(args.length > 1 ? args[1] : "Stand-in host");
		DataExtract plugin = new DataExtract();
		SElement element = load(new File(args[0]), plugin);
		FJPluginHelper.getSample(element).getWorkspace().getJFrame().setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		if (!plugin.promptForOptions(element, FJPluginHelper.getSample(element).getParameterNames()))
		{
			System.out.println("Cancelled: close the workspace window to quit.");
			return;
		}
		System.out.println("Saved state: " + plugin.getElement());
		ExternalAlgorithmResults results = plugin.invokeAlgorithm(element, null, new File(args[0]));
		System.out.println("Workspace: " + results.getWorkspaceString());
		System.out.println("Gating-ML: " + results.getGatingML());
		// the host saves the plug-in's state after a run
		plugin.getElement();
	}

	/** Loads the sample into a workspace whose window shows, and puts the plug-in's node under the sample's node. */
	public static SElement load(File sampleFile, DataExtract plugin) throws IOException
	{
		Workspace workspace = new Workspace("Workspace - " + sampleFile.getName());
		CSVSample sample = new CSVSample(workspace, sampleFile);
		workspace.getJFrame().setVisible(true);
		SElement element = new SElement(plugin.getName());
		new ExternalPopNode(sample.getSampleNode(), plugin.getName(), element);
		return element;
	}
}
