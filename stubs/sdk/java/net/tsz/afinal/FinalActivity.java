// Stand-in for afinal's FinalActivity: setContentView(int) fills the @ViewInject fields of the
// running class with their views and binds their click handlers.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	/**
	 * Only this overload injects, and it binds just clicks; afinal also injects from the
	 * setContentView(View) overloads and binds long clicks and item clicks.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			View view = inject == null ? null : findViewById(inject.id());
			// A view missing from the layout leaves the field null and binds nothing.
			if (view == null)
				continue;
			try {
				field.setAccessible(true);
				field.set(this, view);
				if (inject.click().length() > 0)
					bindClick(view, getClass().getMethod(inject.click(), View.class));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private void bindClick(View view, final Method handler) {
		handler.setAccessible(true);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					handler.invoke(FinalActivity.this, v);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
