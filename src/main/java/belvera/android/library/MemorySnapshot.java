/*
 * Records one heap and one system memory reading and serializes it as a JSON object holding two
 * nested objects, one with the heap figures and one with the system figures. The five-argument
 * constructor takes raw readings, derives both used amounts and passes everything to the full
 * constructor. After construction only the id can change.
 */
package belvera.android.library;

import org.json.JSONObject;

final class MemorySnapshot {

    private String id;
    private final long heapUsed;
    private final long heapFree;
    private final long heapTotal;
    private final long heapMax;
    private final long systemUsed;
    private final long systemAvailable;
    private final long systemTotal;


    /**
     * Derives used amounts by subtraction: with totalMemory 64 and freeMemory 24 (MB), heapUsed is
     * 40; with totalSystemMemory 4000 and availableMemory 1500, systemUsed is 2500. If
     * availableMemory is 0, systemUsed equals the whole total. Argument order differs from the
     * full constructor, which takes free before used.
     */
    MemorySnapshot(long freeMemory, long totalMemory, long maxMemory, long availableMemory, long totalSystemMemory) {
        this(null, freeMemory, totalMemory - freeMemory, totalMemory, maxMemory, availableMemory, totalSystemMemory - availableMemory, totalSystemMemory);
    }

    /**
     * The id is not serialized; new JSON objects are built from the current values on every call.
     */
    final JSONObject toJson() throws Throwable {
        JSONObject heap = new JSONObject();
        heap.put(new String(new byte[]{}), heapFree);
        heap.put(new String(new byte[]{}), heapUsed);
        heap.put(new String(new byte[]{}), heapTotal);
        heap.put(new String(new byte[]{}), heapMax);
        JSONObject system = new JSONObject();
        system.put(new String(new byte[]{}), systemAvailable);
        system.put(new String(new byte[]{}), systemUsed);
        system.put(new String(new byte[]{}), systemTotal);
        JSONObject result = new JSONObject();
        result.put(new String(new byte[]{}), heap);
        result.put(new String(new byte[]{}), system);
        return result;
    }

    /**
     * Stores values as given, without checking that used plus free equals total.
     */
    MemorySnapshot(String id, long heapFree, long heapUsed, long heapTotal, long heapMax, long systemAvailable, long systemUsed, long systemTotal) {
        this.id = id;
        this.heapUsed = heapUsed;
        this.heapFree = heapFree;
        this.heapTotal = heapTotal;
        this.heapMax = heapMax;
        this.systemUsed = systemUsed;
        this.systemAvailable = systemAvailable;
        this.systemTotal = systemTotal;
    }

    final long getSystemAvailable() {
        return this.systemAvailable;
    }

    final void setId(String id) {
        this.id = id;
    }

    final long getSystemTotal() {
        return this.systemTotal;
    }

    final long getSystemUsed() {
        return this.systemUsed;
    }

    final String getId() {
        return this.id;
    }

    final long getHeapFree() {
        return this.heapFree;
    }

    final long getHeapMax() {
        return this.heapMax;
    }

    final long getHeapTotal() {
        return this.heapTotal;
    }

    final long getHeapUsed() {
        return this.heapUsed;
    }
}
