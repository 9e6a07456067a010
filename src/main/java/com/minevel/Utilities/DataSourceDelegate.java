/*
 * Callback through which a request reports its loaded text or its failure.
 */
package com.minevel.Utilities;

/**
 * Receives the outcome of a DataSource request: the loaded text, or a failure.
 */
public interface DataSourceDelegate {
	public void dataLoaded(String content);
	public void failed();
}
