/*
 * Holds the lowercase HTTP method names get and post as shared string constants.
 */
package com.mivelin.http;

public class HttpOperation
{
	public static String HTTP_GET = "get";
	public static String HTTP_POST = "post";
}
