/*
 * Mutable holder for a bundle's counters, text attributes, a JSON array of entries and two lists
 * of items and records, with paired getters and setters and no logic of its own. Every field
 * starts at zero or null, so getItems, getRecords and getEntries return null until their setters
 * have run.
 */
package belvera.android.library;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

final class ReportBundle {

    private int state;
    private int level;
    private int total;
    private String name;
    private String key;
    private String label;
    private String source;
    private String target;
    private JSONArray entries;
    private List<BundleItem> items;
    private List<BundleRecord> records;


    final List<BundleItem> getItems() {
        return this.items;
    }

    final void setState(int state) {
        this.state = state;
    }

    final void setKey(String key) {
        this.key = key;
    }

    /**
     * Accepts only a LinkedList but returns it as a List; the caller's list object is stored
     * directly rather than copied, so later changes made through either reference are shared.
     */
    final void setItems(LinkedList<BundleItem> items) {
        this.items = items;
    }

    final void setEntries(JSONArray entries) {
        this.entries = entries;
    }

    final String getKey() {
        return this.key;
    }

    final void setTotal(int total) {
        this.total = total;
    }

    final void setSource(String source) {
        this.source = source;
    }

    final void setRecords(LinkedList<BundleRecord> records) {
        this.records = records;
    }

    final JSONArray getEntries() {
        return this.entries;
    }

    final void setLevel(int level) {
        this.level = level;
    }

    final void setTarget(String target) {
        this.target = target;
    }

    final String getSource() {
        return this.source;
    }

    final void setLabel(String label) {
        this.label = label;
    }

    final String getTarget() {
        return this.target;
    }

    final void setName(String name) {
        this.name = name;
    }

    final String getLabel() {
        return this.label;
    }

    final int getState() {
        return this.state;
    }

    final List<BundleRecord> getRecords() {
        return this.records;
    }

    final String getName() {
        return this.name;
    }

    final int getTotal() {
        return this.total;
    }

    final int getLevel() {
        return this.level;
    }
}
