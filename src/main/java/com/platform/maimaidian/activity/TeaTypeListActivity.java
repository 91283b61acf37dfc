/*
 * Declares TeaTypeListActivity as an empty class with no members or superclass.
 */
package com.platform.maimaidian.activity;

public class TeaTypeListActivity {

}
