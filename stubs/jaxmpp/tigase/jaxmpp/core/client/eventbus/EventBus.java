// Stand-in for the chat client library (a modified Tigase jaxmpp that no registry serves); the protocol work is done by Smack 4.4.
package tigase.jaxmpp.core.client.eventbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Handlers by event class; an event is handed to each handler registered for its class. */
public class EventBus {

    public interface Call<H> {
        void on(H handler) throws Exception;
    }

    private final Map<Class<?>, List<Object>> mHandlers = new HashMap<>();

    public synchronized void addHandler(Class<?> eventClass, Object handler) {
        List<Object> list = mHandlers.get(eventClass);
        if (list == null) {
            mHandlers.put(eventClass, list = new ArrayList<>());
        }
        list.add(handler);
    }

    @SuppressWarnings("unchecked")
    public <H> void fire(Class<?> eventClass, Call<H> call) {
        List<Object> list;
        synchronized (this) {
            list = mHandlers.containsKey(eventClass) ? new ArrayList<>(mHandlers.get(eventClass)) : new ArrayList<>();
        }
        for (Object h : list) {
            try {
                call.on((H) h);
            } catch (Exception e) {
                Logger.getLogger("jaxmpp").log(Level.WARNING, eventClass.getSimpleName() + " handler failed", e);
            }
        }
    }
}
