package com.sap.smp.client.usage.model;

/**
 * Class storing properties of generated usage report.
 *
 */
public final class Report {
    /// Type/Name of the report
    private String type;
    /// ID of the report
    private long reportID;
    /// Is this the latest report?
    private long isCurrent;
    /// Last modified epoch time
    private long lastModified;
    /// ID of the associated device info
    private long deviceInfoID;

    /**
     * Set report type.
     *
     * @param type
     *            the type
     */
    public void setType(final String type) {
        // Stored as given with no check, so a null or empty type passes through; getType returns
        // null until this is called.
        this.type = type;
    }

    /**
     * Get report type.
     *
     * @return the type of the report
     */
    public String getType() {
        return this.type;
    }

    /**
     * Get report ID.
     *
     * @return the report ID
     */
    public long getReportID() {
        return this.reportID;
    }

    /**
     * Sets the report ID.
     *
     * @param id
     *            the ID of the report
     */
    public void setReportID(final long id) {
        this.reportID = id;
    }

    /**
     * Gets the isCurrent status.
     *
     * @return the isCurrent status of the report
     */
    public long getIsCurrent() {
        return this.isCurrent;
    }

    /**
     * Sets the report isCurrent status.
     *
     * @param isCurrent
     *            the isCurrent status
     */
    public void setIsCurrent(final long isCurrent) {
        // Any long is kept unchanged; the class does not limit isCurrent to particular values, and
        // it reads 0 until set.
        this.isCurrent = isCurrent;
    }

    /**
     * Gets the last modified epoch time of the report.
     *
     * @return the last modified time of the report
     */
    public long getLastModified() {
        return this.lastModified;
    }

    /**
     * Sets the last modified epoch time of the report.
     *
     * @param time
     *            the time
     */
    public void setLastModified(final long time) {
        // No unit conversion happens here, so writers and readers must agree on the epoch unit
        // used.
        this.lastModified = time;
    }

    /**
     * Gets the device info ID associated with the report.
     *
     * @return device info ID associated with the report
     */
    public long getDeviceInfoID() {
        return this.deviceInfoID;
    }

    /**
     * Sets the device info ID associated with the report.
     *
     * @param id
     *            the new device info ID
     */
    public void setDeviceInfoID(final long id) {
        // Only the ID is held, not the device info itself; it stays 0 until set.
        this.deviceInfoID = id;
    }
}
