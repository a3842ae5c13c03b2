/*
 * Declares AppBase, which adds nothing to what AppBaseParent already provides.
 */
package app;

import base.AppBaseParent;

public class AppBase extends AppBaseParent {
}
