// Stand-in for the server API: registry of services such as an economy.
package org.bukkit.plugin;

public interface ServicesManager {

	<T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority);

	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);

	void unregisterAll(Plugin plugin);
}
