/*
 * Empty subclass of MyFragment that adds no fields or methods of its own.
 */
package com.platform.maimaidian.activity;

public class MainFragment_Map extends MyFragment {
	
}
