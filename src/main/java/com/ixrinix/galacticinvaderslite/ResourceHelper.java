/*
 * Looks up resources by name at run time. getResourceId turns a type and name into a numeric id,
 * which is 0 when nothing matches. loadBitmap and getXml pass this app's package to it to decode a
 * drawable or open an XML parser.
 */
package com.ixrinix.galacticinvaderslite;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ResourceHelper {
	private static final String PACKAGE = "com.ixrinix.galacticinvaderslite"; 
	
	public static int getResourceId(Context ctx, String resourceType, String resourceName, String namespace) {
		return ctx.getResources().getIdentifier(resourceName, resourceType, namespace);
	}
	
	public static Bitmap loadBitmap(Context ctx, String name) {
		return BitmapFactory.decodeResource(ctx.getResources(), getResourceId(ctx, "drawable", name, PACKAGE)); 
	}
	
	public static XmlResourceParser getXml(Context ctx, String name) {
		return ctx.getResources().getXml(getResourceId(ctx, "xml", name, PACKAGE)); 
	}
}
