/*
 * Deprecated progress dialog that takes its spinner from a factory-built progress bar and, in
 * onCreate, restyles the platform dialog by walking its view tree by child index. Each constructor
 * installs the spinner and then records the density that scale uses. The title, message, separator
 * and button areas are recolored from the palette's Default entries, and the casts and indices
 * require the exact nesting of the platform layout.
 */
package com.sap.maf.uicontrols.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.MAFUIFactory;

/**
 * MAFProgressDialog is a progress dialog styled with the colors of the MAF color palette.
 * 
 * @deprecated The MAFProgressDialog is deprecated.
 */
@Deprecated
public class MAFProgressDialog extends ProgressDialog {

  private final float density;

  /**
   * Creates a MAFProgressDialog with the given context.
   * 
   * @param context Context
   */
  public MAFProgressDialog(Context context) {
    super(context);
    applyStyle();
    density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Creates a MAFProgressDialog with the given context.
   * 
   * @param context Context
   * @param attrs Attribute Set
   */
  public MAFProgressDialog(Context context, AttributeSet attrs) {
    super(context);
    applyStyle();
    density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Creates a MAFProgressDialog with specified theme.
   * 
   * @param context Context
   * @param attrs Attribute Set
   * @param defStyle Theme of the dialog
   */
  public MAFProgressDialog(Context context, AttributeSet attrs, int defStyle) {
    super(context, defStyle);
    applyStyle();
    density = context.getResources().getDisplayMetrics().density;
  }

  /**
   * Only the indeterminate drawable of a throwaway bar, built with the default spinner style
   * attribute, is kept, so the dialog spinner follows the factory's styling.
   */
  private void applyStyle() {
    Drawable drawable = MAFUIFactory.getInstance()
        .getProgressBar(getContext(), android.R.attr.progressBarStyle).getIndeterminateDrawable();
    this.setIndeterminateDrawable(drawable);
  }

  /**
   * Rounds by adding 0.5 and truncating: 1.8 at density 1.5 gives 2.7 + 0.5 = 3.2, so 3; negatives
   * truncate toward zero, so -12 gives -17.5, so -17.
   */
  private int scale(float i) {
    return (int) ((i) * density + 0.5f);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Must run first, because the message view and the decor tree looked up below exist only after
    // the superclass builds its content.
    super.onCreate(savedInstanceState);

    ViewGroup mFrame;
    ViewGroup mContent;
    ViewGroup mButtonBar;

    MAFColorPalette pal = MAFColorPalette.getInstance();

    TextView mMessageView = (TextView) findViewById(android.R.id.message);
    mMessageView.setTextColor(pal.getDialog_ContentTextColor("Default"));

    // Walk the platform dialog layout, which is nested one level deeper on newer API levels
    ViewGroup p = (ViewGroup) getWindow().getDecorView();
    if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
      p = (ViewGroup) p.getChildAt(0);
      p = (ViewGroup) p.getChildAt(0);
      mFrame = (ViewGroup) p.getChildAt(0);
    } else {
      p = (ViewGroup) p.getChildAt(0);
      mFrame = (ViewGroup) p.getChildAt(0);
    }
    // From here on, mFrame's child 0 is treated as the title panel, child 1 as the message panel
    // and child 2 as the wrapper of the button bar.
    mContent = (ViewGroup) mFrame.getChildAt(0);
    mContent.removeViewAt(1);
    mContent.setHorizontalFadingEdgeEnabled(false);
    mContent.setPadding(scale(1.8f), scale(3.2f), scale(1.8f), scale(-12));
    mContent.setMinimumHeight(0);

    ViewGroup t = (ViewGroup) mContent.getChildAt(0);
    t.setBackgroundColor(pal.getDialog_BackgroundColor("Default"));

    t.getChildAt(0).setVisibility(View.GONE);
    // Child 1 of the title row must be a TextView; whether its text is empty later picks the
    // button bar color.
    TextView tv = (TextView) t.getChildAt(1);
    tv.setTextColor(pal.getDialog_TitleTextColor("Default"));
    tv.setTextSize(22);
    t.getChildAt(1).setPadding(scale(30), scale(16), scale(20), scale(16));

    ViewGroup d = (ViewGroup) mFrame.getChildAt(1);
    d.setPadding(scale(18), 0, scale(18), 0);
    LinearLayout lineTop = new LinearLayout(getContext());
    lineTop.setMinimumWidth(d.getWidth());
    lineTop.setBackgroundColor(pal.getDialog_SeparatorLineColor("Default"));
    lineTop.setPadding(0, scale(2f), 0, 0);
    // Index 0 places the separator above the message, and its 2 dip top padding gives the
    // otherwise empty layout its height.
    d.addView(lineTop, 0);

    mButtonBar = (ViewGroup) ((ViewGroup) mFrame.getChildAt(2)).getChildAt(0);

    // Skipped when there are no buttons; otherwise a 70 dip spacer in the dialog color goes before
    // them.
    if (mButtonBar.getChildCount() > 0) {
      mButtonBar.setPadding(0, scale(2f), 0, 0);
      LinearLayout line = new LinearLayout(getContext());
      line.setMinimumHeight(scale(70));
      line.setMinimumWidth(scale(mButtonBar.getWidth()));
      line.setBackgroundColor(pal.getDialog_BackgroundColor("Default"));
      mButtonBar.addView(line, 0);
      // With an empty title the bar blends into the dialog background; with a title it takes the
      // separator color.
      if (tv.getText().length() == 0)
        mButtonBar.setBackgroundColor(pal.getDialog_BackgroundColor("Default"));
      else
        mButtonBar.setBackgroundColor(pal.getDialog_SeparatorLineColor("Default"));
    }
  }

}
