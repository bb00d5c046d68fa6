// Stand-in for NeoForge's ModConfigSpec: the entries of a TOML config, with their comments,
// defaults and ranges, and the correction of wrong values back to their defaults.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public boolean has(List<String> path) {
        return values.stream().anyMatch(value -> value.path.equals(path));
    }

    /**
     * Puts each missing, wrongly typed or out-of-range entry of data back to its default, writes
     * the comments and takes the values. Returns how many entries were put back.
     */
    public int correct(CommentedConfig data) {
        int corrected = 0;
        for (ConfigValue<?> value : values) {
            if (!value.take(data.get(value.path))) {
                if (data.get(value.path) != null) {
                    System.out.println("[config] " + String.join(".", value.path) + " was " + data.get(value.path)
                            + ", corrected to its default " + value.defaultValue);
                }
                data.set(value.path, value.defaultValue);
                corrected++;
            }
            data.setComment(value.path, value.comment);
        }
        return corrected;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(), name, defaultValue, comment);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(min, max), name, defaultValue, comment + "\nRange: " + min + " ~ " + max);
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(min, max), name, defaultValue, comment + "\nRange: " + min + " ~ " + max);
        }

        private <T, V extends ConfigValue<T>> V add(V value, String name, T defaultValue, String comment) {
            ConfigValue<T> entry = value;
            entry.path = new ArrayList<>(path);
            entry.path.add(name);
            entry.defaultValue = defaultValue;
            entry.value = defaultValue;
            entry.comment = " " + comment.replace("\n", "\n ");
            this.comment = null;
            values.add(entry);
            return value;
        }

        public ModConfigSpec build() {
            return new ModConfigSpec(List.copyOf(values));
        }
    }

    public abstract static class ConfigValue<T> {
        private List<String> path;
        private String comment;
        private T defaultValue;
        private T value;

        /**
         * In this stub, get gives the default value until correct has taken a value from the data.
         * NeoForge throws an IllegalStateException when a value is read before its config is
         * loaded.
         */
        public T get() {
            return value;
        }

        /** The raw value as T, or null when it has the wrong type or lies out of range. */
        abstract T convert(Object raw);

        private boolean take(Object raw) {
            T converted = convert(raw);
            value = converted != null ? converted : defaultValue;
            return converted != null;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        @Override
        Boolean convert(Object raw) {
            return raw instanceof Boolean b ? b : null;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            return raw instanceof Integer i && i >= min && i <= max ? i : null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(double min, double max) {
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            return raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null;
        }
    }
}
