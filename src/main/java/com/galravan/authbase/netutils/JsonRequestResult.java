package com.galravan.authbase.netutils;

/**
 * Base of the JSON bodies that HttpUtils.post can be asked to read.
 */
public class JsonRequestResult {
}
