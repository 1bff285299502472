package com.sap.maf.uicontrols;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sap.maf.uicontrols.adapter.MAFArrayAdapter;
import com.sap.maf.uicontrols.adapter.MAFSpinnerArrayAdapter;
import com.sap.maf.uicontrols.view.MAFButton;
import com.sap.maf.uicontrols.view.MAFCheckBox;
import com.sap.maf.uicontrols.view.MAFDialog;
import com.sap.maf.uicontrols.view.MAFDialogBuilder;
import com.sap.maf.uicontrols.view.MAFDialogWithProgressBar;
import com.sap.maf.uicontrols.view.MAFEditText;
import com.sap.maf.uicontrols.view.MAFGroupButton;
import com.sap.maf.uicontrols.view.MAFImageView;
import com.sap.maf.uicontrols.view.MAFListBackgroundDrawable;
import com.sap.maf.uicontrols.view.MAFMandatoryEditText;
import com.sap.maf.uicontrols.view.MAFOptionMenu;
import com.sap.maf.uicontrols.view.MAFProgressBar;
import com.sap.maf.uicontrols.view.MAFProgressDialog;
import com.sap.maf.uicontrols.view.MAFRadioButton;
import com.sap.maf.uicontrols.view.MAFSearchBox;
import com.sap.maf.uicontrols.view.MAFSpinner;
import com.sap.maf.uicontrols.view.MAFTabWidget;
import com.sap.maf.uicontrols.view.MAFTextView;
import com.sap.maf.uicontrols.view.MAFToggleButton;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Factory class that creates and initializes MAF specific controls. Creating the controls through the UIFactory ensures that they are
 * initialized with the correct styles.
 * 
 */
public class MAFUIFactory {

	static {
		// Runs once, when the class is first loaded.
		BuildInfoLogger.logBuildInfoOnce();
	}

	public static final String TAG = "MAFUIFactory";
	/**
	 * Read only by reskinListItem for the list item background.
	 */
	private String _flavor = "Default";
	private static MAFUIFactory _instance;

	/**
	 * private constructor for the MAFUIFactory
	 */
	private MAFUIFactory() {
	}

	/**
	 * Resets the factory singleton and the color palette.
	 */
	public static void reset() {
		// Replaces the singleton and resets the palette. Callers that still hold the old instance
		// keep using it. _flavor starts at "Default" again in the new instance.
		_instance = new MAFUIFactory();
		MAFColorPalette.reset();
	}

	/**
	 * Returns the factory singleton instance.
	 * 
	 * @return the factory instance.
	 */
	public static MAFUIFactory getInstance() {
		// The instance is created lazily on the first call, and reset replaces it later.
		if (_instance == null) {
			_instance = new MAFUIFactory();
		}
		return _instance;
	}

	/**
	 * Creates a MAF button in the given context.
	 * 
	 * @param context
	 *            the context in which the button is created
	 * @return the button
	 * @throws IllegalArgumentException
	 *             if the context is not valid
	 */
	public MAFButton getButton(Context context, int size) {
		// Every factory method logs the IllegalArgumentException before throwing it, so the
		// failure appears in the MAF log even if the caller catches it.
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFButton(context, size);
	}

	/**
	 * Creates a MAF button in the given context and flavor.
	 * 
	 * @param context
	 *            the context in which the button is created.
	 * @param flavor
	 *            - The flavor of the button.
	 * @return the button created.
	 * @throws IllegalArgumentException
	 *             if the context is not valid
	 */
	public MAFButton getButton(Context context, int size, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFButton(context, size, flavor);
	}

	/**
	 * Creates a MAF toggle button in the given context and default flavor.
	 * 
	 * @param context
	 *            the context in which the button is created.
	 * @return the toggle button.
	 * @throws IllegalArgumentException
	 *             if the context is not valid
	 */
	public MAFToggleButton getToggleButton(Context context) {
		// A null flavor is passed to the toggle button constructor unchanged.
		return getToggleButton(context, null);
	}

	/**
	 * Creates a MAF toggle button in the given context and flavor.
	 * 
	 * @param context
	 *            the context in which the button is created
	 * @param flavor
	 *            the flavor of the button
	 * @return the toggle button
	 * @throws IllegalArgumentException
	 *             if the context is not valid
	 */
	public MAFToggleButton getToggleButton(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFToggleButton(context, flavor);
	}

	/**
	 * Creates an edit text in the given context.
	 * 
	 * @param context
	 *            the context in which the edit text is created
	 * @return the edit text
	 * @throws IllegalArgumentException
	 *             if the context is not valid
	 */
	public MAFEditText getEditText(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFEditText(context, flavor);
	}

	public MAFEditText getEditText(Context context) {
		return getEditText(context, null);
	}

	public MAFSearchBox getSearchBox(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFSearchBox(context);
	}

	public MAFSpinner getSpinner(Context context) {
		return getSpinner(context, null);
	}

	public MAFSpinner getSpinner(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFSpinner(context, flavor);
	}

	/**
	 * Uses the palette's values for the null flavor.
	 */
	public void customizeTitleBar(Resources resource, Context context, Window window) {
		customizeTitleBar(resource, context, window, null);
	}

	/**
	 * Customize the Titlebar displayed at the top of the screen for the given activity.
	 * 
	 * @param resource
	 *            the resource
	 * @param context
	 *            the context
	 * @param window
	 *            the window
	 */
	public void customizeTitleBar(Resources resource, Context context, Window window, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (resource == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Resource parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (window == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Window parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// Styling applies only when the window has a title TextView whose parent is a FrameLayout.
		// In every other case the method returns without changing anything.
		View title = window.findViewById(android.R.id.title);
		if (title != null) {
			if (title instanceof TextView) {
				TextView titleText = (TextView) title;
				if (titleText.getParent() instanceof FrameLayout) {
					FrameLayout parent = (FrameLayout) titleText.getParent();

					MAFColorPalette styleColor = MAFColorPalette.getInstance();

					// Removes the frame's padding so the title background fills the bar.
					parent.setPadding(0, 0, 0, 0);

					titleText.setSingleLine(true);

					Typeface defaultTypeFace = styleColor.getTitleBar_FontType(flavor);
					titleText.setTypeface(defaultTypeFace, Typeface.BOLD);
					// The font size from the palette is read in dp, so it scales with screen
					// density.
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, styleColor.getTitleBar_FontSize(flavor));
					// A zero radius removes any shadow the theme put on the title text.
					titleText.setShadowLayer(0, 0, 0, 0);
					titleText.setTextColor(styleColor.getTitleBar_FontColor(flavor));
					titleText.setBackgroundDrawable(new ColorDrawable(styleColor.getTitleBar_backgroundColor(flavor)));
				}
			}
		}
	}

	/**
	 * customize the background color the application window for the current flavor
	 * 
	 * @param window
	 *            the window to be customized.
	 */
	public void customizeBackgroundColor(Window window) {
		customizeBackgroundColor(window, null);
	}

	/**
	 * customize the background color the application window for the current flavor
	 * 
	 * @param window
	 *            the window to be customized.
	 */
	public void customizeBackgroundColor(Window window, String flavor) {
		if (window == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Window parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		MAFColorPalette colors = MAFColorPalette.getInstance();
		// The window background is a flat color from the palette, and a null flavor is passed
		// through to the palette as is.
		window.setBackgroundDrawable(new ColorDrawable(colors.getBackground_Color(flavor)));
	}

	/**
	 * Customize an option menu for the current skin.
	 * 
	 * @param context
	 *            the context of the option menu
	 * @param resource
	 *            the resources
	 */
	public void customizeOptionMenu(Context context, final Resources resource) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (resource == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Resource parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// LayoutInflater accepts only one factory and throws IllegalStateException if a second one
		// is set. The menu styling is therefore skipped when a factory is already installed.
		if (inflater.getFactory() == null) {
			inflater.setFactory(new LayoutInflater.Factory() {
				public View onCreateView(String tagName, Context context, AttributeSet attrs) {
					// Only this tag is intercepted. Returning null for any other tag lets the
					// inflater fall back to its normal view creation.
					if (tagName.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
						try {
							final View views[] = new View[1];

							try {
								// If the direct createView call fails with InflateException,
								// hackAndroid23 retries the creation inside an inflate call.
								views[0] = inflater.createView(tagName, null, attrs);
							} catch (InflateException e) {
								hackAndroid23(tagName, attrs, inflater, views);

							}
							if (views[0] == null) {
								return null;
							}
							// Styling is applied later on the handler's thread
							new Handler().post(new Runnable() {

								// Runs after onCreateView has returned the view. The background
								// and text color are then applied to the view the menu is already
								// using. The cast assumes the item view is a TextView.
								public void run() {
									MAFOptionMenu optionMenuBG = new MAFOptionMenu();
									views[0].setBackgroundDrawable(optionMenuBG);
									TextView textView = (TextView) views[0];

									MAFColorPalette styleColor = MAFColorPalette.getInstance();
									textView.setTextColor(styleColor.getOptionMenu_TextColor(styleColor
											.getOptionMenu_flavor()));
								}
							});
							return views[0];
						} catch (InflateException e) {
							MAFLogger.e(TAG, e.getMessage(), e);
						} catch (ClassNotFoundException e) {
							MAFLogger.e(TAG, e.getMessage(), e);
						}
					} else {
						MAFLogger.w(TAG,
								"tagname did not equals with com.android.internal.view.menu.IconMenuItemView");
						MAFLogger.w(TAG, "Received tag name = \"" + tagName + "\"");
					}
					return null;
				}
			});
		}
	}

	/**
	 * Creates the item view from inside a LayoutInflater.inflate call. The stub parser's next()
	 * makes the view, stores it in views[0], and then throws XmlPullParserException. inflate wraps
	 * that exception in an InflateException, which the catch below swallows. If createView fails
	 * here too, the error is only logged and views[0] stays null.
	 */
	private void hackAndroid23(final String tagName, final AttributeSet attrs, final LayoutInflater inflater,
			final View[] views) {
		// Inflates with a stub parser whose next() creates the view and then aborts the inflation.
		try {
			inflater.inflate(new XmlPullParser() {
				@Override
				public void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException {
				}

				@Override
				public boolean isWhitespace() throws XmlPullParserException {
					return false;
				}

				@Override
				public boolean isEmptyElementTag() throws XmlPullParserException {
					return false;
				}

				@Override
				public boolean isAttributeDefault(int pos) {
					return false;
				}

				@Override
				public int next() throws XmlPullParserException, IOException {
					try {
						views[0] = (TextView) inflater.createView(tagName, null, attrs);
					} catch (InflateException e) {
						MAFLogger.e(TAG, e.getMessage(), e);
					} catch (ClassNotFoundException e) {
						MAFLogger.e(TAG, e.getMessage(), e);
					}
					// This throw stops the inflation right after the view is made. The stub
					// answers every other parser method with an empty value, so parsing must never
					// go past this point.
					throw new XmlPullParserException("exit");
				}

				@Override
				public void setProperty(String property, Object value) throws XmlPullParserException {

				}

				@Override
				public void setInput(Reader reader) throws XmlPullParserException {
				}

				@Override
				public void setFeature(String feature, boolean enable) throws XmlPullParserException {
				}

				@Override
				public int nextToken() throws XmlPullParserException, IOException {
					return 0;
				}

				@Override
				public int nextTag() throws XmlPullParserException, IOException {
					return 0;
				}

				@Override
				public String nextText() throws XmlPullParserException, IOException {
					return null;
				}

				@Override
				public int getNamespaceCount(int depth) throws XmlPullParserException {
					return 0;
				}

				@Override
				public String getNamespace(String prefix) {
					return null;
				}

				@Override
				public String getNamespacePrefix(int pos) throws XmlPullParserException {
					return null;
				}

				@Override
				public String getNamespaceUri(int pos) throws XmlPullParserException {
					return null;
				}

				@Override
				public String getAttributePrefix(int index) {
					return null;
				}

				@Override
				public String getPositionDescription() {
					return null;
				}

				@Override
				public String getPrefix() {
					return null;
				}

				@Override
				public Object getProperty(String property) {
					return null;
				}

				@Override
				public String getText() {
					return null;
				}

				@Override
				public char[] getTextCharacters(int[] holderForStartAndLength) {
					return null;
				}

				@Override
				public int getAttributeCount() {
					return 0;
				}

				@Override
				public String getAttributeName(int index) {
					return null;
				}

				@Override
				public String getAttributeNamespace(int index) {
					return null;
				}

				@Override
				public String getAttributeType(int index) {
					return null;
				}

				@Override
				public String getAttributeValue(int index) {
					return null;
				}

				@Override
				public String getAttributeValue(String namespace, String name) {
					return null;
				}

				@Override
				public int getColumnNumber() {
					return 0;
				}

				@Override
				public int getDepth() {
					return 0;
				}

				@Override
				public int getEventType() throws XmlPullParserException {
					return 0;
				}

				@Override
				public boolean getFeature(String feature) {
					return false;
				}

				@Override
				public String getInputEncoding() {
					return null;
				}

				@Override
				public int getLineNumber() {
					return 0;
				}

				@Override
				public String getName() {
					return null;
				}

				@Override
				public String getNamespace() {
					return null;
				}

				@Override
				public void require(int type, String namespace, String name) throws XmlPullParserException, IOException {
				}

				@Override
				public void defineEntityReplacementText(String entityName, String replacementText)
						throws XmlPullParserException {
				}
			}, null, false);
		} catch (InflateException e) {
			// This is the expected way out of the stub inflation, so it is logged at debug level
			// only.
			MAFLogger.d(TAG, "Ignoring this exception due to this is the desired behavior.", e);
		}
	}

	/**
	 * Customize an EditText for the current skin.
	 * 
	 * @param editText
	 *            an EditText to customize.
	 * @return the customized EditText.
	 */
	public EditText customizeEditText(EditText editText) {
		return customizeEditText(editText, null);
	}

	/**
	 * Customize an EditText for the current skin.
	 * 
	 * @param editText
	 *            an EditText to customize.
	 * @param flavor
	 *            - The flavor of the edit text.
	 * @return the customized EditText.
	 */
	public EditText customizeEditText(EditText editText, String flavor) {
		if (editText == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Edittext parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		// A null or empty flavor becomes "Default" before any palette lookup.
		flavor = (flavor != null && flavor.length() > 0) ? flavor : "Default";
		MAFUIFactory fact = MAFUIFactory.getInstance();

		// A throwaway MAFEditText in the same context supplies the styled colors, background and
		// padding that are copied onto the given EditText.
		MAFEditText mafEditText = fact.getEditText(editText.getContext(), flavor);

		editText.setTextColor(mafEditText.getTextColors());

		MAFColorPalette pallette = MAFColorPalette.getInstance();

		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pallette.getEditText_FontSize(flavor));
		editText.setBackgroundDrawable(mafEditText.getBackground());
		editText.setTypeface(MAFColorPalette.getInstance().getEditText_FontType(flavor));
		editText.setPadding(mafEditText.getPaddingLeft(), mafEditText.getPaddingTop(), mafEditText.getPaddingRight(),
				mafEditText.getPaddingBottom());
		return editText;
	}

	/**
	 * Customize a Button for the current skin.
	 * 
	 * @param button
	 *            the button to customize
	 * @return the customized Button.
	 */
	public Button customizeButton(Button button) {
		return customizeButton(button, null);
	}

	/**
	 * Customize a Button for the current skin.
	 * 
	 * @param button
	 *            the button to customize
	 * @return the customized Button.
	 */
	public Button customizeButton(Button button, String flavor) {
		flavor = (flavor != null && flavor.length() > 0) ? flavor : "Default";
		if (button == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Button parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		// Exact class check: MAFButton and any other Button subclass are rejected. Only a plain
		// Button reaches the styling below.
		if (button.getClass() != Button.class) {
			IllegalArgumentException exception = new IllegalArgumentException(
					"Only Button can be customized, not the Button descendants");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		MAFUIFactory fact = MAFUIFactory.getInstance();
		// A temporary MAFButton acts as the template for background, height, padding and text
		// colors. Its background drawable is handed to the given button.
		MAFButton mafButton = fact.getButton(button.getContext(), 1, flavor);

		button.setBackgroundDrawable(mafButton.getBackground());
		button.setHeight(mafButton.getButtonHeight());

		button.setPadding(mafButton.getPaddingX(), mafButton.getPaddingY(), mafButton.getPaddingX(), mafButton.getPaddingY());
		button.setTextColor(mafButton.getTextColors());

		MAFColorPalette pallette = MAFColorPalette.getInstance();
		button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pallette.getButton_FontSize(flavor));
		button.setTypeface(MAFColorPalette.getInstance().getButton_FontType(flavor));

		return button;
	}

	/**
	 * Create a MAF Radio Button returns a MAFRadioButton for the current skin.
	 * 
	 * @param context
	 *            the context of the radio button
	 * @return the new MAFRadioButton.
	 */
	public MAFRadioButton getRadioButton(Context context) {
		return getRadioButton(context, null);
	}

	/**
	 * Create a MAF Radio Button returns a MAFRadioButton for the current skin.
	 * 
	 * @param context
	 *            the context of the radio button
	 * @return the new MAFRadioButton.
	 */
	public MAFRadioButton getRadioButton(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFRadioButton(context, flavor);
	}

	/**
	 * Customize a RadioButton for the current skin.
	 * 
	 * @param radioButton
	 *            a RadioButton to customize
	 * @return the customized RadioButton.
	 */
	public RadioButton customizeRadioButton(RadioButton radioButton) {
		return customizeRadioButton(radioButton, null);
	}

	/**
	 * Customize a RadioButton for the current skin.
	 * 
	 * @param radioButton
	 *            a RadioButton to customize
	 * @return the customized RadioButton.
	 */
	public RadioButton customizeRadioButton(RadioButton radioButton, String flavor) {
		if (radioButton == null) {
			IllegalArgumentException exception = new IllegalArgumentException("RadioButton parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		flavor = (flavor != null && flavor.length() > 0) ? flavor : "Default";
		MAFUIFactory fact = MAFUIFactory.getInstance();

		// The template is built without a flavor. Only the button drawable and the text color use
		// the resolved flavor.
		MAFRadioButton mafRadioButton = fact.getRadioButton(radioButton.getContext());

		radioButton.setBackgroundDrawable(mafRadioButton.getBackground());
		radioButton.setButtonDrawable(mafRadioButton.getButtonDrawable(flavor));

		radioButton.setTextColor(MAFColorPalette.getInstance().getRadioButton_FontColor(flavor));
		radioButton.setPadding(mafRadioButton.getPaddingLeft(), mafRadioButton.getPaddingTop(), mafRadioButton.getPaddingRight(),
				mafRadioButton.getPaddingBottom());

		return radioButton;
	}

	public CheckedTextView customizeCheckedTextView(CheckedTextView checkedTextView) {
		return customizeCheckedTextView(checkedTextView, null);
	}

	/**
	 * Customize CheckedTextView for the current skin.
	 * 
	 * @param checkedTextView
	 *            a CheckedTextView to customize
	 * @return the customized CheckedTextView.
	 */
	public CheckedTextView customizeCheckedTextView(CheckedTextView checkedTextView, final String flavor) {
		if (checkedTextView == null) {
			IllegalArgumentException exception = new IllegalArgumentException("CheckedTextView parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// Only null falls back to "Default". An empty string is passed through unchanged, unlike
		// the checks in customizeEditText and customizeButton.
		String refinedFlavor = (flavor == null) ? "Default" : flavor;

		MAFUIFactory fact = MAFUIFactory.getInstance();

		MAFRadioButton mafRadioButton = fact.getRadioButton(checkedTextView.getContext());

		checkedTextView.setCheckMarkDrawable(mafRadioButton.getButtonDrawable(refinedFlavor));
		// Each call creates a new list background drawable, so no two items share state.
		checkedTextView.setBackgroundDrawable(new MAFListBackgroundDrawable());

		// Converts the padding from dp to pixels and truncates. At density 1.5, 16 dp gives 24 px
		// and 45 dp gives 67.5, which becomes 67 px.
		int left = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, checkedTextView.getResources()
				.getDisplayMetrics())).intValue();
		int right = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, checkedTextView.getResources()
				.getDisplayMetrics())).intValue();

		checkedTextView.setPadding(left, 0, right, 0);

		checkedTextView.setTextColor(MAFColorPalette.getInstance().getSpinnerTextColor_pressed(refinedFlavor));
		return checkedTextView;
	}

	public CheckedTextView customizeCheckedTextViewMultiChoice(CheckedTextView checkedTextView, String flavor) {
		if (checkedTextView == null) {
			IllegalArgumentException exception = new IllegalArgumentException("CheckedTextView parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// The flavor is passed through as given, null included, with no fallback to "Default".
		MAFCheckBox mafCheckBox = getInstance().getCheckBox(checkedTextView.getContext(), flavor);

		checkedTextView.setCheckMarkDrawable(mafCheckBox.getCheckBoxDrawable(flavor));
		checkedTextView.setBackgroundDrawable(new MAFListBackgroundDrawable());

		int left = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, checkedTextView.getResources()
				.getDisplayMetrics())).intValue();
		int right = new Float(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, checkedTextView.getResources()
				.getDisplayMetrics())).intValue();

		checkedTextView.setPadding(left, 0, right, 0);

		checkedTextView.setTextColor(MAFColorPalette.getInstance().getSpinnerTextColor_pressed(flavor));
		return checkedTextView;
	}

	/**
	 * Create a MAF CheckBox returns a MAFCheckBox for the current skin in the default flavor.
	 * 
	 * @param context
	 *            the context of the check box
	 * @return the new MAFCheckBox.
	 */
	public MAFCheckBox getCheckBox(Context context) {
		return getCheckBox(context, null);
	}

	/**
	 * Create a MAF CheckBox returns a MAFCheckBox for the current skin and flavor.
	 * 
	 * @param context
	 *            the context of the check box
	 * @param flavor
	 *            the flavor to use for the MAFCheckBox
	 * @return the new MAFCheckBox.
	 */
	public MAFCheckBox getCheckBox(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFCheckBox(context, flavor);
	}

	/**
	 * Customize a CheckBox for the current skin.
	 * 
	 * @param checkBox
	 *            the checkbox to customize
	 * @return the customized CheckBox.
	 */
	public CheckBox customizeCheckBox(CheckBox checkBox, String flavor) {
		if (checkBox == null) {
			IllegalArgumentException exception = new IllegalArgumentException("CheckBox parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		MAFUIFactory fact = MAFUIFactory.getInstance();

		// The template is built with the default flavor. The drawable, colors, font and size come
		// from the flavor passed in, and it may be null.
		MAFCheckBox mafCheckBox = fact.getCheckBox(checkBox.getContext());

		checkBox.setButtonDrawable(mafCheckBox.getCheckBoxDrawable(flavor));
		checkBox.setTextColor(mafCheckBox.getTextColorStateList(flavor));

		MAFColorPalette pall = MAFColorPalette.getInstance();
		checkBox.setTypeface(pall.getCheckBox_FontType(flavor));
		checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, pall.getCheckBox_FontSize(flavor));

		checkBox.setPadding(mafCheckBox.getPaddingLeft(), mafCheckBox.getPaddingTop(), mafCheckBox.getPaddingRight(),
				mafCheckBox.getPaddingBottom());

		return checkBox;
	}

	/**
	 * Customize a CheckBox for the current skin and default flavor.
	 * 
	 * @param checkBox
	 *            the checkbox to customize
	 * @return the customized CheckBox.
	 */
	public CheckBox customizeCheckBox(CheckBox checkBox) {
		// Passes "Default" explicitly rather than null.
		return customizeCheckBox(checkBox, "Default");
	}

	/**
	 * Creates a dialog builder instance for the given context.
	 * 
	 * @param context
	 *            the context of the dialog builder
	 * @return the dialog builder
	 */

	@Deprecated
	public MAFDialogBuilder getDialogBuilder(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFDialogBuilder(context);
	}

	/**
	 * Returns a MAFDialog
	 * 
	 * @param context
	 *            The context for the MAFDialog
	 * @return the new MAFDialog
	 */
	public MAFDialog getDialog(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFDialog(context);
	}

	/**
	 * Returns a MAFDialog
	 * 
	 * @param context
	 *            The context for the MAFDialog
	 * @param flavor
	 *            The flavor of the MAFDialog
	 * 
	 * @return the new MAFDialog
	 */
	public MAFDialog getDialog(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFDialog(context, flavor);
	}

	/**
	 * Create a MAF TextView returns a MAFTextView for the current skin.
	 * 
	 * @param context
	 *            the context of the text view
	 * @return the new MAFTextView.
	 */
	public MAFTextView getTextView(Context context) {
		return getTextView(context, null);
	}

	/**
	 * Create a MAF TextView returns a MAFTextView for the current skin.
	 * 
	 * @param context
	 *            the context of the text view
	 * @param flavor
	 *            The flavor used to create the text view
	 * @return the new MAFTextView.
	 */
	public MAFTextView getTextView(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFTextView(context, flavor);
	}

	/**
	 * Create a MAF style password text edit
	 * 
	 * @return the new edit text is returned
	 */
	public MAFEditText getPasswordEditText(Context context, boolean isSingleLine, boolean isMandatory) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		MAFEditText editText = null;
		// A mandatory field is created through getMandatoryEditText, and every other field through
		// getEditText. Both get the same password treatment.
		if (isMandatory) {
			editText = getInstance().getMandatoryEditText(context);
		} else {
			editText = getInstance().getEditText(context);
		}
		// setSingleLine installs its own transformation method, so it must run before the password
		// transformation, or it would replace it.
		editText.setSingleLine(isSingleLine);
		editText.setTransformationMethod(new PasswordTransformationMethod());
		return editText;
	}

	/**
	 * creates an instance of {@link MAFMandatoryEditText} in a given context.
	 * 
	 * @param context
	 *            the context of the MAFMandatoryEditText
	 * @return the newly created MAFMandatoryEditText
	 */
	public MAFMandatoryEditText getMandatoryEditText(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFMandatoryEditText(context);
	}

	/**
	 * Create a MAF progress bar
	 * 
	 * @param context
	 *            the context
	 * @param progressStyle
	 *            the style of the progress bar
	 * @return the MAF progress bar
	 */
	public MAFProgressBar getProgressBar(Context context, int progressStyle) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		return new MAFProgressBar(context, progressStyle);
	}

	/**
	 * Customize a progress bar
	 * 
	 * @param progressBar
	 *            the progress bar to customize
	 * @return the customized progress bar
	 */
	public ProgressBar customizeProgressBar(ProgressBar progressBar) {
		if (progressBar == null) {
			IllegalArgumentException exception = new IllegalArgumentException("ProgressBar parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// An indeterminate bar keeps its own drawable and is only tinted with the template's color
		// filter. A determinate bar gets the progress drawable of a horizontal-style template
		// instead.
		if (progressBar.isIndeterminate()) {
			MAFUIFactory fact = MAFUIFactory.getInstance();
			// The template's style attribute decides which of its drawables is meaningful. The
			// default style is used for the color filter, and the horizontal style for the
			// progress drawable.
			MAFProgressBar mafProgressBar = fact.getProgressBar(progressBar.getContext(),
					android.R.attr.progressBarStyle);
			progressBar.getIndeterminateDrawable().setColorFilter(mafProgressBar.getColorFilter());
		} else {
			MAFUIFactory fact = MAFUIFactory.getInstance();
			MAFProgressBar mafProgressBar = fact.getProgressBar(progressBar.getContext(),
					android.R.attr.progressBarStyleHorizontal);
			progressBar.setProgressDrawable(mafProgressBar.getProgressDrawable());
		}

		return progressBar;
	}

	/**
	 * Customize a tab bar
	 * 
	 * @param tabWidget
	 *            the tab bar to customize
	 * @return the customized tab bar
	 */
	public TabWidget customizeTabWidget(TabWidget tabWidget) {
		return customizeTabWidget(tabWidget, null);
	}

	/**
	 * Customize a tab bar
	 * 
	 * @param tabWidget
	 *            the tab bar to customize
	 * @return the customized tab bar
	 */
	public TabWidget customizeTabWidget(TabWidget tabWidget, String flavor) {
		if (tabWidget == null) {
			IllegalArgumentException exception = new IllegalArgumentException("TabWidget parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}

		// The strip is turned off before MAFTabWidget restyles the tabs.
		tabWidget.setStripEnabled(false);

		MAFTabWidget mafTabWidget = new MAFTabWidget(tabWidget.getContext(), flavor);
		mafTabWidget.customize(tabWidget);

		return tabWidget;
	}

	/**
	 * Deprecated, use MAFUIFactory.getMAFArrayAdapter(context, type, list) instead. Returns a custom adapter with custom
	 * list background.
	 * 
	 * @param context
	 *            the context of the adapter
	 * @param type
	 *            = layout type
	 * @param resource
	 *            the items
	 * @return the custom adapter
	 */
	@Deprecated
	public MAFArrayAdapter getSkinnableAdapter(Context context, int type, List<?> resource) {
		// Unlike most factory methods, the context is not checked here. It goes straight to the
		// adapter constructor.
		return new MAFArrayAdapter(context, type, resource);
	}

	public MAFArrayAdapter getMAFArrayAdapter(Context context, int type, List<?> list) {
		return new MAFArrayAdapter(context, type, list);
	}

	/**
	 * Creates and returns a {@link MAFProgressDialog}.
	 * 
	 * @param context
	 *            The <code>Context</code> in which the dialog should run.
	 * @return A <code>MAFProgressDialog</code> that uses the <code>Context</code> provided.
	 */
	@Deprecated
	public MAFProgressDialog getProgressDialog(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFProgressDialog(context);
	}

	/**
	 * Creates and returns a {@link MAFDialogWithProgressBar}.
	 * 
	 * @param context
	 *            The <code>Context</code> in which the dialog should run.
	 * @return A <code>MAFDialogWithProgressBar</code> that uses the <code>Context</code> provided.
	 */
	public MAFDialogWithProgressBar getDialogWithProgressBar(Context context) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFDialogWithProgressBar(context);
	}

	/**
	 * Creates and returns a {@link MAFDialogWithProgressBar}.
	 * 
	 * @param context
	 *            The <code>Context</code> in which the dialog should run.
	 * @param flavor
	 *            The flavor for the dialog.
	 * @return A <code>MAFDialogWithProgressBar</code> that uses the <code>Context</code> provided.
	 */
	public MAFDialogWithProgressBar getDialogWithProgressBar(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFDialogWithProgressBar(context, flavor);
	}

	/**
	 * Creates a new MAFImageView
	 * 
	 * @param context
	 *            - Context
	 * @param imageId
	 *            - Image's id
	 * @param dirToSave
	 *            - Directory to apply the cache mechanism
	 * @return a new MAFImageView
	 */
	public ImageView getImageView(Context context, String imageId, File dirToSave) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (imageId == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Image id parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (dirToSave == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Directory parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (!dirToSave.exists()) {
			IllegalArgumentException exception = new IllegalArgumentException(
					"Directory provided in DirToSave parameter must exist");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		// The directory must be both readable and writable, because it serves as the image cache.
		if (!dirToSave.canRead() || !dirToSave.canWrite()) {
			IllegalArgumentException exception = new IllegalArgumentException(
					"Directory provided in DirToSave parameter must be readable and writeable");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		MAFColorPalette pallette = MAFColorPalette.getInstance();
		HashMap<String, String> imageProperties = pallette.getImageProperties(imageId);
		// An id that is unknown to the palette is rejected before any view is created.
		if (imageProperties == null) {
			IllegalArgumentException exception = new IllegalArgumentException("ImageId parameter does not exist in the specified xml");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		MAFImageView imageView = null;
		if (imageProperties != null) {
			String url = imageProperties.get("url");

			final String urlHashCode = MAFImageView.getHashCode(url);

			// The cache file name is the hash of the image URL taken from the palette's image
			// properties. A hit is decoded from disk. A file that cannot be decoded gives a null
			// bitmap. On a miss, the view is built from the directory and image id instead.
			File file = checkFile(dirToSave, urlHashCode);
			if (file != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				imageView = new MAFImageView(context, bitmap);
			} else {
				imageView = new MAFImageView(context, dirToSave, imageId);
			}
		}
		return imageView;
	}

	private File checkFile(File dirToSave, final String hashs) {
		File file = null;
		File dir = dirToSave;
		if (dir.isDirectory()) {
			// Look for the file with the given name
			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					// Exact, case-sensitive match against the hash string.
					if (name.equals(hashs)) {
						return true;
					} else {
						return false;
					}
				}
			};
			File[] imageFiles = dir.listFiles(filter);
			// A file is returned only when exactly one name matches. A non-directory argument also
			// gives null, which makes the caller take the uncached path.
			if (imageFiles.length == 1) {
				file = imageFiles[0];
			}
		}
		return file;
	}

	public MAFGroupButton getGroupButton(Context context) {
		return getGroupButton(context, null);
	}

	public MAFGroupButton getGroupButton(Context context, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		return new MAFGroupButton(context, flavor);
	}

	public Spinner customizeSpinner(Context context, Spinner spinner) {
		return customizeSpinner(context, spinner, null);
	}

	public Spinner customizeSpinner(Context context, Spinner spinner, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (spinner == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Spinner parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		// The flavor is normalized once and then used for the template spinner that provides the
		// background.
		flavor = (flavor != null && flavor.length() > 0) ? flavor : "Default";
		MAFUIFactory fact = MAFUIFactory.getInstance();
		MAFSpinner mafSpinner = fact.getSpinner(context, flavor);
		SpinnerAdapter spinnerAdptr = spinner.getAdapter();

		// Copies the current items out of the existing adapter, so the spinner's adapter must
		// already be set. Only the items move to the new MAF adapter. Any custom item views of the
		// old adapter are dropped.
		ArrayList<Object> list = new ArrayList<Object>();
		for (int i = 0, len = spinnerAdptr.getCount(); i < len; i++) {
			list.add(spinnerAdptr.getItem(i));
		}

		MAFSpinnerArrayAdapter maf = new MAFSpinnerArrayAdapter(context, list);
		// Uses the platform's standard dropdown row layout for the opened list.
		maf.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(maf);

		spinner.setBackgroundDrawable(mafSpinner.getBackground());
		return spinner;
	}

	public ListView customizeListView(Context context, ListView listView, String flavor) {
		if (context == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Context parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		if (listView == null) {
			IllegalArgumentException exception = new IllegalArgumentException("Spinner parameter cannot be null");
			MAFLogger.e(TAG, exception.getMessage(), exception);
			throw exception;
		}
		flavor = (flavor != null && flavor.length() > 0) ? flavor : "Default";
		// The background and the divider both come from the resolved flavor. The divider height is
		// passed as the palette returns it.
		listView.setBackgroundColor(MAFColorPalette.getInstance().getListView_Color_Default(flavor));
		// The cache color hint matches the background, so the list keeps the same color while it
		// scrolls.
		listView.setCacheColorHint(MAFColorPalette.getInstance().getListView_Color_Default(flavor));
		listView.setDivider(new ColorDrawable(MAFColorPalette.getInstance().getListView_DividerColor(flavor)));
		listView.setDividerHeight(MAFColorPalette.getInstance().getListView_DividerHeight(flavor));
		return listView;
	}

	/**
	 * Customizes a given Activity setting the style
	 * 
	 * @param activity
	 *            the activity to customize
	 */
	public void reskinUI(Activity activity) {
		// customize title bar
		customizeTitleBar(activity.getResources(), activity, activity.getWindow());

		// customize background
		customizeBackgroundColor(activity.getWindow());

		// customize the elements on the page
		ViewGroup mainContent = (ViewGroup) activity.getWindow().getDecorView();
		reskinUI(mainContent);
	}

	public void reskinUI(ViewGroup content) {
		// Matches on the exact class, so subclasses such as MAF controls keep their own styling.
		// Spinner is itself a ViewGroup, and its exact-class branch comes before the instanceof
		// check, so a plain Spinner is restyled and never descended into. A Spinner subclass is
		// descended into instead. All calls use the default-flavor overloads.
		for (int i = 0; i < content.getChildCount(); i++) {
			View view = content.getChildAt(i);
			if (view.getClass() == ProgressBar.class) {
				customizeProgressBar((ProgressBar) view);
			} else if (view.getClass() == EditText.class) {
				customizeEditText((EditText) view);
			} else if (view.getClass() == CheckBox.class) {
				customizeCheckBox((CheckBox) view);
			} else if (view.getClass() == Button.class) {
				customizeButton((Button) view);
			} else if (view.getClass() == RadioButton.class) {
				customizeRadioButton((RadioButton) view);
			} else if (view.getClass() == Spinner.class) {
				customizeSpinner(((Spinner) view).getContext(), (Spinner) view);
			} else if (view instanceof ViewGroup) {
				reskinUI((ViewGroup) view);

			}
		}
	}

	public void reskinListItem(ViewGroup listItemView) {
		// The item background is built from _flavor, while the children below are restyled with
		// the default-flavor overloads.
		listItemView.setBackgroundDrawable(getListBackgroundDrawables(_flavor));

		for (int i = 0; i < listItemView.getChildCount(); i++) {
			View view = listItemView.getChildAt(i);
			if (view.getClass() == ProgressBar.class) {
				customizeProgressBar((ProgressBar) view);
			} else if (view.getClass() == EditText.class) {
				customizeEditText((EditText) view);
			} else if (view.getClass() == CheckBox.class) {
				customizeCheckBox((CheckBox) view);
			} else if (view.getClass() == Button.class) {
				customizeButton((Button) view);
			} else if (view.getClass() == RadioButton.class) {
				customizeRadioButton((RadioButton) view);
			} else if (view.getClass() == Spinner.class) {
				customizeSpinner(((Spinner) view).getContext(), (Spinner) view);
			} else if (view instanceof ViewGroup) {
				reskinUI((ViewGroup) view);

			}
		}
	}

	private StateListDrawable getListBackgroundDrawables(String flavor) {
		MAFColorPalette styleColor = MAFColorPalette.getInstance();
		// Background colors for the pressed, selected, focused and default states of a list item
		final StateListDrawable backgroundImage = new StateListDrawable();
		// StateListDrawable picks the first added state that matches the current view state. A
		// pressed and selected item therefore shows the pressed color, and the empty state set
		// matches anything, so it must stay last.
		ColorDrawable d1 = new ColorDrawable(styleColor.getListView_Color_Pressed(flavor));
		backgroundImage.addState(new int[] { android.R.attr.state_pressed }, d1);
		ColorDrawable d2 = new ColorDrawable(styleColor.getListView_Color_Selected(flavor));
		backgroundImage.addState(new int[] { android.R.attr.state_selected }, d2);
		ColorDrawable d3 = new ColorDrawable(styleColor.getListView_Color_Focused(flavor));
		backgroundImage.addState(new int[] { android.R.attr.state_focused }, d3);
		ColorDrawable d4 = new ColorDrawable(styleColor.getListView_Color_Default(flavor));
		backgroundImage.addState(new int[] {}, d4);

		return backgroundImage;

	}
}
