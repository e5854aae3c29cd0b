/*
 * Read-only string-keyed map with a byte form. Builder collects entries and copies another map
 * only when every value is null, a boxed primitive, a String, or an array of these. toBytes writes
 * an entry count and then key/value pairs through Java serialization, and fromBytes reads them
 * back. Errors are absorbed in both directions: toBytes returns null, and fromBytes returns the
 * entries read before the failure.
 */
package belvera.android.library;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

final class PersistentMap {

    private final Map<String, Object> values;

    PersistentMap(@NonNull final HashMap<String, Object> values) {
        this.values = values;
    }

    @Nullable
    public final String getString(@NonNull final String key) {
        final Object value = this.values.get(key);
        if (value instanceof String) {
            return (String) value;
        } else {
            return null;
        }
    }

    /**
     * A missing key or a non-Boolean value reads as true; only a stored false returns false.
     */
    public final boolean getBoolean(@NonNull final String key) {
        final Object value = this.values.get(key);
        return !(value instanceof Boolean) || (boolean) value;
    }

    static final class Builder {

        private final HashMap<String, Object> values = new HashMap<>();

        /**
         * A null value is stored as an entry with a null value, which getString then reads as
         * null.
         */
        final Builder putString(
                @NonNull final String key, @Nullable final String value) {
            this.values.put(key, value);
            return this;
        }

        /**
         * Class checks are exact, so a primitive array such as int[] or a List is rejected with
         * IllegalArgumentException; entries visited before the bad one are already copied into
         * this builder.
         */
        final Builder putAll(@NonNull final PersistentMap map) {
            for (final Map.Entry<String, Object> next : map.values.entrySet()) {
                final String name = next.getKey();
                final Object value = next.getValue();
                if (value == null) {
                    this.values.put(name, null);
                } else {
                    final Class<?> type = value.getClass();
                    if (type == Boolean.class || type == Byte.class
                            || type == Integer.class || type == Long.class
                            || type == Float.class || type == Double.class
                            || type == String.class || type == Boolean[].class
                            || type == Byte[].class || type == Integer[].class
                            || type == Long[].class || type == Float[].class
                            || type == Double[].class || type == String[].class) {
                        this.values.put(name, value);
                    } else {
                        throw new IllegalArgumentException(
                                new String(new byte[] {})
                                        + name
                                        + new String(new byte[] {})
                                        + type);
                    }
                }
            }
            return this;
        }

        @NonNull
        final PersistentMap build() {
            // Hands over the builder's own map, so later puts on the same Builder also show up in
            // maps it has already built.
            return new PersistentMap(this.values);
        }
    }

    @NonNull
    static PersistentMap fromBytes(@NonNull final byte[] array) {
        final HashMap<String, Object> values = new HashMap<>();
        // An empty or malformed array makes the ObjectInputStream constructor throw while reading
        // the stream header, and the result is an empty map.
        try (ByteArrayInputStream input = new ByteArrayInputStream(array);
             ObjectInputStream stream = new ObjectInputStream(input)) {
            if (stream.available() > 0) {
                // entry count, entries are read until the stream ends
                stream.readInt();

                while (stream.available() > 0) {
                    final String name = stream.readUTF();
                    final Object value = stream.readObject();
                    // A failure reading a name or value leaves the loop through the catch, and the
                    // pairs read before it are kept.
                    values.put(name, value);
                }
            }
        } catch (Throwable e) {
            // ignored
        }
        return new PersistentMap(values);
    }

    @Nullable
    final byte[] toBytes() {
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();
             ObjectOutputStream stream = new ObjectOutputStream(output)) {
            // Written first to match fromBytes, which reads one int before the pairs.
            stream.writeInt(this.values.size());

            final Set<Map.Entry<String, Object>> set = this.values.entrySet();
            for (final Map.Entry<String, Object> next : set) {
                stream.writeUTF(next.getKey());
                // Each value goes through writeObject, so a value that cannot be serialized makes
                // the whole call return null.
                stream.writeObject(next.getValue());
            }
            return output.toByteArray();
        } catch (Throwable throwable) {
            return null;
        }
    }
}
