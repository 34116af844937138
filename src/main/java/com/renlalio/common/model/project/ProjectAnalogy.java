/*
 * A comparison of two projects, saved with the version and time it was saved. Their tasks are
 * paired by scan option and name and compared with the analogy's options.
 */
package com.renlalio.common.model.project;

import com.renlalio.common.model.AnalogyOptions;
import com.renlalio.common.model.ftp.AdcVersionId;
import unnamed.ListDiffer;
import unnamed.ProgramComparator;

import java.util.Date;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement
public class ProjectAnalogy {

    /**
     * How a compared item differs between the two sides: the kinds of the comparator's edits, in
     * the order of ListDiffer.Op (equal, change, insert into the second side, delete from it).
     */
    public enum AnalogyType {
        IDENTICAL, CHANGED, ADDED, REMOVED;

        public static AnalogyType of(ListDiffer.Op op) {
            return values()[op.ordinal()];
        }
    }

    private AdcVersionId version;
    private AdcVersionId appVersionId;
    private Date saveTime;
    private transient AdcProject project1;
    private transient AdcProject project2;
    private transient AnalogyOptions analogyOptions = new AnalogyOptions();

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

    /** What is compared; the compare panel's boxes change it, and the next comparison reads it. */
    @XmlTransient
    public AnalogyOptions getAnalogyOptions() {
        return analogyOptions;
    }

    public void setAnalogyOptions(AnalogyOptions analogyOptions) {
        this.analogyOptions = analogyOptions;
    }

    /** The tasks of the two projects, each pair equal, changed, or found in one project only. */
    public ProgramComparator.DiffList<AdcTask> compareTasks() {
        return new ProgramComparator(analogyOptions).compareTasks(project1.getTasks(), project2.getTasks());
    }
}
