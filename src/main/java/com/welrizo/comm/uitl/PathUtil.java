/*
 * Subclass of the SDK's PathUtil that adds nothing, so both behave alike.
 */
package com.welrizo.comm.uitl;

public class PathUtil extends com.hm.app.sdk.tool.PathUtil{

}
