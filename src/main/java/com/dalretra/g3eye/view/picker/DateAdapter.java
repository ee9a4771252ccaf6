package com.dalretra.g3eye.view.picker;

/**
 * Supplies wheel items by index. Valid indexes run from 0 to getItemsCount() minus 1.
 */
public interface DateAdapter {
	
	/**
	 * Gets number of items.
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Gets an item.
	 * 
	 * @param index
	 *            the item index
	 * @return the wheel item text or null
	 */
	String getItem(int index);

	/**
	 * Gets maximum length of text item.
	 * 
	 * @return the maximum length of text item
	 */
	int getMaximumLength();

}
