/*
 * A tree of menu entries with a wrapping selection cursor. Parents are linked by addItem, and
 * entries are looked up by their numeric code.
 */
package zalnovio.menu;

import java.util.Vector;

public class MenuItem {
	private Vector children = new Vector();
	protected String label = null;
	protected int code = 0;
	private int selection = 0;
	private MenuItem parent = null;
	
	public final int getCode() {
		return code;
	}

	/**
	 * Wraps from the first entry to the last. On an empty list the selection becomes -1.
	 */
	public final void selectPrevious() {
		selection--;
		if (selection < 0)
			selection = children.size()-1;
	}

	public final void selectNext() {
		selection++;
		if (selection > children.size()-1)
			selection = 0;
	}

	public MenuItem(int code, String l) {
		this.code = code;
		label = l;
	}
	
	public final void addItem(MenuItem item) {
		item.setParent(this);
		children.addElement(item);
	}
	
	/**
	 * Only the entry already at index is compared, so a duplicate code elsewhere in the list is
	 * not caught. An index of -1 inserts before the current last entry, and an empty list throws.
	 */
	public final void insertItem(int index, MenuItem item) {
		if (index == -1) index = children.size()-1;
		if (((MenuItem)children.elementAt(index)).getCode() != item.getCode())
			children.insertElementAt(item, index);
	}
	
	public final void removeItem(int menuCode) {
		for (int i = 0; i < children.size(); i++) 
			if (((MenuItem)children.elementAt(i)).getCode() == menuCode) {
				((MenuItem)children.elementAt(i)).setParent(null);
				children.removeElementAt(i);
		}
		// Keeps the selection in range after removal; it ends at -1 if the list becomes empty.
		if (selection > children.size()-1)
			selection = children.size()-1;
	}

	/**
	 * Children are dropped without their parent links being cleared.
	 */
	public final void clear() {
		selection = 0;
		children.removeAllElements();
	}
	
	public final Vector getItems() {
		return children;
	}
	
	public String toString() {
		return label;
	}
	
	public final int getSelection() {
		return selection;
	}

	public final MenuItem getParent() {
		return parent;
	}
	
	public final void setParent(MenuItem p) {
		parent = p;
	}
	
	/**
	 * Throws from Vector.elementAt when there are no children.
	 */
	public final int getSelectedCode() {
		return ((MenuItem)children.elementAt(selection)).getCode();
	}
	
	public final MenuItem getSelectedItem() {
		return (MenuItem)children.elementAt(selection);
	}
}
