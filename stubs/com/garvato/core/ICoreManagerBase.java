/**
 * Stand-in for the host app's core manager: the registry of cores (the host's own cores are
 * stand-ins registered by default) and the list of clients whose {@link CoreEvent} methods
 * receive notifyClients calls. The default host cores are added as clients as well.
 */
package com.garvato.core;

import android.os.Handler;
import android.os.Looper;

import com.garvato.core.auth.AuthCoreStandIn;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelLinkCoreStandIn;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.IChannelCore;
import com.garvato.core.config.ConfigCoreStandIn;
import com.garvato.core.config.IConfigCore;
import com.garvato.core.ent.CraneGameServer;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.lianmai.ILianMaiCore;
import com.garvato.core.lianmai.LianMaiCoreStandIn;
import com.garvato.core.lianmai.LianMaiExtCore;
import com.garvato.core.livepush.ILivePushCore;
import com.garvato.core.livepush.LivePushCoreStandIn;
import com.garvato.core.media.IMediaCore;
import com.garvato.core.media.MediaCoreStandIn;
import com.garvato.core.mobilelive.ILivePluginCore;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.mobilelive.IMobileLiveStickerCore;
import com.garvato.core.mobilelive.LivePluginCoreStandIn;
import com.garvato.core.mobilelive.MobileLiveCoreStandIn;
import com.garvato.core.statistic.HiidoStatisticCoreStandIn;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.sticker.IMobileLiveStickerCoreEXT;
import com.garvato.core.sticker.MobileLiveStickerCoreStandIn;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserCoreStandIn;
import com.yy.mobile.liveapi.chat.core.ChatCore;
import com.yy.mobile.liveapi.chat.core.ChatCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.BasicFunctionCoreStandIn;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.touch.uicore.ITouchCore;
import com.yy.mobile.ui.touch.uicore.TouchCoreStandIn;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ICoreManagerBase {

    private static final Map<Class<?>, Object> CORES = new HashMap<>();
    private static final List<Object> CLIENTS = new ArrayList<>();
    private static int generation;

    static {
        registerHostCores();
    }

    private ICoreManagerBase() {
    }

    /**
     * Clears clients and plug-in cores, re-creates the host cores with fresh state, and resets the
     * event bus, the protocol mapper and the crane-server stand-in. Pending later notifications
     * are dropped.
     */
    public static void reset() {
        synchronized (ICoreManagerBase.class) {
            generation++;
            CORES.clear();
            CLIENTS.clear();
            registerHostCores();
        }
        CoreEventBus.reset();
        ProtosMapper.reset();
        CraneGameServer.reset();
    }

    private static void registerHostCores() {
        ChannelLinkCoreStandIn channel = new ChannelLinkCoreStandIn();
        registerHost(IChannelLinkCore.class, channel);
        registerHost(IChannelCore.class, channel);
        registerHost(IAuthCore.class, new AuthCoreStandIn());
        LianMaiCoreStandIn lianMai = new LianMaiCoreStandIn();
        registerHost(ILianMaiCore.class, lianMai);
        registerHost(LianMaiExtCore.class, lianMai);
        registerHost(IMediaCore.class, new MediaCoreStandIn());
        registerHost(IUserCore.class, new UserCoreStandIn());
        registerHost(IConfigCore.class, new ConfigCoreStandIn());
        registerHost(ILivePushCore.class, new LivePushCoreStandIn());
        registerHost(IMobileLiveCore.class, new MobileLiveCoreStandIn());
        registerHost(ILivePluginCore.class, new LivePluginCoreStandIn());
        MobileLiveStickerCoreStandIn sticker = new MobileLiveStickerCoreStandIn();
        registerHost(IMobileLiveStickerCore.class, sticker);
        registerHost(IMobileLiveStickerCoreEXT.class, sticker);
        registerHost(IHiidoStatisticCore.class, new HiidoStatisticCoreStandIn());
        registerHost(IBasicFunctionCore.class, new BasicFunctionCoreStandIn());
        registerHost(ITouchCore.class, new TouchCoreStandIn());
        registerHost(ChatCore.class, new ChatCoreStandIn());
    }

    private static <T> void registerHost(Class<T> type, T core) {
        CORES.put(type, core);
        addClient(core);
    }

    /**
     * A null core removes the registration.
     */
    public static synchronized <T> void registerCore(Class<T> type, T core) {
        if (core == null) {
            CORES.remove(type);
        } else {
            CORES.put(type, core);
        }
    }

    /**
     * Null when nothing is registered for the type.
     */
    public static synchronized <T> T getCore(Class<T> type) {
        return type.cast(CORES.get(type));
    }

    public static synchronized void addClient(Object client) {
        if (client != null && indexOf(client) < 0) {
            CLIENTS.add(client);
        }
    }

    public static synchronized void removeClient(Object client) {
        int index = indexOf(client);
        if (index >= 0) {
            CLIENTS.remove(index);
        }
    }

    private static int indexOf(Object client) {
        for (int i = 0; i < CLIENTS.size(); i++) {
            if (CLIENTS.get(i) == client) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Calls, on the calling thread, every method of each added client that is annotated
     * {@code @CoreEvent(coreClientClass = clientType)}, is named {@code method} and takes
     * {@code args.length} parameters. A client removed meanwhile is skipped. An exception thrown
     * by a client is rethrown (checked ones wrapped in RuntimeException).
     */
    public static void notifyClients(Class<?> clientType, String method, Object... args) {
        Object[] values = args == null ? new Object[0] : args;
        List<Object> snapshot;
        synchronized (ICoreManagerBase.class) {
            snapshot = new ArrayList<>(CLIENTS);
        }
        for (Object client : snapshot) {
            synchronized (ICoreManagerBase.class) {
                if (indexOf(client) < 0) {
                    continue;
                }
            }
            // An overridden method is called once, through the most derived declaration.
            List<String> called = new ArrayList<>();
            for (Class<?> type = client.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method candidate : type.getDeclaredMethods()) {
                    CoreEvent event = candidate.getAnnotation(CoreEvent.class);
                    String signature = candidate.getName() + Arrays.toString(candidate.getParameterTypes());
                    if (event != null && !candidate.isBridge() && event.coreClientClass() == clientType
                            && candidate.getName().equals(method)
                            && candidate.getParameterTypes().length == values.length
                            && !called.contains(signature)) {
                        called.add(signature);
                        invoke(client, candidate, values);
                    }
                }
            }
        }
    }

    /**
     * notifyClients posted to the main looper (how the stand-ins answer the plug-in's requests, as
     * the host does later). Dropped if {@link #reset()} runs before it.
     */
    public static void notifyClientsLater(final Class<?> clientType, final String method, final Object... args) {
        final int posted;
        synchronized (ICoreManagerBase.class) {
            posted = generation;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (ICoreManagerBase.class) {
                    if (posted != generation) {
                        return;
                    }
                }
                notifyClients(clientType, method, args);
            }
        });
    }

    private static void invoke(Object client, Method method, Object[] args) {
        try {
            method.setAccessible(true);
            method.invoke(client, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static IChannelCore getChannelCore() {
        return getCore(IChannelCore.class);
    }

    public static IAuthCore getAuthCore() {
        return getCore(IAuthCore.class);
    }

    public static IMediaCore getMediaCore() {
        return getCore(IMediaCore.class);
    }

    public static IUserCore getUserCore() {
        return getCore(IUserCore.class);
    }

    public static IChannelLinkCore getChannelLinkCore() {
        return getCore(IChannelLinkCore.class);
    }
}
