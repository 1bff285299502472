package com.sap.maf.uicontrols;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds colors and font settings per style type for the drop-down and radio button controls,
 * filled by the process*Properties parsers. Every map is keyed by the type taken from the style
 * ID. A later parse for the same type replaces earlier values one key at a time, and keys it does
 * not mention are left alone.
 */
public class MAFColorPalette {

	// radio button colors, keyed by style type, one map per state
	private Map<String, Integer> mRadioButton_BaseColor_pressed_checked = new HashMap<String, Integer>();
	/**
	 * These field names put "pressed" before "checked", while the style sections that fill them
	 * are named "checked_pressed" and "notchecked_pressed".
	 */
	private Map<String, Integer> mRadioButton_FocusColor_pressed_checked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_pressed_checked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_checked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_pressed_checked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_pressed_notchecked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_pressed_notchecked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_pressed_notchecked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_pressed_notchecked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_pressed_notchecked = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_checked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_checked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_checked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_checked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_checked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_checked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_checked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_checked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_focused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_focused_notenabled = new HashMap<String, Integer>();
	/**
	 * The notchecked_focused_enabled state has only base and focus colors. The parser ignores
	 * hintcolor, solidcolor and bg_top_shadow in that section.
	 */
	private Map<String, Integer> mRadioButton_BaseColor_notchecked_focused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_notchecked_focused_enabled = new HashMap<String, Integer>();
	/**
	 * The notchecked_notfocused_enabled state keeps only a base color, and every other key in that
	 * section is ignored.
	 */
	private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_notchecked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_checked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_checked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_checked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_checked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_checked_notfocused_enabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_BaseColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_FocusColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterBorderColor_checked_notfocused_notenabled = new HashMap<String, Integer>();
	private Map<String, Integer> mRadioButton_CenterHighlight_checked_notfocused_notenabled = new HashMap<String, Integer>();
	/**
	 * Filled from the "foreground" key of the "independent" section, so one text color applies to
	 * a type in every checked, focused and enabled state.
	 */
	private Map<String, Integer> mRadioButton_FontColor = new HashMap<String, Integer>();

	/**
	 * Parses the properties of the spinner style ids.
	 * 
	 * @param StyleID
	 *            The name of the style
	 * @param properties
	 *            the full set of parsed properties from each of the style
	 *            handlers.
	 * 
	 */
	private void processDropDownProperties(String StyleID,
			HashMap<String, HashMap<String, String>> properties) {

		// Walks every state section and stores each recognised color under the type from the style
		// ID. State names and color keys match case-insensitively. Unknown states and keys are
		// skipped without error. The keys map this way: background to mSpinnerColor, border to
		// mSpinnerFillColor, solidcolor to mSpinnerTriangleColor and foreground to
		// mSpinnerTextColor. Every state name must map to a non-null inner map, because its key
		// set is read before the name is checked.
		Iterator<String> iterator = properties.keySet().iterator();
		HashMap<String, String> value;
		String property;
		// Only the part at index 1 of the split style ID selects the type. When that part is null,
		// the values go under "Default", so all such styles share one entry.
		String type = MAFColorPalette.getParts(StyleID)[1];
		if (type == null) {
			type = "Default";
		}
		while (iterator.hasNext()) {
			property = iterator.next();
			value = properties.get(property);
			Iterator<String> inneriterator = value.keySet().iterator();
			if (property.equalsIgnoreCase("focused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					// Because keys match ignoring case, two inner keys that differ only in case,
					// such as "Background" and "BACKGROUND", write the same map. HashMap iteration
					// order then decides which value remains.
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_focused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_focused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notfocused_enabled")) {
				// The notfocused states have no fill color map, so a "border" key in either
				// section is ignored.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_notfocused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_notfocused_enabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_notfocused_notenabled.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("pressed")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mSpinnerColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mSpinnerFillColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mSpinnerTriangleColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mSpinnerTextColor_pressed.put(type,
								parseColor(value.get(innerproperty)));
					}
				}
			}
		}
	}

	/**
	 * Parses the properties of the radio button style ids.
	 * 
	 * @param StyleID
	 *            The name of the style
	 * @param properties
	 *            the full set of parsed properties from each of the style
	 *            handlers.
	 * 
	 */

	private void processRadioButtonProperties(String StyleID,
			HashMap<String, HashMap<String, String>> properties) {

		// Uses the same walk as the drop-down parser, for radio buttons, with the same "Default"
		// fallback and case-insensitive matching. The color keys map this way: background to
		// BaseColor, border to FocusColor, hintcolor to CenterColor, solidcolor to
		// CenterBorderColor and bg_top_shadow to CenterHighlight. The "independent" section holds
		// font style, font type, font size and the text color, all shared by every state of the
		// type. Every state name must map to a non-null inner map.
		Iterator<String> iterator = properties.keySet().iterator();
		HashMap<String, String> value;
		String property;
		String type = MAFColorPalette.getParts(StyleID)[1];
		if (type == null) {
			type = "Default";
		}

		while (iterator.hasNext()) {
			property = iterator.next();
			value = properties.get(property);
			Iterator<String> inneriterator = value.keySet().iterator();
			if (property.equalsIgnoreCase("checked_focused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_focused_enabled")) {
				// Only background and border are read here, which matches the two maps that exist
				// for this state.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_focused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_focused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property
					.equalsIgnoreCase("checked_focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_focused_notenabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_focused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_notchecked_focused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("checked_notfocused_enabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_notfocused_enabled.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_notfocused_enabled")) {
				// Only background is read for this state; any other key in the section has nowhere
				// to go.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_notfocused_enabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property
					.equalsIgnoreCase("checked_notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_checked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_notfocused_notenabled")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_notchecked_notfocused_notenabled
								.put(type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("checked_pressed")) {
				// The style section "checked_pressed" fills the *_pressed_checked maps. The word
				// order differs from the field names.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_pressed_checked.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_pressed_checked.put(type,
								parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("notchecked_pressed")) {
				// The style section "notchecked_pressed" fills the *_pressed_notchecked maps.
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("background")) {
						mRadioButton_BaseColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("border")) {
						mRadioButton_FocusColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("hintcolor")) {
						mRadioButton_CenterColor_pressed_notchecked.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("solidcolor")) {
						mRadioButton_CenterBorderColor_pressed_notchecked.put(
								type, parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("bg_top_shadow")) {
						mRadioButton_CenterHighlight_pressed_notchecked.put(
								type, parseColor(value.get(innerproperty)));
					}
				}

			} else if (property.equalsIgnoreCase("independent")) {
				String innerproperty;
				while (inneriterator.hasNext()) {
					innerproperty = inneriterator.next();
					if (innerproperty.equalsIgnoreCase("fontstyle")) {
						// The style value is normalised to one of four lowercase strings: "bold",
						// "italic", "underlined" or "normal", with "normal" for anything
						// unrecognised. Readers of mRadioButton_FontStyle only ever see these
						// four. The value must be non-null, because equalsIgnoreCase is called on
						// it directly.
						if (value.get(innerproperty).equalsIgnoreCase("bold")) {
							mRadioButton_FontStyle.put(type, "bold");
						} else if (value.get(innerproperty).equalsIgnoreCase(
								"italic")) {
							mRadioButton_FontStyle.put(type, "italic");
						} else if (value.get(innerproperty).equalsIgnoreCase(
								"underlined")) {
							mRadioButton_FontStyle.put(type, "underlined");
						} else {
							mRadioButton_FontStyle.put(type, "normal");
						}
					} else if (innerproperty.equalsIgnoreCase("fonttype")) {
						// The font name is passed as a family name with the NORMAL style. Bold or
						// italic from "fontstyle" is kept separately and not built into this
						// Typeface. The local is named type1 because "type" is already the map
						// key.
						Typeface type1 = Typeface.create(
								value.get(innerproperty), Typeface.NORMAL);
						// A Typeface is stored only when it is non-null; otherwise the earlier
						// entry for this type stays.
						if (type1 != null) {
							mRadioButton_FontType.put(type, type1);
						}
					} else if (innerproperty.equalsIgnoreCase("foreground")) {
						mRadioButton_FontColor.put(type,
								parseColor(value.get(innerproperty)));
					} else if (innerproperty.equalsIgnoreCase("fontsize")) {
						// When getFloat yields null, nothing is stored and any earlier size for
						// this type is kept.
						Float size = getFloat(value.get(innerproperty));
						if (size != null) {
							mRadioButton_FontSize.put(type, size);
						}
					}
				}
			}
		}
	}

}
