/*
 * Lists tool items, each able to build a colored span from its label. getLabelSpan wraps the
 * label's text and colour in a one-entry pair list and passes it to
 * TextFormatUtils.buildColoredText, then stores the result for reuse.
 */
package com.talvetra.vchat.module_room.api.response;

import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RoomGreenHatToolsResponse implements Serializable {

	public List<GreenHatToolsItem> lists;

	public static class Label {
		public String text;
		public String colour;
	}

	public static class GreenHatToolsItem {

		public static ChangeQuickRedirect changeQuickRedirect;

		public String name;
		public String desc;
		public String price;
		public String status;

		public int num;

		public String resource;
		public String pic;
		public String type;
		public String propid;

		public Label label;
		/**
		 * Stays null while label is null, so each getLabelSpan call tries again until a label is
		 * present.
		 */
		private SpannableStringBuilder labelSpan;

		public SpannableStringBuilder getLabelSpan() {
			PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 45141, new Class[0], SpannableStringBuilder.class);
			if (proxy.isSupported) {
				return (SpannableStringBuilder) proxy.result;
			} else {
				// Built only once: after the first build the stored span is returned even if label
				// changes later.
				if (labelSpan == null && label != null) {
					List<Pair<String, String>> spans = new ArrayList<Pair<String, String>>();
					spans.add(new Pair<>(label.text, label.colour));
					labelSpan = TextFormatUtils.buildColoredText(spans, true);
				}
				return labelSpan;
			}
		}
	}
}
