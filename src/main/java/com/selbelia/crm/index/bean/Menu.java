/*
 * Plain data holder for one menu entry that pairs a first-level node with a second-level node. It
 * also carries per-platform first-level names and a resource string for each level, with no logic
 * beyond getters and setters.
 */
package com.selbelia.crm.index.bean;

public class Menu {
    /**
     * Sets only the second-level key and name; id stays 0 and every other field stays null until
     * its setter is called.
     */
    public Menu(String secondLevelKey, String secondName) {
        this.secondLevelKey = secondLevelKey;
        this.secondName = secondName;
    }

    /**
     * The no-argument constructor leaves id at 0 and every string null, so callers or a
     * deserializer must fill the fields through the setters.
     */
    public Menu() {
    }

    private long id;
    /**
     * 菜单一级节点key
     */
    private String firstLevelKey;
    /**
     * 菜单一级名称
     */
    private String firstLeveldec;
    /**
     * 菜单二级节点key
     */
    private String secondLevelKey;
    /**
     * 菜单二级名称
     */
    private String secondName;

    /**
     * The first-level name is kept separately for Android and for iOS, and nothing in this class
     * chooses between the two.
     */
    private String androidFirstLevelName;

    private String iosFirstLevelName;

    /**
     * Resource strings for the first and second level are stored as given, without any parsing.
     */
    private String firstLevelResources;

    private String secondResources;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFirstLevelKey() {
        return firstLevelKey;
    }

    public void setFirstLevelKey(String firstLevelKey) {
        this.firstLevelKey = firstLevelKey;
    }

    public String getFirstLeveldec() {
        return firstLeveldec;
    }

    public void setFirstLeveldec(String firstLeveldec) {
        this.firstLeveldec = firstLeveldec;
    }

    public String getFirstLevelResources() {
        return firstLevelResources;
    }

    public void setFirstLevelResources(String firstLevelResources) {
        this.firstLevelResources = firstLevelResources;
    }

    public String getSecondLevelKey() {
        return secondLevelKey;
    }

    public void setSecondLevelKey(String secondLevelKey) {
        this.secondLevelKey = secondLevelKey;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getSecondResources() {
        return secondResources;
    }

    public void setSecondResources(String secondResources) {
        this.secondResources = secondResources;
    }

    public String getAndroidFirstLevelName() {
        return androidFirstLevelName;
    }

    public void setAndroidFirstLevelName(String androidFirstLevelName) {
        this.androidFirstLevelName = androidFirstLevelName;
    }

    public String getIosFirstLevelName() {
        return iosFirstLevelName;
    }

    public void setIosFirstLevelName(String iosFirstLevelName) {
        this.iosFirstLevelName = iosFirstLevelName;
    }
}
