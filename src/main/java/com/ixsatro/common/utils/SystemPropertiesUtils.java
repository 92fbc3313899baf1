/*
 * Reads Android system properties by reflection on the hidden android.os.SystemProperties class,
 * since it is not part of the public SDK. getProperties looks up the static get(String, String)
 * method and invokes it. Any reflection failure is printed, and the caller's default is returned.
 * printMethod is a separate debugging aid that logs a class's public members.
 */
package com.ixsatro.common.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtils {

	private static final String TAG = "XXX";

	/**
	 * 获取SystemProperties类
	 * 
	 * @return
	 * @throws ClassNotFoundException
	 */
	private static Class<?> createClassObject() throws ClassNotFoundException {
		Class<?> systemProperties = Class.forName("android.os.SystemProperties");
		return systemProperties;
	}

	/**
	 * 拿到SystemProperties类的get系列方法
	 * 
	 * @param key
	 *            表示哪个属性
	 * @param defalutValue
	 *            默认值
	 * @return 如果获取不到就返回默认值
	 */
	public static String getProperties(String key, String defalutValue) {
		String value = defalutValue;
		try {
			Class<?> systemProperties = createClassObject();

			Method hideMethod = systemProperties.getMethod("get", new Class[] { String.class, String.class });

			// The class object is passed as the receiver, which a static invoke ignores. A null
			// default is sent to the call as "", but if reflection fails the original default,
			// possibly null, is returned.
			value = (String) hideMethod.invoke(systemProperties, new Object[] { key, (defalutValue == null) ? "":defalutValue });

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return value;

	}

	// 打印类的公开方法和字段名
	public static void printMethod(Class<?> obj) {
		Log.e(TAG, "--------printMethod-------");
		// getMethods and getFields list public members, including inherited ones, and each name is
		// logged at error level.
		Method[] f = obj.getMethods();
		for (int i = 0; i < f.length; i++) {
			Log.e(TAG, f[i].getName().toString());
		}
		Log.e(TAG, "--------print static var-------");
		Field[] fi = obj.getFields();
		for (int i = 0; i < fi.length; i++) {
			Log.e(TAG, fi[i].getName());
		}

	}
}
