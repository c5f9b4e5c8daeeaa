/*
 * Callback a JuLeiMenu uses to report the clustering id of the tapped entry.
 */
package com.nornefen.control;

public interface JuLeiListener
{
	public void JuLeiOnclick(Long clusteringId);
}
