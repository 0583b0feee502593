/*
 * A menu entry that cycles through a list of value and label pairs. Its shown label is always the
 * prefix, a space, and the label of the current choice.
 */
package zalnovio.menu;

import java.util.Vector;

final public class OptionItem extends MenuItem {

	private	Vector choiceValues, choiceLabels;
	private	String prefix;

	private int selectedIndex = 0;
	
	public OptionItem(int code, String l) {
		super(code, l);
		choiceValues = new Vector();
		choiceLabels = new Vector();
		prefix = l;
	}

	/**
	 * The first choice added also becomes the initial label, before any selectValue call.
	 */
	public final void addChoice(int value, String choiceLabel) {
		if (choiceValues.isEmpty()) {
			label = new StringBuffer().append(prefix).append(" ").append(choiceLabel).toString();
		}
		choiceValues.addElement(new Integer(value));
		choiceLabels.addElement(choiceLabel);
	}
	
	/**
	 * A value with no match leaves both the index and the label unchanged.
	 */
	public final void selectValue(int value) {
		for (int i = 0; i < choiceValues.size(); i++)
			if (((Integer)choiceValues.elementAt(i)).intValue() == value) {
				selectedIndex = i;
				label = new StringBuffer().append(prefix).append(" ").append(choiceLabels.elementAt(selectedIndex)).toString();
				break;
			}
	}
	
	/**
	 * Wraps to the first choice. For example, with choices 1 "on" and 0 "off", selectValue(0)
	 * gives index 1; the next call raises it to 2, wraps to 0, returns 1 and shows "Auto roll:
	 * on".
	 */
	public final int nextChoice() {		
		selectedIndex++;
		if (selectedIndex > choiceValues.size()-1) 
			selectedIndex = 0;
		label = new StringBuffer().append(prefix).append(" ").append(choiceLabels.elementAt(selectedIndex)).toString();
		return ((Integer)choiceValues.elementAt(selectedIndex)).intValue();
	}
	
}
