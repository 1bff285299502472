package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.uicontrols.utils.ResourceIdResolver;

/**
 * MAFSectionHeader represents the header of a section within the layout. The header can be optionally
 * equipped with an action button, which is positioned on the right of the header.
 * 
 * A section header looks like this:
 * 
 * <pre>
 *           TITLE           [ Action ]
 * </pre>
 * 
 * By default the title is centered within this header bar
 * 
 * Style <code>text_alignment</code>:
 * <ul>
 * <li>LEFT</li>
 * <li>CENTER</li>
 * </ul>
 */
public class MAFSectionHeader extends RelativeLayout {
	
	public enum TEXT_ALIGNMENT {
		CENTER, LEFT
	}
	
	private final static String ALIGNMENT_TEXT = "text_alignment";
	private final static String LAYOUT_TEXT = "text";
	
	/**
	 * Text field which represents the title of this header
	 */
	private TextView tField;
	/**
	 * Variable which represents the action-button of this header.
	 */
	private MAFActionBarItemView aView;
	/**
	 * The alignment is stored as the enum constant's name and compared through toString().
	 */
	private String t_alignment = TEXT_ALIGNMENT.CENTER.toString();
	private String fv = "Default";
	/**
	 * The padding value
	 */
	private int pd = 5;
	private final Context context;
	private String text;
	
	/**
	 * Constructor for a header with a centered title.
	 * 
	 * @param text
	 *            Text for the title.
	 */
	public MAFSectionHeader(Context context, String text) {
		this(context, text, TEXT_ALIGNMENT.CENTER);
	}
	
	public MAFSectionHeader(Context context, String text, TEXT_ALIGNMENT alignment) {
		// An empty flavor makes init fall back to "Default".
		this(context, text, alignment, "");
		
	}
	
	/**
	 * attrs must not be null. The local fv shadows the field and may be null when passed to init,
	 * which then falls back to "Default".
	 */
	public MAFSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		String fv = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", "flavor");
		if (fv != null) {
			this.fv = fv;
		}
		
		String t = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", ALIGNMENT_TEXT);
		// Only the exact, case-sensitive names CENTER and LEFT are accepted. Any other value
		// leaves the title centered.
		if (t != null && (t.equals(TEXT_ALIGNMENT.CENTER.toString()) || t.equals(TEXT_ALIGNMENT.LEFT.toString()))) {
			this.t_alignment = t;
		}
		
		text = attrs.getAttributeValue("http://schemas.sap.com/maf/2011/ux", LAYOUT_TEXT);
		// resolve a string resource reference such as "@string/name"
		if (text != null && text.startsWith("@")) {
			int pos = text.indexOf("/");
			if (pos > 0 && text.length() > pos + 1) {
				String txt = text.substring(pos + 1);
				int actionTitle = ResourceIdResolver.getResourceId(context, ResourceIdResolver.ResourceGroupEnum.string, txt);
				text = this.getResources().getString(actionTitle);
			}
		}
	
		init(fv);
		this.setFocusable(false);
	}
	
	public MAFSectionHeader(Context context, String text, TEXT_ALIGNMENT alignment, String fv) {
		super(context);
		this.context = context;
		this.text = text;
		// alignment must not be null.
		t_alignment = alignment.toString();
		init(fv);
		this.setFocusable(false);
	}
	
	private void init(String fv) {
		// A null or empty flavor resolves to "Default".
		this.fv = "Default";
		if (fv != null && fv.length() > 0) {
			this.fv = fv;
		}
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		setBackgroundColor(colorPalette.getActionBar_BackgroundColor(this.fv));
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		if (t_alignment.equals(TEXT_ALIGNMENT.LEFT.toString())) {
			layoutParams.addRule(ALIGN_PARENT_LEFT);
		} else {
			layoutParams.addRule(CENTER_HORIZONTAL);
		}
		
		tField = new TextView(context);
		tField.setBackgroundColor(Color.TRANSPARENT);
		tField.setClickable(false);
		tField.setTypeface(colorPalette.getActionBar_FontType(this.fv));
		// The font size uses TextView's default unit, scaled pixels.
		tField.setTextSize(colorPalette.getActionBar_FontSize(this.fv));
		tField.setTextColor(colorPalette.getActionBar_TextColor(this.fv));
		tField.setText(text);
		tField.setLayoutParams(layoutParams);
		tField.setPadding(pd, 2 * pd, pd, 2 * pd);
		// The title can take focus, while the header itself is set not focusable after init.
		tField.setFocusable(true);
		
		addView(tField);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The shadow is drawn after super.draw, so it lies over the background and the children.
		// The 3 px stroke is centered on y = height - 1, so part of it falls outside the view's
		// bounds.
		super.draw(canvas);
		MAFColorPalette colorPalette = MAFColorPalette.getInstance();
		int bottom = this.getHeight();
		int right = this.getWidth();
		Paint p = new Paint();
		p.setColor(colorPalette.getActionBar_BackgroundShadowColor_Def(fv));
		p.setStyle(Paint.Style.STROKE);
		p.setAntiAlias(true);
		p.setStrokeWidth(3.0f);
		// draw bottom shadow line
		canvas.drawLine(0, bottom - 1, right, bottom - 1, p);
	}
	
	/**
	 * Returns the header / title text of this view
	 * 
	 * @return the title text
	 */
	public String getTitleText() {
		return tField.getText().toString();
	}
	
	/**
	 * Sets the text for the title of this view.
	 * 
	 * @param text
	 */
	public void setTitleText(String text) {
		tField.setText(text);
	}
	
	/**
	 * Adds an action button on the right of the header, hiding a previously added one.
	 * 
	 * @param action
	 */
	public void addAction(MAFActionBarItem action) {
		// A previous action view is hidden with GONE, not removed. It stays a child of this
		// layout.
		if (aView != null) {
			aView.setVisibility(GONE);
		}
		aView = new MAFActionBarItemView(context, action, fv, true);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(CENTER_VERTICAL);
		layoutParams.addRule(ALIGN_PARENT_RIGHT);
		aView.setLayoutParams(layoutParams);
		addView(aView);
	}
	
}
