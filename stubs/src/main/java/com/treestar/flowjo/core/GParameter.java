// Stand-in for the host's plugin API: a parameter of a sample (a type only).
package com.treestar.flowjo.core;

public class GParameter
{
}
