// Stand-in for afinal's @ViewInject: marks an activity field to be filled with the view of that id.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lacks afinal's longClick, itemClick and select attributes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/** Name of a public method m(View) of the activity, called when the view is clicked. */
	String click() default "";
}
