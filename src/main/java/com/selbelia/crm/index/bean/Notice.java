package com.selbelia.crm.index.bean;

/**
 * The notice part of a version check's data (not read).
 */
public class Notice {
}
