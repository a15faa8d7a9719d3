/*
 * Bean filled by ProfilerRuntimePersistenceManager from one profile row. Its sourceConfig is built
 * from the same row plus that profile's profile_table entries, and
 * ProfilerReportingManager.getProfileName reads its name.
 */
package com.pb.spectrum.profiling.config.entities;

/**
 * A profile: its name, description and the source that it profiles.
 */
public class ProfileEntity {
    private String name;
    private String description;
    private SourceConfig sourceConfig;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public SourceConfig getSourceConfig() {
        return sourceConfig;
    }

    public void setSourceConfig(SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }
}
