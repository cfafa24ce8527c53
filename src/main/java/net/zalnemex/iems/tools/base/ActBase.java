/*
 * Base activity that gives each subclass a log TAG and helpers to keep the screen on in full
 * screen and to hide or show the soft keyboard. Subclasses call these helpers themselves, and the
 * lifecycle overrides only pass through to the superclass.
 */
package net.zalnemex.iems.tools.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ActBase extends FragmentActivity {

    /**
     * Uses the runtime class, so each subclass logs under its own simple name rather than
     * "ActBase".
     */
    public String TAG = getClass().getSimpleName();

    private boolean isSetContentView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isSetContentView = false;

    }

    /**
     * 设置屏幕常亮并全屏
     */
    public void isScreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setFlags with the same value as mask changes only the fullscreen bit and leaves the
        // keep-screen-on flag added just before in place.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        isSetContentView = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    public void hideSoftInputView() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN, and
            // needs a focused view because hiding takes that view's window token.
            if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
                if (getCurrentFocus() != null)
                    manager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Takes a View so it matches the signature of a click handler; the view itself is ignored.
     */
    public void hideSofe(View v) {
        hideSoftInputView();
    }

    public void showSoftInputView() {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's state, so calling this while the keyboard is
        // already shown hides it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

}
