// Stands in for xUtils 2's @ViewInject (written from the callers): the id of the view ViewUtils.inject puts in the field.
package com.lidroid.xutils.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** The view id, as R.id.x. */
	int value();
}
