/*
 * An empty FileProvider subclass; all URI sharing comes from FileProvider itself.
 */
package com.talvetra.logic.selectimage.album;

import androidx.core.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
