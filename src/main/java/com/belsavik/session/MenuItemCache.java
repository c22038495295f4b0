/*
 * Keeps one shared, never-cleared map from menu item behavior to menu item. cacheMenuItems fills
 * the map, and getHelpMenuItem reads the Help entry from it. Help stays null until a list
 * containing a Help item is cached.
 */
package com.belsavik.session;

import com.belsavik.resource.MenuItem;
import com.belsavik.resource.MenuItemBehavior;

import java.util.ArrayList;
import java.util.HashMap;

public class MenuItemCache
{
	private static MenuItemCache instance;

	private MenuItemCache() {}

	public static MenuItemCache getInstance()
	{
		if (instance == null)
			instance = new MenuItemCache();

		return instance;
	}

	/**
	 * Keyed by behavior, so at most one item per behavior is kept; caching a second item with the
	 * same behavior replaces the first.
	 */
	private HashMap<MenuItemBehavior, MenuItem> menuItems = new HashMap<MenuItemBehavior, MenuItem>();

	/**
	 * Always looks up the Help key, whatever value is passed, and returns null when no Help item
	 * has been cached.
	 */
	public MenuItem getHelpMenuItem(MenuItemBehavior cannotUseGenericHere) {

		if (menuItems.containsKey(MenuItemBehavior.Help))
		{
			return menuItems.get(MenuItemBehavior.Help);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Later items overwrite earlier ones with the same Behavior, within one list and across calls;
	 * a null list throws NullPointerException.
	 */
	public void cacheMenuItems(ArrayList<MenuItem> list) {
		for (MenuItem menuItem : list) {
			menuItems.put(menuItem.Behavior, menuItem);
		}
	}
}
