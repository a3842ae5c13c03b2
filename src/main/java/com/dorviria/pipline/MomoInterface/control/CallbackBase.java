/*
 * Empty class with no members; it only supplies a type name.
 */
package com.dorviria.pipline.MomoInterface.control;

public class CallbackBase {
}
