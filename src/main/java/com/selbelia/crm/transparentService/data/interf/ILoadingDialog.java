/*
 * Abstraction over a loading dialog: it can be shown, dismissed and checked for visibility, and it
 * can take an Android dismiss listener.
 */
package com.selbelia.crm.transparentService.data.interf;

import android.content.DialogInterface;

public interface ILoadingDialog {
  void show();

  void dismiss();

  void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

  boolean isShowing();
}
