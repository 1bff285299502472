package com.sybase.persistence;

import android.net.Uri;

/**
 * Addresses of the shared data vault provider.
 */
class DataProviderConstants {
	/** Items of the legacy (first version) shared vaults. */
	static final Uri DATA_VAULT_CONTENT_URI = Uri.parse("content://com.sybase.dataprovider.datavaultprovider");
}
