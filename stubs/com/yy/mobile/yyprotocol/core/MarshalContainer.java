/**
 * Stand-in for the host's protocol library's container helpers. Every container is a uint32
 * count followed by its items; a string map item is key then value, both strings. Callers pass
 * a container, never null (requests send a null map as an empty one).
 */
package com.yy.mobile.yyprotocol.core;

import java.util.List;
import java.util.Map;

public final class MarshalContainer {

    private MarshalContainer() {
    }

    public static void marshalStringMap(Pack pack, Map<String, String> map) {
        pack.pushUint32(new Uint32(map.size()));
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pack.pushString(entry.getKey());
            pack.pushString(entry.getValue());
        }
    }

    public static void unmarshalStringMap(Unpack unpack, Map<String, String> map) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            String key = unpack.popString();
            map.put(key, unpack.popString());
        }
    }

    public static void marshalUint32List(Pack pack, List<Uint32> list) {
        pack.pushUint32(new Uint32(list.size()));
        for (Uint32 item : list) {
            pack.pushUint32(item);
        }
    }

    public static void unmarshalUint32List(Unpack unpack, List<Uint32> list) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            list.add(unpack.popUint32());
        }
    }

    /**
     * Items are created with the type's no-arg constructor, then unmarshalled in order.
     */
    public static <T extends Marshallable> void unmarshalList(Unpack unpack, List<T> list, Class<T> type) {
        long count = unpack.popUint32().longValue();
        for (long i = 0; i < count; i++) {
            T item;
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException("cannot create " + type.getName(), e);
            }
            item.unmarshall(unpack);
            list.add(item);
        }
    }
}
