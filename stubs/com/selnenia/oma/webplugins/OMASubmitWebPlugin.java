// Stand-in for the console framework's base of form submit plugins.
package com.selnenia.oma.webplugins;

import javax.servlet.http.HttpServletRequest;

public abstract class OMASubmitWebPlugin extends OMAWebPlugin {
	/** Applies the submitted form and returns where to go next. */
	public abstract String setDataFromForm(HttpServletRequest request);
}
