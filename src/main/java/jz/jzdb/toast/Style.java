/*
 * Holds the style constants passed to Crouton.showText; ALERT is one shared instance.
 */
package jz.jzdb.toast;

/**
 * Crouton的样式
 */
public class Style {
	public static final Style ALERT = new Style();
}
