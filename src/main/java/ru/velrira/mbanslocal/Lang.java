/*
 * Loads message templates from a properties file in the plugin data folder, first copying the
 * bundled default there without overwriting an existing file, and looks messages up by key.
 */
package ru.velrira.mbanslocal;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.PropertyResourceBundle;

public class Lang {
	
	private static PropertyResourceBundle messages;
	
	public static void init() {
		try {
			Main.plugin.saveResource("mBansLocal_messages.properties", false);
			File file = new File(Main.plugin.getDataFolder(), "mBansLocal_messages.properties");
			try (Reader reader = new InputStreamReader(new FileInputStream(file))) {
				messages = new PropertyResourceBundle(reader);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static String getString(String key) {
		// An absent key comes back as its own text instead of throwing.
		if(!messages.containsKey(key)) return key;
		return messages.getString(key);
	}
}
