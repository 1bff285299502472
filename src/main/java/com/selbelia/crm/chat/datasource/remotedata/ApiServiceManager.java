/*
 * Declares an empty manager class with no fields or methods.
 */
package com.selbelia.crm.chat.datasource.remotedata;

public class ApiServiceManager {
}
