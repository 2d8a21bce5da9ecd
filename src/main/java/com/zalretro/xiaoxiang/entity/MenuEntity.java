/*
 * Holds a menu item's display text and flag string. Six flag constants name the dashboard, battery
 * state, parameter list, parameter setting, connect and about entries.
 */
package com.zalretro.xiaoxiang.entity;

public class MenuEntity {
    public final static String  MENU_DASHBOARD      = "menu_dashboard";
    public final static String  MENU_BATTERY_STATE  = "menu_battery_state";
    public final static String  MENU_PARAM_LIST     = "menu_param_list";
    public final static String  MENU_PARAM_SET      = "menu_param_set";
    public final static String  MENU_CONNECT        = "menu_connect";
    public final static String  MENU_ABOUTUS        = "menu_ABOUTUS";


    public String menuTxt;
    public String menuFlag;
}
