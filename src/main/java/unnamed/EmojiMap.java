/*
 * Builds the map once per process and caches it. Each name in expressionNames maps to the drawable
 * expressionN with the same index, found by reflection on R.drawable.
 */
package unnamed;

import galmevel.travel.R;
import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

public final class EmojiMap {
	public static String[] expressionNames = { "微笑", "撇嘴", "呲牙", "困", "愤怒", "委屈", "惊讶", "生气", "礼物", "玫瑰", "爱心", "喇叭" };
	private static HashMap cache;

	public static HashMap getExpressionMap(Context context) {
		if (cache != null) {
			return cache;
		} else {
			cache = new HashMap();
			int i = 0;
			do {
				if (i >= expressionNames.length) {
					break;
				}

				try {
					Field field = R.drawable.class.getDeclaredField("expression" + i);
					int resId = field.getInt(context);
					cache.put(expressionNames[i], Integer.valueOf(resId));
				} catch (Exception ex) {
				}
				i++;
			} while (true);

			return cache;
		}
	}
}
