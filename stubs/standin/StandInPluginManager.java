// Stand-in for the server API: plug-ins by name and an event bus that calls @EventHandler methods by event type.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInPluginManager implements PluginManager {

	private record Handler(Listener listener, Method method, Plugin plugin, EventHandler annotation, Class<?> eventType, int order) {
	}

	private final Map<String, Plugin> plugins = new LinkedHashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private int registered;

	/** Adds a loaded (not yet enabled) plug-in. */
	public void addPlugin(Plugin plugin) {
		plugins.put(plugin.getName(), plugin);
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name.replace(' ', '_'));
	}

	@Override
	public Plugin[] getPlugins() {
		return plugins.values().toArray(new Plugin[0]);
	}

	@Override
	public boolean isPluginEnabled(String name) {
		Plugin plugin = getPlugin(name);
		return plugin != null && plugin.isEnabled();
	}

	@Override
	public void enablePlugin(Plugin plugin) {
		if (plugin.isEnabled()) {
			return;
		}
		System.out.println("[Server] Enabling " + plugin.getDescription().getFullName());
		try {
			((JavaPlugin) plugin).setEnabled(true);
		} catch (Throwable e) {
			System.err.println("[Server] Error occurred while enabling " + plugin.getName());
			e.printStackTrace();
			return;
		}
		if (plugin.isEnabled()) {
			callEvent(new PluginEnableEvent(plugin));
		}
	}

	@Override
	public void disablePlugin(Plugin plugin) {
		if (!plugin.isEnabled()) {
			return;
		}
		System.out.println("[Server] Disabling " + plugin.getDescription().getFullName());
		callEvent(new PluginDisableEvent(plugin));
		try {
			((JavaPlugin) plugin).setEnabled(false);
		} catch (Throwable e) {
			System.err.println("[Server] Error occurred while disabling " + plugin.getName());
			e.printStackTrace();
		}
		Bukkit.getScheduler().cancelTasks(plugin);
		Bukkit.getServer().getServicesManager().unregisterAll(plugin);
		handlers.removeIf(h -> h.plugin == plugin);
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		if (!plugin.isEnabled()) {
			// Throws IllegalStateException where the server throws IllegalPluginAccessException,
			// so code that catches only that type does not catch this one.
			throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
		}
		for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				EventHandler eh = m.getAnnotation(EventHandler.class);
				if (eh == null || m.isBridge() || m.isSynthetic()) {
					continue;
				}
				Class<?>[] params = m.getParameterTypes();
				if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
					System.err.println("[Server] " + plugin.getName() + " attempted to register an invalid EventHandler method signature \"" + m + "\"");
					continue;
				}
				m.setAccessible(true);
				handlers.add(new Handler(listener, m, plugin, eh, params[0], registered++));
			}
		}
		handlers.sort(Comparator.comparingInt((Handler h) -> h.annotation.priority().ordinal()).thenComparingInt(Handler::order));
	}

	/** Calls, in priority then registration order, every handler whose parameter type the event is an instance of. */
	@Override
	public void callEvent(Event event) {
		for (Handler h : new ArrayList<>(handlers)) {
			// Matches any handler whose parameter type the event is an instance of; the server
			// instead files each handler under the handler list its parameter class declares and
			// refuses types without one at registration.
			if (!h.eventType.isInstance(event) || !h.plugin.isEnabled()) {
				continue;
			}
			if (h.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
				continue;
			}
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				System.err.println("[Server] Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
