/*
 * Keeps cookies as a name-to-value map that can be filled from a string, merged from other Cookies
 * or set one by one in a chain, and turned back into text through HttpConvertUtilPk.
 */
package cn.lantetec.autt.core;

import cn.lantetec.autt.util.HttpConvertUtilPk;

import java.util.HashMap;
import java.util.List;

public class Cookies extends HashMap<String,String> {

    public Cookies() {
    }

    public Cookies(String s) {
        HttpConvertUtilPk.addStringToMap(s, this);
    }

    /**
     * Maps later in the list overwrite earlier values for the same name, because putAll replaces
     * existing keys.
     */
    public void putList(List<Cookies> cookieList) {
        for (Cookies cookie : cookieList) {
            this.putAll(cookie);
        }
    }

    public Cookies cookie(String key,String val){
        this.put(key,val);
        return this;
    }

    @Override
    public String toString() {
        return HttpConvertUtilPk.mapToString(this);
    }

    /**
     * @return the value of a Cookie request header, such as "a=1; b=2"
     */
    public String toPropertyString() {
        return HttpConvertUtilPk.mapToString(this);
    }
}
