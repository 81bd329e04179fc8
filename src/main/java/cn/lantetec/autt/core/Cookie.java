package cn.lantetec.autt.core;

import cn.lantetec.autt.util.HttpConvertUtilPk;

import java.util.HashMap;
import java.util.List;

public class Cookie extends HashMap<String,String> {

    public Cookie() {
    }

    public Cookie(String s) {
        HttpConvertUtilPk.addStringToMap(s, this);
    }

    public void putList(List<Cookie> cookieList) {
        // Cookies are merged in list order, so a name present in several cookies keeps the value
        // from the last one.
        for (Cookie cookie : cookieList) {
            this.putAll(cookie);
        }
    }

    /**
     * Returns this map so calls can be chained while building a cookie.
     */
    public Cookie cookie(String key,String val){
        this.put(key,val);
        return this;
    }

    @Override
    public String toString() {
        return HttpConvertUtilPk.mapToString(this);
    }
}
