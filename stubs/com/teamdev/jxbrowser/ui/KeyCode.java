/*
 * Plain stand-in for a commercial embedded browser engine (a renderer, not rebuilt here): key codes of
 * key events; the stand-in names the letter keys.
 */
package com.teamdev.jxbrowser.ui;

public enum KeyCode {
    KEY_CODE_UNKNOWN, KEY_CODE_A, KEY_CODE_B, KEY_CODE_C, KEY_CODE_D, KEY_CODE_E, KEY_CODE_F, KEY_CODE_G,
    KEY_CODE_H, KEY_CODE_I, KEY_CODE_J, KEY_CODE_K, KEY_CODE_L, KEY_CODE_M, KEY_CODE_N, KEY_CODE_O, KEY_CODE_P,
    KEY_CODE_Q, KEY_CODE_R, KEY_CODE_S, KEY_CODE_T, KEY_CODE_U, KEY_CODE_V, KEY_CODE_W, KEY_CODE_X, KEY_CODE_Y,
    KEY_CODE_Z;

    /** The code of a Swing key code. */
    public static KeyCode of(int swingKeyCode) {
        int letter = swingKeyCode - java.awt.event.KeyEvent.VK_A;
        return letter >= 0 && letter < 26 ? values()[letter + 1] : KEY_CODE_UNKNOWN;
    }
}
