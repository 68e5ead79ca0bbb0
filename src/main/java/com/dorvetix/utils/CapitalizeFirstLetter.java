/*
 * Title-cases each space-separated word of a name and capitalizes only a string's first character.
 */
package com.dorvetix.utils;

public class CapitalizeFirstLetter {

    public static String capitaliseName(String name) {
        // For example, "  jOHN  smith" splits into empty parts, which are skipped, and yields
        // "John Smith".
        String[] parts = name.split(" ");
        String str = "";
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim().toLowerCase();
            if (!part.isEmpty()){
                str += part.substring(0, 1).toUpperCase() + part.substring(1) + " ";
            }
        }
        str = str.trim();
        return str;
    }

    public static String capitaliseOnlyFirstLetter(String string){
        // An empty string throws StringIndexOutOfBoundsException, and the remaining characters are
        // left unchanged.
        return string.substring(0,1).toUpperCase() + string.substring(1);
    }
}
