/*
 * A comparison of two projects, saved with the version and time it was saved.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.ftp.AdcVersionId;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ProjectAnalogy {

    /**
     * How a compared item differs between the two sides; the kinds of difference are named by
     * the comparison that produces them.
     */
    public enum AnalogyType {
        IDENTICAL
    }

    private AdcVersionId version;
    private AdcVersionId appVersionId;
    private Date saveTime;
    private transient AdcProject project1;
    private transient AdcProject project2;

    @XmlElement
    public AdcVersionId getVersion() {
        return version;
    }

    public void setVersion(AdcVersionId version) {
        this.version = version;
    }

    @XmlElement
    public AdcVersionId getAppVersionId() {
        return appVersionId;
    }

    public void setAppVersionId(AdcVersionId appVersionId) {
        this.appVersionId = appVersionId;
    }

    @XmlElement
    public Date getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(Date saveTime) {
        this.saveTime = saveTime;
    }

    public void initProjects(AdcProject project1, AdcProject project2) {
        this.project1 = project1;
        this.project2 = project2;
    }

    public AdcProject getProject1() {
        return project1;
    }

    public AdcProject getProject2() {
        return project2;
    }
}
