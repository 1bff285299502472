/*
 * Stand-in for the rnkit action-sheet picker's React package: a React package with no native modules.
 */
package io.rnkit.actionsheetpicker;

import com.facebook.react.shell.MainReactPackage;

public class ASPickerViewPackage extends MainReactPackage {
}
