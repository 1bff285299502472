/*
 * Subclasses FileProvider unchanged, giving the app a provider class of its own.
 */
package com.selbelia.crm.service;

import androidx.core.content.FileProvider;

public class CRMFileProvider extends FileProvider {

}
