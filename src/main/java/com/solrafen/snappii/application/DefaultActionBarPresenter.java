/*
 * Uses the base action bar behaviour with the main menu resource as the options menu.
 */
package com.solrafen.snappii.application;

import com.mypreviewapp.R;

public class DefaultActionBarPresenter extends BaseActionBarPresenter {

    @Override
    public int getMenu() {
        return R.menu.main_menu;
    }

}
