/*
 * Holds a clustering id, name and icon as public fields, with no methods.
 */
package com.nornefen.struct;

public class JuLeiItem {

	public long clusteringid;
	public String clusteringname;
	public String imgicon;

}
