/*
 * Plain holder of five public string fields, with no behaviour.
 */
package com.mivelin.user;

public class RecommendDataInfo {
	public String id;
	public String sort;
	public String status;
	public String file_path;
	public String url;
}
