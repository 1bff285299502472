/*
 * Carries a binder, a bundle and an integer type tag together in one mutable object.
 */
package com.selvovel.glass3.library;

import android.os.Bundle;
import android.os.IBinder;

public class ParameterHolder {
    public IBinder iBinder;
    public Bundle bundle;
    public int parameterHolderType;

    public ParameterHolder(int parameterHolderType) {
        this.parameterHolderType = parameterHolderType;
    }
}
