/*
 * WebView that loads the given path as a URL once, on construction.
 */
package com.minevel.Views;

import android.content.Context;
import android.webkit.WebView;

public class GIFEQView extends WebView{

	public GIFEQView(Context context, String path) {
		super(context);
		
		this.loadUrl(path);
	}
	
	

}
