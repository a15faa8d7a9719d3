/*
 * Bean built by ProfilerRuntimePersistenceManager.toRuntimeEntity from a profile_run row joined to
 * its profile. Here submittedByUserId is the submitted_by column and profileConfiguration is the
 * mapped ProfileEntity.
 */
package com.pb.spectrum.profiling.persistence;

import com.pb.spectrum.profiling.config.entities.ProfileEntity;

/**
 * A run of a profile and who submitted it.
 */
public class ProfileRuntimeEntity {
    private ProfileEntity profileConfiguration;
    private String submittedByUserId;

    public ProfileEntity getProfileConfiguration() {
        return profileConfiguration;
    }

    public void setProfileConfiguration(ProfileEntity profileConfiguration) {
        this.profileConfiguration = profileConfiguration;
    }

    public String getSubmittedByUserId() {
        return submittedByUserId;
    }

    public void setSubmittedByUserId(String submittedByUserId) {
        this.submittedByUserId = submittedByUserId;
    }
}
