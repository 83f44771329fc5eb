// Stand-in for the server API: the type of a persistent data value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

	PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);

	Class<C> getComplexType();

	final class PrimitivePersistentDataType<T> implements PersistentDataType<T, T> {

		private final Class<T> type;

		PrimitivePersistentDataType(Class<T> type) {
			this.type = type;
		}

		@Override
		public Class<T> getComplexType() {
			return type;
		}
	}
}
