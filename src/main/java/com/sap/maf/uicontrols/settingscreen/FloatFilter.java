package com.sap.maf.uicontrols.settingscreen;

import android.text.method.DigitsKeyListener;

/**
 * Digits key listener that also accepts 'e' and 'E', so exponent input such as 1.5e3 can be typed.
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
}
