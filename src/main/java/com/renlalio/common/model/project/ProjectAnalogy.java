/*
 * Pair of compared projects with their version and time.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ftp.AdcVersionId;
import java.util.Date;

public class ProjectAnalogy {
    public static class AnalogyType {
    }

    private AdcVersionId appVersionId;

    private AdcVersionId version;

    public AdcVersionId getAppVersionId() {
        return appVersionId;
    }

    public Object getProject1() {
        throw new UnsupportedOperationException("gap");
    }

    public Object getProject2() {
        throw new UnsupportedOperationException("gap");
    }

    public AdcVersionId getVersion() {
        return version;
    }

    public void initProjects(AdcProject adcProject, AdcProject adcProject2) {
        throw new UnsupportedOperationException("gap");
    }

    public void setAppVersionId(AdcVersionId appVersionId) {
        this.appVersionId = appVersionId;
    }

    public void setSaveTime(Date saveTime) {
        throw new UnsupportedOperationException("gap");
    }

    public void setVersion(AdcVersionId version) {
        this.version = version;
    }
}
