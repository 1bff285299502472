package com.sap.maf.uicontrols.settingscreen;

import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

import java.util.Locale;

/**
 * Digits key listener that also accepts 'e' and 'E', so exponent input such as 1.5e3 can be typed,
 * and a sign after the exponent, as in 1.0E-4.
 */
public class FloatFilter extends DigitsKeyListener  {
	
	private char[] acceptedChars;
	
	public FloatFilter(boolean sign, boolean decimal) {
		super(sign, decimal);
		char[] tmp = super.getAcceptedChars();
		acceptedChars = new char[tmp.length + 2];
		System.arraycopy(tmp, 0, acceptedChars, 0, tmp.length);
		int t = acceptedChars.length;
		acceptedChars[t - 2] = 'e';
		acceptedChars[t - 1] = 'E';
		
	}
	
	/**
	 * Returns a copy, so callers cannot change the stored character set.
	 */
	@Override
	protected char[] getAcceptedChars() {
		int length = acceptedChars.length;
		char[] t = new char[length];
		for (int i = 0 ; i < length ; ++i) {
			t[i] = acceptedChars[i];
		}
		return t;
	}

	/**
	 * The exponent starts a number of its own: each side of it is filtered alone, so that a sign
	 * may follow it, where DigitsKeyListener takes one only at the start of the text.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String text = dest.toString().toLowerCase(Locale.ENGLISH);
		int e = text.lastIndexOf('e', dstart - 1);
		if (e >= 0) {
			return super.filter(source, start, end, (Spanned) dest.subSequence(e + 1, dest.length()), dstart - e - 1, dend - e - 1);
		}
		e = text.indexOf('e', dend);
		if (e >= 0) {
			dest = (Spanned) dest.subSequence(0, e);
		}
		e = source.subSequence(start, end).toString().toLowerCase(Locale.ENGLISH).indexOf('e');
		if (e < 0) {
			return super.filter(source, start, end, dest, dstart, dend);
		}
		CharSequence head = super.filter(source, start, start + e + 1, dest, dstart, dend);
		CharSequence tail = super.filter(source, start + e + 1, end, new SpannedString(""), 0, 0);
		return TextUtils.concat(head != null ? head : source.subSequence(start, start + e + 1),
				tail != null ? tail : source.subSequence(start + e + 1, end));
	}
}
