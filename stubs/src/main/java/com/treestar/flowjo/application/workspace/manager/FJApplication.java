// Stand-in for the host's plugin API: the running application and its name.
package com.treestar.flowjo.application.workspace.manager;

public class FJApplication
{
	private static FJApplication sInstance;
	private final String fAppName;

	/** Starts the application: from now on it is the running one. */
	public FJApplication(String appName)
	{
		fAppName = appName;
		sInstance = this;
	}

	public static FJApplication getInstance() { return sInstance; }
	public String getAppName() { return fAppName; }
}
