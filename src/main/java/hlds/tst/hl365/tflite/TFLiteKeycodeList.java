/*
 * Keeps an in-memory map from names to SaveData records and looks up a scanned numeric key by
 * exact equality against each record's key. findKey times its search into lastKeyMatchingTimeMs,
 * and intersect is a standalone helper over two such maps.
 */
package hlds.tst.hl365.tflite;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TFLiteKeycodeList {
    /**
     * Keyed by name; registering a name again replaces its record.
     */
    private final HashMap<String, SaveData> registered = new HashMap<>();

    public long lastKeyTimeMs = 0;
    public float lastKeyMatchingTimeMs = 0;

    public void register(String name, SaveData keyname) {
        registered.put(name, keyname);
    }


    public void unRegister(String name) {
        registered.remove(name);
    }

    public void unRegisterAll() {
        registered.clear();
    }


    public List<SaveData> getRegisteredList() {
        return new ArrayList<>(registered.values());
    }

    // 두 맵에서 같은 키에 같은 값을 가진 항목만 모은 교집합을 반환
    public static Map<String, SaveData> intersect(Map<String, SaveData> m1, Map<String, SaveData> m2) {
        Map<String, SaveData> m = new HashMap<String, SaveData>();

        for (String k1 : m1.keySet()) {
            // SaveData does not override equals, so this matches only when both maps hold the same
            // object; a null value in m1 throws a NullPointerException.
            if (m1.get(k1).equals(m2.get(k1))) {
                m.put(k1, m1.get(k1));
            }
        }
        return m;
    }

    /**
     * The answer comes from containsKey, an exact lookup of the map key.
     */
    public boolean find(String keyToBeChecked) {

        for (Map.Entry<String, SaveData> entry : registered.entrySet()) {
            if(keyToBeChecked == entry.getKey())
            {
                break;
            }
        }

        if (registered.containsKey(keyToBeChecked)) {
            return true;
        }
        return false;

    }

    /**
     * Returns the name of an entry whose stored key equals rfid_key, or "Unknown"; the second
     * element is always the queried key. minDiff starts at -1, so only an exact hit sets it to 0.
     * If several records share the key, which one wins depends on HashMap order, and records whose
     * key was never set hold 0 and match a scan of 0.
     */
    public Pair<String, Long> findKey(long rfid_key) {
        String ret_key = "Unknown";
        long minDiff = -1;

        long estimatedTimeMS;
        long startTimeMS = SystemClock.uptimeMillis();

        for (final Map.Entry<String, SaveData> entry : registered.entrySet()){
            String key = entry.getKey();
            long diff = Math.abs(rfid_key - entry.getValue().getKey());// the difference between the read key and the key in the memory
            if(diff == 0){

                ret_key = key;
                minDiff = diff;

                break;
            }
        }

        Pair<String, Long> ret;

        if (minDiff == 0) {
            ret = new Pair<>(ret_key, rfid_key);
        } else {
            ret = new Pair<>("Unknown", rfid_key);
        }

        // key값을 비교하는시간
        estimatedTimeMS = SystemClock.uptimeMillis() - startTimeMS;
        lastKeyMatchingTimeMs = estimatedTimeMS;

        return ret;
    }

}
