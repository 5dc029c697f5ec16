// Stand-in for the QQ SDK (sign-in): not rebuilt; lets the app's code run.
package com.tencent.tauth;

public class UiError {
}
