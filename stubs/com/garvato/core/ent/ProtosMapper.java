/**
 * Stand-in for the host app's protocol registry: maps (service id, command id), read from a new
 * instance of each registered class, to the class that decodes those bytes.
 */
package com.garvato.core.ent;

import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.yyprotocol.core.Pack;

import java.util.HashMap;
import java.util.Map;

public final class ProtosMapper {

    private static final Map<Long, Class<? extends IEntProtocol>> PROTOS = new HashMap<>();

    private ProtosMapper() {
    }

    public static synchronized void registerProtos(Class<?>... protos) {
        for (Class<?> type : protos) {
            IEntProtocol sample = create(type);
            PROTOS.put(key(sample.getServiceId().longValue(), sample.getCommandId().longValue()),
                    sample.getClass());
        }
    }

    /**
     * A new instance of the class registered for the ids, unmarshalled from the bytes; null when
     * no class is registered for them.
     */
    public static IEntProtocol decode(int serviceId, int commandId, byte[] bytes) {
        Class<? extends IEntProtocol> type;
        synchronized (ProtosMapper.class) {
            type = PROTOS.get(key(serviceId & 0xFFFFFFFFL, commandId & 0xFFFFFFFFL));
        }
        if (type == null) {
            return null;
        }
        IEntProtocol protocol = create(type);
        protocol.unmarshall(new Pack(bytes));
        return protocol;
    }

    public static synchronized void reset() {
        PROTOS.clear();
    }

    private static long key(long serviceId, long commandId) {
        return serviceId << 32 | commandId;
    }

    private static IEntProtocol create(Class<?> type) {
        try {
            return (IEntProtocol) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create protocol " + type.getName(), e);
        }
    }
}
