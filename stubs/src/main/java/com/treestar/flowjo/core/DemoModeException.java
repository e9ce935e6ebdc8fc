// Stand-in for the host's plugin API: declared only; the stand-in host is no licence check and never
// throws it.
package com.treestar.flowjo.core;

public class DemoModeException extends Exception
{
}
