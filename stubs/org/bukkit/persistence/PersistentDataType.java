// Stand-in for the server API: the type of a persistent data value.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

	PersistentDataType<String, String> STRING = new PrimitivePersistentDataType<>(String.class);
	PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
	PersistentDataType<Double, Double> DOUBLE = new PrimitivePersistentDataType<>(Double.class);
	PersistentDataType<Byte, Byte> BYTE = new PrimitivePersistentDataType<>(Byte.class);

	Class<P> getPrimitiveType();

	Class<C> getComplexType();

	final class PrimitivePersistentDataType<T> implements PersistentDataType<T, T> {

		private final Class<T> type;

		PrimitivePersistentDataType(Class<T> type) {
			this.type = type;
		}

		@Override
		public Class<T> getPrimitiveType() {
			return type;
		}

		@Override
		public Class<T> getComplexType() {
			return type;
		}
	}
}
