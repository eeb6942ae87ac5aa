/*
 * Answers whether a string equals the value of a public static final String field of
 * Settings.System. Those values are gathered once by reflection and cached behind a soft
 * reference; if the collector clears it, the next call rebuilds the set.
 */
package com.ixtatec.assistant;

import android.provider.Settings;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

public class SystemSettingKeys{
	
	private static volatile SoftReference<Set<String>> cachedSystemSettingKeys;

	private static void collectSystemSettingKeys(Set<String> formerKeys){
		try{
			Field[] fields = Settings.System.class.getDeclaredFields();
			if(fields != null){
				for(Field field : fields){
					if((field.getModifiers() & Modifier.FINAL) != 0
							&& (field.getModifiers() & Modifier.STATIC) != 0
							&& (field.getModifiers() & Modifier.PUBLIC) != 0
							&& field.getType() == String.class){
						formerKeys.add((String)field.get(null));
					}
				}
			}
		}catch(Exception e){
			// If reflection fails part way, the keys collected so far are still cached.
			e.printStackTrace();
		}
	}

	public static boolean isSystemSettingKey(String key){
		// Double-checked: the volatile field is read without the lock and checked again inside it,
		// so concurrent callers build the set at most once while it stays reachable.
		Set formerKeys = cachedSystemSettingKeys != null ? cachedSystemSettingKeys.get() : null;
		if(formerKeys == null){
			synchronized(SystemSettingKeys.class){
				if(cachedSystemSettingKeys != null){
					formerKeys = cachedSystemSettingKeys.get();
				}
				if(formerKeys == null){
					formerKeys = new HashSet<>();
					collectSystemSettingKeys(formerKeys);
					cachedSystemSettingKeys = new SoftReference<>(formerKeys);
				}
			}
		}
		return formerKeys.contains(key);
	}
}
