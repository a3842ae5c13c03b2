package config.schema;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the Justice SDK's generated FlatBuffers reader of its label config file (the
 * generated code is not served). Reads the root table of a FlatBuffers buffer; its field 0 is the
 * labels table ({@link UserRelationAdapter.ConfigLabels}).
 */
public final class RootTableReader extends Table {

    public static RootTableReader getRoot(ByteBuffer buffer) {
        ByteBuffer bb = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int start = bb.position();
        return new RootTableReader(bb, start + bb.getInt(start));
    }

    RootTableReader(ByteBuffer bb, int position) {
        super(bb, position);
    }

    public UserRelationAdapter.ConfigLabels labels() {
        int o = field(0);
        return o != 0 ? new UserRelationAdapter.ConfigLabels(bb, indirect(o)) : null;
    }
}
