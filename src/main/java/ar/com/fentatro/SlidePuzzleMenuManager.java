/*
 * Builds the options menu shared by both screens and shows the about dialog. The item ids are the
 * contract with both onOptionsItemSelected switches: 0 is new game, 1 is exit, 3 to 5 are sizes
 * and 7 to 12 are pictures. The submenu ids 2 and 6 are used by the menu screen's buttons.
 */
package ar.com.fentatro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Menu;
import android.view.SubMenu;

import ar.com.fentatro.framework.DialogsManager;

public class SlidePuzzleMenuManager {
	/**
	 * The values 30 and 31 lie outside 0 to 12, so the switches never mistake them for size or
	 * picture items.
	 */
	public static final int numbersMenuItem = 30;
	public static final int aboutMenuItem = 31;
	static final int puzzleSelectMenuItem = 6;
	static final int sizeSelectMenuItem = 2;

	public static void buildSlidePuzzleMenu(Menu menu) {
		// Group 0, new game, Order 0
        menu.add(0, 0, Menu.NONE, R.string.new_game);
        // Group 0, exit, Order 2
        menu.add(0, 1, Menu.NONE + 2, R.string.mode_exit);
        // The submenus and the numbers and about items all use order 1, which places them between
        // New game (order 0) and Exit (order 2).
        SubMenu sm = menu.addSubMenu(0, sizeSelectMenuItem, Menu.NONE+1, R.string.menu_size);
        sm.add(1, 3, Menu.NONE, R.string.menu_size_3);
        sm.add(1, 4, Menu.NONE + 1, R.string.menu_size_4);
        sm.add(1, 5, Menu.NONE + 2, R.string.menu_size_5);
        SubMenu sm2 = menu.addSubMenu(0, puzzleSelectMenuItem, Menu.NONE+1, R.string.menu_pic);
        sm2.add(1, 7, Menu.NONE, R.string.menu_pic_0);
        sm2.add(1, 8, Menu.NONE + 1, R.string.menu_pic_1);
        sm2.add(1, 9, Menu.NONE + 2, R.string.menu_pic_2);
        sm2.add(1, 10, Menu.NONE + 3, R.string.menu_pic_3);
        sm2.add(1, 11, Menu.NONE + 4, R.string.menu_pic_4);
        sm2.add(1, 12, Menu.NONE + 5, R.string.menu_pic_5);
        // The item is added with the "off" title; onPrepareOptionsMenu in each screen sets the
        // correct title before the menu is shown.
        menu.add(0, numbersMenuItem, Menu.NONE+1, R.string.menu_numbers_off);
        menu.add(0, aboutMenuItem, Menu.NONE+1, R.string.about);
    }

	public static void showAbout(final Context ctx) {
		AlertDialog aboutAlertDialog = DialogsManager.buildAlertDialog(ctx, "About...", "gSlide Lite Edition v1.2 \n\n\u00a92010 Sample Studio\n All rights reserved");
		aboutAlertDialog.show();
	}

}
