package org.libpag;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for libpag's PAGComposition (Tencent's PAG renderer is not served by any registry): a
 * sized container of layers. Its length is that of its longest layer.
 */
public class PAGComposition extends PAGLayer {
    private final int width;
    private final int height;
    private final List<PAGLayer> layers = new ArrayList<>();

    PAGComposition(int width, int height) {
        super(LayerTypePreCompose, -1);
        this.width = width;
        this.height = height;
    }

    public static PAGComposition Make(int width, int height) {
        return new PAGComposition(width, height);
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public boolean addLayer(PAGLayer layer) {
        if (layer == null || layer == this || layers.contains(layer)) {
            return false;
        }
        return layers.add(layer);
    }

    public int numChildren() {
        return layers.size();
    }

    @Override
    public long duration() {
        long max = 0;
        for (PAGLayer layer : layers) {
            max = Math.max(max, layer.duration());
        }
        return max;
    }

    /** The audio track embedded in the composition; null when it has none. */
    public ByteBuffer audioBytes() {
        // Always null here, even for a file that libpag would give embedded audio.
        return null;
    }
}
