package com.gardetia.haian.activities.newpark;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a list of beans by one or more of their properties, named as the bean names them
 * ("distance" reads getDistance(), or the field itself when there is no getter). Numbers compare
 * by value, other values by their natural order or their text; nulls go last. Later names break
 * ties left by earlier ones. The sort is stable and works on the list in place.
 */
public class ListUtils {

	public static <E> void sort(List<E> list, final boolean isAsc, final String... sortNames) {
		if (list == null || list.size() < 2 || sortNames == null || sortNames.length == 0) {
			return;
		}
		Collections.sort(list, new Comparator<E>() {
			@Override
			public int compare(E a, E b) {
				for (String name : sortNames) {
					Object v1 = readValue(a, name);
					Object v2 = readValue(b, name);
					int ret = compareValues(v1, v2);
					if (ret != 0) {
						return isAsc || v1 == null || v2 == null ? ret : -ret;
					}
				}
				return 0;
			}
		});
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static int compareValues(Object v1, Object v2) {
		if (v1 == null && v2 == null) {
			return 0;
		}
		if (v1 == null) {
			return 1;
		}
		if (v2 == null) {
			return -1;
		}
		if (v1 instanceof Number && v2 instanceof Number) {
			return Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
		}
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return v1.toString().compareTo(v2.toString());
	}

	private static Object readValue(Object bean, String name) {
		if (bean == null) {
			return null;
		}
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[]{"get", "is"}) {
			try {
				Method method = bean.getClass().getMethod(prefix + suffix);
				return method.invoke(bean);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (Exception e) {
				return null;
			}
		}
		Class<?> cls = bean.getClass();
		while (cls != null) {
			try {
				Field field = cls.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
				cls = cls.getSuperclass();
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
