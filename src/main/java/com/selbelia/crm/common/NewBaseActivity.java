package com.selbelia.crm.common;

/**
 * Base of the settings and information screens: BastActivity's handler, result runnables and hooks.
 */
public class NewBaseActivity extends BastActivity {
}
