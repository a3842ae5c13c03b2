/*
 * Adds public fields, some with defaults, to the inherited pipeline settings, and sets the
 * inherited mode and level on construction.
 */
package com.dorviria.piplineext.config;

import com.dorviria.pipline.settings.PipelineSettings;

public class PipelineExtConfig extends PipelineSettings {
	public int typeId;
	public String label4;
	public boolean enabled;
	public String extra = "";
	public int offset = 0;
	public int maxSize = 10;
	public int flags;
	public long timestamp;
	public int count;
	public PipelineExtConfig() {
		mode = 2 ;
		level = 10 ;
	}
}
