/*
 * Holds one statistic as a key paired with a value of any type. Equality and hashing both use the
 * key and the value together, so instances behave consistently in hash-based sets and maps.
 */
package com.pb.spectrum.profiling.reporting.model;

import java.util.Objects;

public class StatsData {
    private String statKey;
    private Object statValue;

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public Object getStatValue() {
        return statValue;
    }

    public void setStatValue(Object statValue) { this.statValue = statValue; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // StatsData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        StatsData statsData = (StatsData) o;
        // Objects.equals treats two null keys or two null values as equal, so empty entries can
        // still compare equal.
        return Objects.equals(statKey, statsData.statKey) &&
                Objects.equals(statValue, statsData.statValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(statKey, statValue);
    }
}
