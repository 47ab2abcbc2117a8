/*
 * Holds one grid function's id, icon resource, name, preference key, selection flag and stored
 * slot value, all set by the constructor and read within the package.
 */
package app.home.function;

/**
 * One function of the grids; key is its preference slot, storedValue what the slot holds
 * (negative while the function is on the "more" screen).
 */
public class FunctionItem {
	int id;
	int iconRes;
	String name;
	String key;
	boolean selected;
	int storedValue;

	FunctionItem(int id, int iconRes, String name, String key, boolean selected, int storedValue) {
		this.id = id;
		this.iconRes = iconRes;
		this.name = name;
		this.key = key;
		this.selected = selected;
		this.storedValue = storedValue;
	}
}
