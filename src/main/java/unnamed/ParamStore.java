/*
 * Thread-safe map of string parameters: every access is synchronized on the store. getParam turns
 * missing or empty values into "none", and copyParams returns a new HashMap that callers can merge
 * without holding the lock.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class ParamStore {

    private Map values;

    private ParamStore() {
        values = new HashMap();
    }

    ParamStore(byte unused) {
        this();
    }

    public final synchronized void putParam(String name, String value) {
        values.put(name, value);
    }

    public final synchronized String getParam(String name) {
        String value = (String) values.get(name);

        if (TextUtils.isEmpty(value)) {
            value = "none";
        }

        return value;
    }

    public final synchronized Map copyParams() {
        Map copy = new HashMap(values);

        copy.putAll(values);

        return copy;
    }
}
