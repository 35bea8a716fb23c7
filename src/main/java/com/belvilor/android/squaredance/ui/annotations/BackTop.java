package com.belvilor.android.squaredance.ui.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在执行某个方法之后，回到页面顶部
 * 
 */
@Target( { ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface BackTop {
	/**
	 * 方法名
	 */
	String method();
}
