package config.schema;

import java.nio.ByteBuffer;

/**
 * Stand-in for the Justice SDK's generated FlatBuffers tables of the label config (see
 * {@link RootTableReader}): the labels table holds the logic entries (field 0), and each entry holds
 * its name, level, mode and values, fields 0 to 3.
 */
public final class UserRelationAdapter {
    private UserRelationAdapter() {
    }

    public static final class ConfigLabels extends Table {
        ConfigLabels(ByteBuffer bb, int position) {
            super(bb, position);
        }

        public int logicsLength() {
            return vectorLength(0);
        }

        public LabelLogic logics(int j) {
            return new LabelLogic(bb, vectorElement(0, j));
        }
    }

    public static final class LabelLogic extends Table {
        LabelLogic(ByteBuffer bb, int position) {
            super(bb, position);
        }

        public String name() {
            return stringField(0);
        }

        public int level() {
            return intField(1);
        }

        public int mode() {
            return intField(2);
        }

        public int valuesLength() {
            return vectorLength(3);
        }

        public String values(int j) {
            return stringAt(vectorElement(3, j));
        }
    }
}
