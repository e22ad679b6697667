/*
 * Holds one action-bar button: its title and icon resource ids and its click listener.
 */
package www.app.rbclw.aclw.model;

import android.view.View;

/**
 * Actionbar右上角按钮
 */
public class ActionItem {
	public int titleRes;
	public int iconRes;
	public View.OnClickListener listener;
}
