// Stand-in for the host's plugin API: the engine's platform facts.
package com.treestar.flowjo.engine;

public class EngineManager
{
	public static boolean isWindows() { return System.getProperty("os.name", "").startsWith("Windows"); }
}
