/*
 * Stand-in for react-native-exception-handler's React package: a React package with no native modules.
 */
package com.masteratul.exceptionhandler;

import com.facebook.react.shell.MainReactPackage;

public class ReactNativeExceptionHandlerPackage extends MainReactPackage {
}
