/*
 * String keys shared between screens: ADD_NUM serves as an intent action, and NUMBER_ADD and
 * CONTACT name the intent extras read by the activities.
 */
package com.taldabex.icontact.ios12.util;

public class Common {
    public static final String ADD_NUM = "add_num";
    public static final String NUMBER_ADD = "num_add";
    public static final String CONTACT = "contact";
    public static final String ADD_NOR = "add_nor";
    public static final String FIRST_LOG = "first_log";
}
