// Stand-in for the host's plugin API: a sample's keywords (a type only).
package com.treestar.flowjo.core;

public class KeywordList
{
}
