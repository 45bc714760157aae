// Stands in for xUtils 2's ViewUtils (written from the callers): binds @ViewInject fields by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	private ViewUtils() {
	}

	/** Binds the activity's fields to views of its content. */
	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Sets every @ViewInject field of the holder's class and its superclasses (up to the framework's
	 * classes) to root.findViewById(id). An id the root lacks leaves the field as it is; a view of the
	 * wrong type throws.
	 */
	public static void inject(Object holder, View root) {
		// Only @ViewInject fields are set, while xUtils 2 also handles its resource and event
		// annotations, such as @OnClick.
		for (Class<?> c = holder.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = root.findViewById(inject.value());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(holder, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new IllegalStateException("@ViewInject " + c.getName() + "." + field.getName()
							+ " cannot take " + view.getClass().getName(), e);
				}
			}
		}
	}

	private static boolean isFramework(String name) {
		return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
	}
}
