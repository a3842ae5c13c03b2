/*
 * Serializable holder whose status field Gson fills from the is_like key.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FeedToggleResponse implements Serializable {

       @SerializedName("is_like")
       public int status;

 }
