/*
 * Two callbacks, onInit and onSave, each handed an Android Context.
 */
package com.dalretra.g3eye.app.interfaces;

import android.content.Context;

public interface IContextListener {
	void onInit(Context c);
	void onSave(Context c);
}
