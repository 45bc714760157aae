/*
 * Empty class whose only member is a private field of its own type.
 */
package com.hm.app.sdk.business.image;

public class ImageTool {
	
	private ImageTool imageTool;
	
}
