/*
 * SHELL HMI web-script generation: escapeString, appendVisibility/Tag/TouchScript
 */
package com.renlalio.apps.pac.desktop.htmleditor;

public class ScriptUtils {
}
